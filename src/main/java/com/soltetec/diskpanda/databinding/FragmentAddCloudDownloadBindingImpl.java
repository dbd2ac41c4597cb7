/*
 * Concrete fragment_add_cloud_download binding with no data variables, so its main job is finding
 * the six id-bearing views once. mapBindings fills a seven-slot array: slot 0 is the root
 * LinearLayout and slots 1 to 6 are the ids in sViewsWithIds. The private constructor casts those
 * slots into the parent's fields. A single dirty flag, guarded by the instance lock, is all that
 * connects invalidateAll, hasPendingBindings and executeBindings.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public class FragmentAddCloudDownloadBindingImpl extends FragmentAddCloudDownloadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here must match the bindings indices cast in the private constructor. For
     * example, tvNext is 1 and is read as bindings[1].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvNext, 1);
        sViewsWithIds.put(com.topspeed.febbox.R.id.etContent, 2);
        sViewsWithIds.put(R.id.tvSelectDir, 3);
        sViewsWithIds.put(R.id.ivAddTorrent, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.tvMore, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentAddCloudDownloadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root at index 0 plus six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAddCloudDownloadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is tracked. The casts follow the parent's
        // parameter order (2, 4, 5, 6, 1, 3), not slot order.
        super(bindingComponent, root, 0
            , (EditText) bindings[2]
            , (ImageView) bindings[4]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping. setRootTag then attaches this binding to the root
        // so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-ones value with 0x1. Either value is nonzero and
                // counts as pending.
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
            // Accepts any variable id and reports success without storing anything, since no
            // variable fields exist.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, executing a rebind only zeroes the flags.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts all ones until the constructor's invalidateAll sets it to 0x1. The initializer runs
     * after super returns.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
