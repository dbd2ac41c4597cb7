/*
 * Binds the file-history action dialog: five LinearLayout rows and one TextView, each found once
 * by id and handed to the base class. The public constructor gathers them into a seven-slot array,
 * and the private constructor casts them and registers the binding on the root. Afterwards only
 * one dirty bit is set by invalidateAll and cleared by executeBindings, both under the instance
 * lock.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltetec.diskpanda.R;

/**
 * Generated-form binding for R.layout.dialog_file_histroy_action: no variables or expressions, so binding work is only
 * dirty-flag bookkeeping.
 */
public class DialogFileHistroyActionBindingImpl extends DialogFileHistroyActionBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 are the LinearLayout rows and slot 6 is the TextView, in the same order the
        // private constructor passes them up.
        sViewsWithIds.put(R.id.llDelete, 1);
        sViewsWithIds.put(R.id.llDownload, 2);
        sViewsWithIds.put(R.id.llPreview, 3);
        sViewsWithIds.put(R.id.llRestore, 4);
        sViewsWithIds.put(R.id.llSaveAs, 5);
        sViewsWithIds.put(R.id.tvOffline, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogFileHistroyActionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogFileHistroyActionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit exists because no variable or observable can change. Any nonzero
                // value would behave the same way.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and ignores the value, reporting true, since the layout declares no
        // variable to store.
        boolean variableSet = true;
            return variableSet;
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
