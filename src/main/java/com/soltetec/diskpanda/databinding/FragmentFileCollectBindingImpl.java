/*
 * Maps a fragment_file_collect tree whose root is a LinearLayout onto the fields of the base
 * binding. The static table gives six views slots 1 to 6. mapBindings fills a 7-slot array from
 * that table, and the private constructor casts each slot into its base parameter, then tags the
 * root and marks the binding dirty. The binding has no variables and observes nothing, so its
 * dirty flag is set at creation and cleared by the next pass, with no view changes.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.topspeed.febbox.R;

public class FragmentFileCollectBindingImpl extends FragmentFileCollectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 stays free for the root, so the first id takes slot 1.
        sViewsWithIds.put(R.id.flEdit, 1);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvEdit, 2);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.containerView, 3);
        sViewsWithIds.put(R.id.llController, 4);
        sViewsWithIds.put(R.id.tvAll, 5);
        sViewsWithIds.put(R.id.tvDelete, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFileCollectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 7 is the root slot plus six ids, and it must grow with the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFileCollectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example containerView, first in the base order, is bindings[3], and tvEdit, last, is
        // bindings[2]. The local field count is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        // The root LinearLayout from slot 0 loses the layout tag that mapBindings used. setRootTag
        // then ties the root to this binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has set all bits by now; this call narrows them to one bit and
        // schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The single flag stands for the whole binding, because no part can change on its own.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the lock that guards every write to it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all the pass does, because no expressions are bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
