/*
 * Maps the inflated plan screen into fifteen binding slots and hands them to the parent class as
 * typed fields; slot 1 holds the included title bar's own binding. The constructor fills the slot
 * array with mapBindings, stores the fields, registers the title bar as a contained binding and
 * marks everything dirty. After that, invalidateAll sets a flag and asks for a rebind, and
 * executeBindings clears the flags and forwards the pass to the title bar. onFieldChange turns a
 * whole-object change in the title bar into a dirty bit, and lifecycle owner changes are passed
 * down to the title bar as well.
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
 * Binds the views of layout/activity_my_plan.
 * The layout has no variables or expressions; the only work on each pass is
 * rebinding the included layouts.
 */
public class ActivityMyPlanBindingImpl extends ActivityMyPlanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fifteen slots: the root LinearLayout at 0, the included title bar at 1 and the fourteen
        // id-mapped views at 2 through 14. This count must match the 15 passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The include is registered under slot 0, the root, so the common_title_bar_layout tag
        // under the root fills slot 1 with a CommonTitleBarLayoutBinding rather than a plain view.
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {1},
            new int[] {R.layout.common_title_bar_layout});
        // Each id maps to the slot the private constructor later casts and passes to the parent. A
        // view id added to the layout needs an entry here, a larger slot count and a matching
        // constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPlanName, 2);
        sViewsWithIds.put(R.id.tvCurrPlan, 3);
        sViewsWithIds.put(R.id.llExpired, 4);
        sViewsWithIds.put(R.id.tvExpired, 5);
        sViewsWithIds.put(R.id.clSubscribe, 6);
        sViewsWithIds.put(R.id.tvSubscribeAt, 7);
        sViewsWithIds.put(R.id.tvUnsubscribe, 8);
        sViewsWithIds.put(R.id.llAutoRenew, 9);
        sViewsWithIds.put(R.id.tvAutoRenew, 10);
        sViewsWithIds.put(R.id.tvManageFamily, 11);
        sViewsWithIds.put(R.id.tvRenew, 12);
        sViewsWithIds.put(R.id.tvMore, 13);
        sViewsWithIds.put(R.id.tvDesc, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMyPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the filled slot array, which the
        // private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityMyPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; the only one is the title bar binding,
        // watched as local field 0. Arguments follow the parent's parameter order, not slot order,
        // so slot 6 (clSubscribe) comes first and slot 1 fourth.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the title bar as a child, so its whole-object changes reach onFieldChange as
        // local field 0.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // Marks the binding dirty right away, so the first pass runs even though no variable is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x2L is the catch-all bit in the flag mapping. Any
                // pending 0x1L title-bar bit is dropped because the title bar is invalidated on
                // the next line anyway.
                mDirtyFlags = 0x2L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's flags are read under the lock. The title bar's pending state is
        // asked for afterwards, so either one being dirty makes this return true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the title bar registered in the constructor. Any other id falls
                // through and reports no change.
                return onChangeTitleBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding object, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1L and returns true. A change to a
        // single property of the title bar is left for that binding to handle on its own pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared in one locked step, so a change that arrives during
            // the pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The title bar runs its own pending bindings here; this layout has no expressions of its
        // own to apply.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): null
    flag mapping end*/
}
