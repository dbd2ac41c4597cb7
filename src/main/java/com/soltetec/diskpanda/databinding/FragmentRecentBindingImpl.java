/*
 * Builds the recent-layout binding. mapBindings collects the root FrameLayout and the two listed
 * views into a three-slot array. The constructor passes slots 1 and 2 to FragmentRecentBinding and
 * keeps slot 0 as its own root field. No data is bound, so invalidateAll, hasPendingBindings and
 * executeBindings only manage one dirty flag.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.topspeed.febbox.R;

public class FragmentRecentBindingImpl extends FragmentRecentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * All bits are set until the constructor's invalidateAll narrows this to 0x1L, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        // Slot 0 is the root and is not listed, so the ids take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flContainer, 1);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivMode, 2);
    }

    public FragmentRecentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus the two entries in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentRecentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // flContainer comes from slot 1 and ivMode from slot 2, matching the parent's parameter
        // order.
        super(bindingComponent, root, 0
                , (FragmentContainerView) bindings[1]
                , (ImageView) bindings[2]
                );
        // Slot 0, the layout root, is kept here because the parent has no field for it.
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root frame's plain tag after mapBindings has read it.
        this.mboundView0.setTag(null);
        // Stores this binding on root so a later lookup for that view returns this instance.
        setRootTag(root);
        // Queues the first rebind, which leaves hasPendingBindings true until executeBindings
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released. requestRebind schedules executeBindings for later
        // instead of running it now.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever forces a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flag completes the rebind, because no view depends on bound data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
