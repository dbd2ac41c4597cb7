/*
 * Builds the share-to-user binding by letting mapBindings collect the root and ten id-tagged views
 * into an eleven-slot array. The private constructor then passes them to the base in its parameter
 * order. The layout has no variables, includes or observed fields. So the dirty word only records
 * a full invalidation (0x1), and executeBindings merely clears it. Flag reads and writes happen
 * under synchronized(this).
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentShareToUserBindingImpl extends FragmentShareToUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null and only looks up views by id.
        sIncludes = null;
        // Slot 0 is the root; each id here gets slots 1 to 10. The casts in the private
        // constructor must use the same numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvClose, 1);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvSend, 2);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.etEmail, 3);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivClear, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llPermission, 5);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvPermission, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivArrow, 7);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvSearch, 8);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvRecent, 9);
        sViewsWithIds.put(com.topspeed.febbox.R.id.rvRecent, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentShareToUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root plus the ten mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentShareToUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed. The order follows the base parameters, so etEmail comes
        // from slot 3 and rvRecent from slot 10.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The mapping tag on the root is cleared, then setRootTag stores this binding there so a
        // later bind on the root returns it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because a full invalidation is the only kind of change this
                // binding records.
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
        boolean variableSet = true;
            // The layout declares no variables; the value is ignored and true comes back for every
            // id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing can report a change, so a rebind is never requested
        // from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so the pass only resets the flags that made it
            // pending.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
