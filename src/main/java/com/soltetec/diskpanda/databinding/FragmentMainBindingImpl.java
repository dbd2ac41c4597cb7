/*
 * Connects eleven identified views of a layout, among them an avatar view, a fragment container
 * and a RecyclerView, to the fields of its abstract parent. The static id table gives each view a
 * slot, mapBindings fills a twelve-slot array starting from the root, and the private constructor
 * casts each slot for the parent. No variables or observed fields exist, so the bind cycle only
 * toggles the dirty flag: invalidateAll sets it and requests a rebind, and executeBindings clears
 * it.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.topspeed.febbox.R;

public class FragmentMainBindingImpl extends FragmentMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The ids come from three R classes. Each index from 1 to 11 is used once, which leaves 0
        // for the root FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llNoFlow, 1);
        sViewsWithIds.put(R.id.ivCloseFlow, 2);
        sViewsWithIds.put(R.id.flEmailHint, 3);
        sViewsWithIds.put(R.id.tvEmail, 4);
        sViewsWithIds.put(R.id.ivCloseEmail, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llTab, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.avatarView, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(com.android.read.R.id.container, 9);
        sViewsWithIds.put(R.id.flContainer, 10);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.flAccount, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root slot plus the 11 table entries. This count must stay above every index in
        // the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order: for example, slot 7 (avatarView) comes
        // first and slot 4 (tvEmail) comes last. If the layout changes a view's type, the matching
        // cast throws ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[7]
            , (androidx.fragment.app.FragmentContainerView) bindings[9]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        // The root's tag is cleared and then replaced with this binding, so the root view can be
        // mapped back to it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. Setting it makes hasPendingBindings return true until
                // executeBindings runs.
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
        // Accepts any id without storing anything, since the layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
