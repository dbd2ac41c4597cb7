/*
 * Maps the trans-code-video layout into thirteen slots: slot 0 is the root FrameLayout and slots
 * 1–12 are views found by id. The private constructor passes those views to the superclass in its
 * parameter order. It then marks everything dirty, which requests the first rebind. With no
 * variables or observed fields, the rest of the code only sets, tests and clears the single dirty
 * bit, under this object's lock.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.BR;
import com.soltetec.diskpanda.R;

/**
 * Binds the views of layout/activity_trans_code_video.
 * The layout has no variables or expressions, so after the views are mapped
 * there is nothing to bind.
 */
public class ActivityTransCodeVideoBindingImpl extends ActivityTransCodeVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take indexes 1–12 and the root takes 0, so the array passed to mapBindings below has
        // 13 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivTranscode, 1);
        sViewsWithIds.put(R.id.llTranscodeing, 2);
        sViewsWithIds.put(R.id.ivVip, 3);
        sViewsWithIds.put(R.id.tvNextHint, 4);
        sViewsWithIds.put(R.id.tvContinue, 5);
        sViewsWithIds.put(R.id.llWaiting, 6);
        sViewsWithIds.put(R.id.ivWaitingVip, 7);
        sViewsWithIds.put(R.id.tvWaitingRank, 8);
        sViewsWithIds.put(R.id.tvWaitingTime, 9);
        sViewsWithIds.put(R.id.tvPay, 10);
        sViewsWithIds.put(R.id.tvNotify, 11);
        sViewsWithIds.put(R.id.ivBack, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityTransCodeVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills index 0 with the root and indexes 1–12 with the views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityTransCodeVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not index order. Index 12 (R.id.ivBack)
        // goes first as ivBack, and index 9 (R.id.tvWaitingTime) goes last as tvWaitingTime. Local
        // field count 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared once the root has been mapped into index 0.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This comes after every field is set, because the rebind it requests may touch them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and setting it also replaces the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, because there is no variable to hold it.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed objects exist, so change notifications never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step. Nothing else is applied afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
