/*
 * Holds the movie-bind layout's views. One tree walk fills a 38-slot array with the root
 * FrameLayout at slot 0 and 37 id-tagged views at slots 1 to 37. The private constructor casts
 * those slots into the parent constructor's arguments in the parent's alphabetical order. Setup
 * then tags the root with this binding and marks it dirty. executeBindings writes to no view, so
 * the flag only shows whether a rebind is pending between invalidateAll and the next
 * executeBindings.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltetec.diskpanda.R;

public class FragmentImdbBindMovieBindingImpl extends FragmentImdbBindMovieBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from llCenter at 1 to ivMore at 37. The casts below pick these same numbers,
        // so renumbering an entry here means changing the matching cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llCenter, 1);
        sViewsWithIds.put(R.id.ivBlur, 2);
        sViewsWithIds.put(R.id.viewBg, 3);
        sViewsWithIds.put(R.id.flPoster, 4);
        // Some keys come from a different R class. Only their int values matter, so these slots
        // are filled only when the inflated layout carries those exact ids.
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivPoster, 5);
        sViewsWithIds.put(R.id.tvImdbStar, 6);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvName, 7);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvInfo, 8);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llInfo, 9);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDesc, 10);
        sViewsWithIds.put(R.id.llImdbTo, 11);
        sViewsWithIds.put(R.id.ivImdb, 12);
        sViewsWithIds.put(R.id.rvActor, 13);
        sViewsWithIds.put(R.id.rvFiles, 14);
        sViewsWithIds.put(R.id.clCurrFile, 15);
        sViewsWithIds.put(R.id.ivCurrPoster, 16);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvFileName, 17);
        sViewsWithIds.put(R.id.tvFileInfo, 18);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llProgress, 19);
        sViewsWithIds.put(R.id.ivProgress, 20);
        sViewsWithIds.put(R.id.tvProgress, 21);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvPlayTime, 22);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvVideoQuality, 23);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDuration, 24);
        sViewsWithIds.put(R.id.ivInfo, 25);
        sViewsWithIds.put(R.id.clBind, 26);
        sViewsWithIds.put(R.id.ivFileThumb, 27);
        sViewsWithIds.put(R.id.textView, 28);
        sViewsWithIds.put(R.id.textView2, 29);
        sViewsWithIds.put(R.id.ivBind, 30);
        sViewsWithIds.put(R.id.tvRelate, 31);
        sViewsWithIds.put(R.id.rvRelate, 32);
        sViewsWithIds.put(R.id.llToolBar, 33);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivBack, 34);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llReview, 35);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvReviewNum, 36);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivMore, 37);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentImdbBindMovieBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the root slot plus 37 mapped slots. An entry given slot 38 would fall outside the
        // array unless this count grows as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentImdbBindMovieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are watched. Slot numbers jump because the arguments follow
        // names: clBind from 26, clCurrFile from 15, ivBack from 34.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[3]
            );
        // Slot 0 is the root found by the walk; it is kept here because the parent has no field
        // for it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that marked the root during mapping.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so the library can return it for that view later.
        setRootTag(root);
        // Sets the flag and schedules the first rebind, which is why a new binding reports pending
        // work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are only ever tested against zero, so bit 0 is enough.
                mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released and schedules executeBindings instead of calling it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock so it sees writes from invalidateAll and executeBindings on
            // other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id and value give true; nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no watched fields, no change notification can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag reset happens; after this, hasPendingBindings returns false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
