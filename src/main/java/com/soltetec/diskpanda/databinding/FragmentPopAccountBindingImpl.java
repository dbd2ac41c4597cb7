/*
 * Builds the account pop-up binding. mapBindings gathers the root and fifteen id-listed views into
 * a 16-slot array, and the constructor passes each slot, cast to its type, to
 * FragmentPopAccountBinding. Here the root is itself one of the parent's fields, llContainer, so
 * no separate root field is kept. Nothing in the layout is bound to data, so rebinding only sets
 * and clears a dirty flag.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.view.widget.UserAvatarView;
import com.topspeed.febbox.R;

public class FragmentPopAccountBindingImpl extends FragmentPopAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Ids map to slots 1 to 15. Slot 0 is reserved for the root, which has no entry here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * All bits are set at creation. The constructor's invalidateAll replaces this with 0x1L, and
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clTop, 1);
        sViewsWithIds.put(R.id.ivAvatar, 2);
        sViewsWithIds.put(R.id.linearLayout, 3);
        sViewsWithIds.put(R.id.tvName, 4);
        sViewsWithIds.put(R.id.ivPackage, 5);
        sViewsWithIds.put(R.id.imageView, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llSpace, 7);
        sViewsWithIds.put(R.id.pbStorage, 8);
        sViewsWithIds.put(R.id.tvStorage, 9);
        sViewsWithIds.put(R.id.rvFunction, 10);
        sViewsWithIds.put(R.id.llTheme, 11);
        sViewsWithIds.put(R.id.ivTheme, 12);
        sViewsWithIds.put(R.id.tvTheme, 13);
        sViewsWithIds.put(R.id.llSetting, 14);
        sViewsWithIds.put(R.id.llScan, 15);
    }

    public FragmentPopAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root plus the fifteen entries of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FragmentPopAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameters, which sort by field name, not by slot. For
        // example, imageView (slot 6) is passed before ivAvatar (slot 2), and llContainer takes
        // slot 0.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[1]
                , (ImageView) bindings[6]
                , (UserAvatarView) bindings[2]
                , (ImageView) bindings[5]
                , (ImageView) bindings[12]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[14]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[11]
                , (ProgressBar) bindings[8]
                , (RecyclerView) bindings[10]
                , (TextView) bindings[4]
                , (TextView) bindings[9]
                , (TextView) bindings[13]
                );
        // llContainer holds slot 0, the root, and its plain tag is cleared once mapping is done.
        this.llContainer.setTag(null);
        // Records this binding on root so later lookups for that view return it.
        setRootTag(root);
        // Sets the flag and queues the first rebind, so hasPendingBindings is true until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by the same lock as the read in hasPendingBindings and the reset in
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings.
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
        // No observed fields, so every change notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The rebind has no view values to write, so clearing the flag is all it does.
            mDirtyFlags = 0;
        }
    }
}
