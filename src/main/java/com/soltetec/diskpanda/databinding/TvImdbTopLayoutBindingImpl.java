/*
 * Connects the layout/tv_imdb_top_layout variant to TvImdbTopLayoutBinding. The public constructor
 * asks mapBindings to walk the inflated tree once and put each id'd view into the slot given by
 * sViewsWithIds, with the root in slot 0. The private constructor then casts those slots into the
 * superclass's constructor arguments. After that, the only mutable state is one synchronized
 * dirty-flag long: invalidateAll raises it and schedules a rebind, executeBindings lowers it, and
 * hasPendingBindings reads it. With no variables or observed fields, this class never changes any
 * view.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for layout/tv_imdb_top_layout. The layout has no variables or expressions, so binding work is
 * only dirty-flag bookkeeping.
 */
public class TvImdbTopLayoutBindingImpl extends TvImdbTopLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flPoster, 1);
        sViewsWithIds.put(R.id.ivBlur, 2);
        sViewsWithIds.put(R.id.llToolBar, 3);
        sViewsWithIds.put(R.id.ivBack, 4);
        sViewsWithIds.put(R.id.ivImdb, 5);
        sViewsWithIds.put(R.id.ivInfo, 6);
        sViewsWithIds.put(R.id.ivMore, 7);
        sViewsWithIds.put(R.id.llCenter, 8);
        sViewsWithIds.put(R.id.ivPoster, 9);
        sViewsWithIds.put(R.id.tvName, 10);
        sViewsWithIds.put(R.id.tvImdbStar, 11);
        sViewsWithIds.put(R.id.tvInfo, 12);
        sViewsWithIds.put(R.id.tvDesc, 13);
        sViewsWithIds.put(R.id.llImdbTo, 14);
        sViewsWithIds.put(R.id.rvActor, 15);
        sViewsWithIds.put(R.id.llReview, 16);
        sViewsWithIds.put(R.id.tvReviewNum, 17);
        sViewsWithIds.put(R.id.llLastPlayed, 18);
        sViewsWithIds.put(R.id.tvLastSeasonEpisode, 19);
        sViewsWithIds.put(R.id.clCurrFile, 20);
        sViewsWithIds.put(R.id.ivCurrPoster, 21);
        sViewsWithIds.put(R.id.tvFileName, 22);
        sViewsWithIds.put(R.id.tvFileInfo, 23);
        sViewsWithIds.put(R.id.llProgress, 24);
        sViewsWithIds.put(R.id.ivProgress, 25);
        sViewsWithIds.put(R.id.tvProgress, 26);
        sViewsWithIds.put(R.id.tvLastProgress, 27);
        sViewsWithIds.put(R.id.tvDuration, 28);
        sViewsWithIds.put(R.id.tvVideoQuality, 29);
        sViewsWithIds.put(R.id.tvPlayTime, 30);
        sViewsWithIds.put(R.id.tvCurrImdbStar, 31);
        sViewsWithIds.put(R.id.clBind, 32);
        sViewsWithIds.put(R.id.ivFileThumb, 33);
        sViewsWithIds.put(R.id.ivBind, 34);
        sViewsWithIds.put(R.id.flSeason, 35);
        sViewsWithIds.put(R.id.llSeason, 36);
        sViewsWithIds.put(R.id.tvSeason, 37);
        sViewsWithIds.put(R.id.ivDownArrow, 38);
        sViewsWithIds.put(R.id.tvPutAway, 39);
        sViewsWithIds.put(R.id.tvAllEpisode, 40);
        sViewsWithIds.put(R.id.progressBar, 41);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TvImdbTopLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 slots: the root plus every tagged, included and id'd view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private TvImdbTopLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass's parameter order, not slot order. clBind comes first
        // and was put at 32, so it reads bindings[32]; flPoster, slot 1, is the third argument. A
        // wrong index either throws ClassCastException or, among views of the same type, quietly
        // wires the wrong view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[35]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[41]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[29]
            );
        // Slot 0 is the root; the cast fails unless this layout's root is a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain view tag after mapBindings has run, so getTag() on the root
        // returns null afterwards.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which lets a later bind or
        // DataBindingUtil.getBinding call on the same view return this instance.
        setRootTag(root);
        // This comes last, after the field initializer has set mDirtyFlags to all ones. It narrows
        // the flags to 1 and schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the only flag bit in use; with no variables, there are no other bits to
                // set.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock, so scheduling the rebind does not happen while this binding's
        // monitor is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings write under, so it sees
        // their latest value.
        synchronized(this) {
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
        // The local field count is 0, so no observable is registered and there is never a change
        // to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
