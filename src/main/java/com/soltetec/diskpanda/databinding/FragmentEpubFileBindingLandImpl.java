/*
 * Links a fragment_epub_file tree whose root is a LinearLayout to the base binding. That tree
 * holds ten views with ids, including a text-count view. The static id table, mapBindings and the
 * private constructor hand the views to the base class in the same way as the NestedScrollView
 * variant, but here every base field gets a real view. Dirty tracking is a single flag that
 * invalidateAll sets and executeBindings clears. The class has no variables or observed fields, so
 * a rebind changes no view.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.topspeed.febbox.R;

public class FragmentEpubFileBindingLandImpl extends FragmentEpubFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 10 in this order, with slot 0 left for the root. Unlike the other
        // variant, tvTextNum is present here, at slot 8.
        sViewsWithIds.put(R.id.ivPoster, 1);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvPosterName, 2);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvBookName, 3);
        sViewsWithIds.put(R.id.tvAction, 4);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvAuthor, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.viewCircle, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvUpdateTime, 7);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTextNum, 8);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvProgress, 9);
        sViewsWithIds.put(R.id.tvDesc, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentEpubFileBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus ten ids. The size has to grow with the table, or a slot index
        // would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentEpubFileBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the base constructor's alphabetical order. For example tvTextNum is
        // bindings[8] and fills the eighth parameter, while tvProgress moves to bindings[9]. That
        // is why the index lists of the two variants differ.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[6]
            );
        // The root is a LinearLayout here. Its layout tag is cleared and the root is then tagged
        // with this binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This call runs after the field initializer has set all bits. It leaves exactly one bit
        // set and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means a pass is pending. requestRebind runs outside the lock, so
            // no lock is held while the rebind is scheduled.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This check and the reset in executeBindings use the same lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is reported as set, even though nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is ever observed, so no change can make the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, clearing the flags completes the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
