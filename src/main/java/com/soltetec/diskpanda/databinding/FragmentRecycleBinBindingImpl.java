/*
 * Fills the recycle-bin binding from an inflated tree, links the included title bar binding and
 * keeps one dirty-flag word guarded by synchronized(this). The public constructor calls
 * mapBindings to collect views into a seven-slot array, hands them to the base, registers the
 * title bar and then calls invalidateAll to schedule the first pass. Bit 0x1 marks a change
 * reported by the title bar and bit 0x2 a full invalidation. executeBindings clears both bits and
 * lets the title bar run its own pending work.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentRecycleBinBindingImpl extends FragmentRecycleBinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are seven slots: slot 0 is the root, slot 1 is the included title bar, and slots 2
        // to 6 are the views with ids below. setIncludes on slot 0 places the include named
        // common_title_bar_layout in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {1},
            new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
        // Each id maps to the slot where mapBindings stores that view, so the casts on bindings[2]
        // to bindings[6] depend on these numbers. If one changes, the matching cast must change
        // too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.containerView, 2);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llController, 3);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDelete, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvSelectNum, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvRecover, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentRecycleBinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentRecycleBinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order, so tvRecover comes from
        // slot 6 and tvSelectNum from slot 5. The 1 reserves local field id 0 for the title bar.
        super(bindingComponent, root, 1
            , (androidx.fragment.app.FragmentContainerView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The mapping tag is cleared from the root. setRootTag then stores this binding on the
        // root, so a later bind on the same root finds this instance.
        this.mboundView0.setTag(null);
        // This has to run before invalidateAll, which also calls titleBar.invalidateAll.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar counts as pending here, even when this binding's own flags
        // are clear.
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
        // Passing the owner on lets the included binding observe lifecycle-aware data under the
        // same owner.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one, and it is the title bar; any other id is reported as not
        // handled.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding TitleBar, int fieldId) {
        // field id 0 stands for a change of all fields
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true asks the base to schedule a rebind; nonzero field ids are ignored
            // because nothing here reads them.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before work starts, so a change arriving during the pass sets a
            // bit again and causes another pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
