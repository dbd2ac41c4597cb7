/*
 * Binds the collect screen, whose only bound content is the included title bar held in titleBar.
 * mDirtyFlags, guarded by synchronized(this), holds two bits: 0x2 from invalidateAll and 0x1 from
 * a whole-object change on titleBar. Invalidation, pending checks, the lifecycle owner and
 * execution are all passed on to titleBar as well.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for layout/fragment_collect. It binds no expressions of its own, so a rebind only runs the
 * included layout's bindings.
 */
public class FragmentCollectBindingImpl extends FragmentCollectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; each included layout is bound into its own slot.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Declares that the view in slot 0 holds one include tagged common_title_bar_layout, bound
        // from R.layout.common_title_bar_layout into slot 1. The constructor casts bindings[1] to
        // titleBar.
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {1},
            new int[] {R.layout.common_title_bar_layout});
        // Each id maps to its slot in the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        // Ids start at slot 2 because slots 0 and 1 hold the root and the include.
        sViewsWithIds.put(R.id.containerView, 2);
        sViewsWithIds.put(R.id.llController, 3);
        sViewsWithIds.put(R.id.tvAll, 4);
        sViewsWithIds.put(R.id.tvDelete, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCollectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus every tagged, included and id'd view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentCollectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 local field is titleBar, handled as field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.fragment.app.FragmentContainerView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links titleBar to this binding, which then drives it through executeBindingsOn.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so flags become exactly 0x2; titleBar is
                // invalidated separately on the next line.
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
        // Pending work in the title bar also counts, since executeBindings runs titleBar's
        // bindings.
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
        // Forwards the owner so titleBar does not keep a different one from this binding.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding TitleBar, int fieldId) {
        // field id 0 stands for a change of all fields
        if (fieldId == 0) {
            // For example, flags of 0x2 after invalidateAll become 0x3, and returning true tells
            // the caller a rebind is needed.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before titleBar runs, so a change raised during its binding sets a
            // fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
