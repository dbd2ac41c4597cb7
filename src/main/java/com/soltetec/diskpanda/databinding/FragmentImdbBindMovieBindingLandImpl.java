/*
 * Maps a layout's view tree onto the fields declared by its abstract parent. A static table gives
 * each identified view a slot. The public constructor has the data binding runtime walk the tree
 * into an array of that many slots, and the private constructor casts each slot into the parent's
 * fields. The binding declares no variables and no observed fields, so its bind cycle only toggles
 * a dirty-flag word: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltetec.diskpanda.R;

public class FragmentImdbBindMovieBindingLandImpl extends FragmentImdbBindMovieBinding  {

    /**
     * There are no included layouts, so mapBindings gets null here and finds views only through
     * the id table below.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view resource id maps to its index in the bindings array. Index 0 is kept for the
        // root FrameLayout, so the ids take 1 through 37 with none repeated. The ids come from two
        // different R classes, so both must define the referenced names for the build to succeed.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivBlur, 1);
        sViewsWithIds.put(R.id.viewBg, 2);
        sViewsWithIds.put(R.id.llCenter, 3);
        sViewsWithIds.put(R.id.flPoster, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivPoster, 5);
        sViewsWithIds.put(R.id.tvImdbStar, 6);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvName, 7);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvInfo, 8);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llInfo, 9);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDesc, 10);
        sViewsWithIds.put(R.id.llImdbTo, 11);
        sViewsWithIds.put(R.id.ivImdb, 12);
        sViewsWithIds.put(R.id.rvActor, 13);
        sViewsWithIds.put(R.id.clCurrFile, 14);
        sViewsWithIds.put(R.id.ivCurrPoster, 15);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvFileName, 16);
        sViewsWithIds.put(R.id.tvFileInfo, 17);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llProgress, 18);
        sViewsWithIds.put(R.id.ivProgress, 19);
        sViewsWithIds.put(R.id.tvProgress, 20);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvPlayTime, 21);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvVideoQuality, 22);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDuration, 23);
        sViewsWithIds.put(R.id.ivInfo, 24);
        sViewsWithIds.put(R.id.clBind, 25);
        sViewsWithIds.put(R.id.ivFileThumb, 26);
        sViewsWithIds.put(R.id.textView, 27);
        sViewsWithIds.put(R.id.textView2, 28);
        sViewsWithIds.put(R.id.ivBind, 29);
        sViewsWithIds.put(R.id.rvFiles, 30);
        sViewsWithIds.put(R.id.tvRelate, 31);
        sViewsWithIds.put(R.id.rvRelate, 32);
        sViewsWithIds.put(R.id.llToolBar, 33);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivBack, 34);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llReview, 35);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvReviewNum, 36);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivMore, 37);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentImdbBindMovieBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the size of the bindings array: slot 0 plus the 37 ids in sViewsWithIds. It must
        // stay one above the largest index in the table, so a view added to the table needs this
        // count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentImdbBindMovieBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor's parameter order, not the slot order.
        // For example, slot 25 (clBind) comes first and slot 2 (viewBg) comes last. The leading 0
        // is the count of observable local fields, which matches onFieldChange handling none.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[2]
            );
        // Slot 0 is the root view. Its tag is cleared, and setRootTag then tags the root with this
        // binding so that the view can later be mapped back to it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first rebind runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only inside synchronized blocks on this binding. Only
        // bit 0 is used, because no variables exist to need other bits.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables, yet every id is reported as set. Callers see success
        // and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, binding only resets the flag. After that,
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
