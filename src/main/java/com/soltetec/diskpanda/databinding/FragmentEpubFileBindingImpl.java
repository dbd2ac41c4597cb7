/*
 * Links a fragment_epub_file tree whose root is a NestedScrollView to the fields of the base
 * binding. The static table gives each view that has an id a slot number. mapBindings walks the
 * root once to fill a 10-slot array, and the private constructor casts those slots into the base
 * fields. The constructor then clears the root's tag, tags the root with this binding and marks it
 * dirty. The binding has no variables and watches no fields, so executeBindings only resets the
 * dirty state.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.topspeed.febbox.R;

public class FragmentEpubFileBindingImpl extends FragmentEpubFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root, so the nine ids take slots 1 to 9. There is no entry
        // for tvTextNum.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivPoster, 1);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvPosterName, 2);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvBookName, 3);
        sViewsWithIds.put(R.id.tvAction, 4);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvAuthor, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.viewCircle, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvUpdateTime, 7);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvProgress, 8);
        sViewsWithIds.put(R.id.tvDesc, 9);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentEpubFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus nine ids. A new entry in the table needs this size raised so
        // that every slot index stays inside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentEpubFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example bindings[9] is tvDesc and fills the fifth parameter. The eighth parameter,
        // tvTextNum, gets null because no slot holds it. A local field count of 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , null
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[6]
            );
        // Slot 0 is the NestedScrollView itself. Clearing its tag removes the layout tag that
        // mapBindings read, and setRootTag then links the root to this binding.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set all bits after super returned. This call narrows
        // them to one bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because nothing here can change on its own; any nonzero value
            // means a pass is pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock that executeBindings uses to reset them, so
            // the answer never reflects a half-finished update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and the result is true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole pass, because no view values are bound from
            // expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
