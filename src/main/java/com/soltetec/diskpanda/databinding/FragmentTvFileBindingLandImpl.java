/*
 * Builds the FragmentTvFileBinding for the landscape variant of fragment_tv_file. It uses the same
 * 24 ids and slot numbers as FragmentTvFileBindingImpl, so callers of the shared parent type see
 * identical fields in either orientation. mapBindings fills a 25-slot array, and the constructor
 * casts slots 1 to 24 and forwards them in the parent's parameter order. It stores slot 0 as the
 * root LinearLayout and then invalidates. Binding state is just mDirtyFlags, which invalidateAll
 * raises, hasPendingBindings checks and executeBindings clears without updating any views.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for layout-land/fragment_tv_file. The layout has no variables or expressions, so binding work is
 * only dirty-flag bookkeeping.
 */
public class FragmentTvFileBindingLandImpl extends FragmentTvFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        // This table matches the portrait binding's table entry for entry. If an id is added or
        // moved in one layout variant, both tables and both constructors need the same change to
        // keep the parent's fields consistent.
        sViewsWithIds.put(R.id.llToolBar, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.ivImdb, 3);
        sViewsWithIds.put(R.id.ivInfo, 4);
        sViewsWithIds.put(R.id.ivMore, 5);
        sViewsWithIds.put(R.id.ivPoster, 6);
        sViewsWithIds.put(R.id.llImdbInfo, 7);
        sViewsWithIds.put(R.id.tvTvFileName, 8);
        sViewsWithIds.put(R.id.tvImdbStar, 9);
        sViewsWithIds.put(R.id.tvDesc, 10);
        sViewsWithIds.put(R.id.clImdbInfo, 11);
        sViewsWithIds.put(R.id.ivTvPoster, 12);
        sViewsWithIds.put(R.id.tvTvName, 13);
        sViewsWithIds.put(R.id.tvType, 14);
        sViewsWithIds.put(R.id.tvTvImdbStar, 15);
        sViewsWithIds.put(R.id.flNoLink, 16);
        sViewsWithIds.put(R.id.tvFileName, 17);
        sViewsWithIds.put(R.id.tvTimeSize, 18);
        sViewsWithIds.put(R.id.llProgress, 19);
        sViewsWithIds.put(R.id.ivPlayStatus, 20);
        sViewsWithIds.put(R.id.tvPlayStatus, 21);
        sViewsWithIds.put(R.id.ivPlay, 22);
        sViewsWithIds.put(R.id.llReview, 23);
        sViewsWithIds.put(R.id.tvReviewNum, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentTvFileBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots: the root plus every tagged, included and id'd view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentTvFileBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts assume the landscape layout uses the same view types as portrait: slot 11 must
        // be a ConstraintLayout, slot 16 a FrameLayout, and so on, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // The root must also be a LinearLayout in this variant for the cast to hold.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so that the rebind it requests sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the single flag in use; setting it marks the whole binding as stale.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables exist, so the id and value are ignored and true is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; there are no expressions to apply to the
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
