/*
 * Binds the landscape arrangement of the music play layout to the same parent type as the portrait
 * binding. The id set is the same, but the views are numbered in a different slot order.
 * mapBindings gathers the root frame into slot 0 and the 32 listed views into slots 1 to 32 of a
 * 33-element array. The private constructor reorders those slots into the parent's parameter
 * order. No data is bound, so invalidateAll, hasPendingBindings and executeBindings only set, test
 * and clear a single dirty flag.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public class FragmentMusicPlayBindingLandImpl extends FragmentMusicPlayBinding {

    /**
     * Left null, so mapBindings resolves no included layouts for this tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps view ids to array slots for this orientation. For example, llBottom sits at slot 6 here
     * but at 18 in the portrait binding, so slot numbers are not interchangeable between the two
     * classes.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Starts with all bits set so a fresh binding reports pending work. It becomes 0x1L after the
     * constructor's invalidateAll and 0 after executeBindings. Every access holds this object's
     * lock.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        // Every slot must fit inside the 33-element array that mapBindings allocates.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flBg, 1);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivBg, 2);
        sViewsWithIds.put(com.topspeed.febbox.R.id.linearLayout, 3);
        sViewsWithIds.put(R.id.llCurrMusic, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivPoster, 5);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llBottom, 6);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvName, 7);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvFileName, 8);
        sViewsWithIds.put(R.id.tvActor, 9);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvStartTime, 10);
        sViewsWithIds.put(com.topspeed.febbox.R.id.seekBar, 11);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvEndTime, 12);
        sViewsWithIds.put(R.id.ivPre, 13);
        sViewsWithIds.put(R.id.ivPlayPause, 14);
        sViewsWithIds.put(R.id.ivNext, 15);
        sViewsWithIds.put(R.id.voiceSeekBar, 16);
        sViewsWithIds.put(R.id.llList, 17);
        sViewsWithIds.put(R.id.clCurrInfo, 18);
        sViewsWithIds.put(R.id.ivCurrPoster, 19);
        sViewsWithIds.put(R.id.tvCurrName, 20);
        sViewsWithIds.put(R.id.tvCurrFileName, 21);
        sViewsWithIds.put(R.id.tvCurrActor, 22);
        sViewsWithIds.put(R.id.tvCount, 23);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvPath, 24);
        sViewsWithIds.put(R.id.rvMusic, 25);
        sViewsWithIds.put(R.id.ivPlayMode, 26);
        sViewsWithIds.put(R.id.ivStack, 27);
        sViewsWithIds.put(R.id.clTimer, 28);
        sViewsWithIds.put(com.topspeed.febbox.R.id.imageView, 29);
        sViewsWithIds.put(R.id.guideline, 30);
        sViewsWithIds.put(R.id.tvTimer, 31);
        sViewsWithIds.put(R.id.ivSpeed, 32);
    }

    public FragmentMusicPlayBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the root plus the 32 ids in sViewsWithIds. mapBindings returns the array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private FragmentMusicPlayBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is fixed by the parent's parameter list, sorted by view id name, while the
        // slots follow this table. For example, the first ConstraintLayout is slot 18 (clCurrInfo)
        // and the seek bar is slot 11. Both must land where the portrait binding puts its slots 10
        // and 20.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[18]
                , (ConstraintLayout) bindings[28]
                , (CardView) bindings[1]
                , (Guideline) bindings[30]
                , (ImageView) bindings[29]
                , (ImageView) bindings[2]
                , (ImageView) bindings[19]
                , (ImageView) bindings[15]
                , (ImageView) bindings[26]
                , (ImageView) bindings[14]
                , (ImageView) bindings[5]
                , (ImageView) bindings[13]
                , (ImageView) bindings[32]
                , (ImageView) bindings[27]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[6]
                , (View) bindings[4]
                , (LinearLayout) bindings[17]
                , (RecyclerView) bindings[25]
                , (AppCompatSeekBar) bindings[11]
                , (TextView) bindings[9]
                , (TextView) bindings[23]
                , (TextView) bindings[22]
                , (TextView) bindings[21]
                , (TextView) bindings[20]
                , (TextView) bindings[12]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[24]
                , (TextView) bindings[10]
                , (TextView) bindings[31]
                , (AppCompatSeekBar) bindings[16]
                );
        // The root FrameLayout fills slot 0 and is held separately because it is not among the
        // parent's fields.
        this.mboundView0 = (FrameLayout) bindings[0];
        // Removes the plain tag from the root frame after mapBindings has read the tree.
        this.mboundView0.setTag(null);
        // Stores this binding on root so that a later binding lookup for that view yields this
        // instance.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which only clears the flag
        // again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The write is synchronized so hasPendingBindings and executeBindings see a consistent
        // flag value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invoked outside the lock. requestRebind arranges a later executeBindings call rather
        // than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means invalidateAll has run since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change is ever treated as needing a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, since no view value depends on any bound data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
