/*
 * Concrete binding for dialog_fragment_share, a layout with no variables or expressions. During
 * construction, mapBindings collects the root and seventeen views that have ids into an
 * eighteen-slot array, guided by sViewsWithIds. Each slot is then cast to its field type for the
 * parent constructor, and the root is tagged with this binding. invalidateAll, hasPendingBindings
 * and executeBindings share the mDirtyFlags mask under this object's lock. No view depends on
 * data, so a rebind only clears that mask.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.topspeed.febbox.R;

public class DialogFragmentShareBindingImpl extends DialogFragmentShareBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Id-to-slot table: slots run 1 to 17 in the order of the puts, and slot 0 is the root
        // LinearLayout, which gives the array size of 18 below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvDone, 2);
        sViewsWithIds.put(R.id.tvPermission, 3);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.clShareMember, 4);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.textView, 5);
        sViewsWithIds.put(R.id.llAvatar, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvAvatar, 7);
        sViewsWithIds.put(R.id.tvSend, 8);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.flCreateLink, 9);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvCreateLink, 10);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llLinks, 11);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvLinks, 12);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvViewAll, 13);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.clSendFiles, 14);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.textView2, 15);
        sViewsWithIds.put(R.id.tvUnshared, 16);
        sViewsWithIds.put(R.id.tvRemove, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogFragmentShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen is the highest slot, 17, plus one, so every mapped view has a place in the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private DialogFragmentShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, so the slots come out of sequence. For
        // example, clSendFiles is slot 14, clShareMember is slot 4, and tvTitle is slot 1 but is
        // passed fifteenth. Each cast must match the type of the view that mapBindings put at that
        // slot.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (com.soltetec.diskpanda.view.widget.NoClickRecyclerview) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's inflation tag so that setRootTag can store this binding there, where
        // DataBindingUtil.getBinding reads it back.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single flag and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. requestRebind then arranges for executeBindings to run.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Uses the same lock as the writers, so a concurrent invalidateAll is seen in full.
            // Returns true from construction until the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable can ever mark this binding dirty.
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to push to the views, so this only resets the mask, and hasPendingBindings
            // then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
