/*
 * Builds the torrent-content binding by letting mapBindings place the root and twelve id-tagged
 * views into a thirteen-slot array. The private constructor reorders them into the base
 * constructor's parameter order. With no variables, includes or observed fields, the dirty word
 * only marks a full invalidation. executeBindings simply clears it. Flag access is guarded by
 * synchronized(this), and the constructor's invalidateAll schedules the first, empty pass.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentTorrentContentBindingImpl extends FragmentTorrentContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so mapBindings relies only on the id map below.
        sIncludes = null;
        // The root takes slot 0 and these ids take slots 1 to 12. Each cast in the private
        // constructor uses the same number, so both places change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivBack, 1);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvSelectNum, 2);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvSelect, 3);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llList, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.imageView, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTorrentName, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTotalSize, 7);
        sViewsWithIds.put(com.topspeed.febbox.R.id.recyclerView, 8);
        sViewsWithIds.put(com.topspeed.febbox.R.id.progressBar, 9);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvSpace, 10);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDownload, 11);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvSelectDir, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentTorrentContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots cover the root and the twelve mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentTorrentContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base parameters, not slot order: imageView comes from slot 5,
        // ivBack from slot 1, and tvDownload from slot 11. The 0 means no observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The mapping tag is removed from the root, then setRootTag stores this binding on it so a
        // later bind finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used; it records a full invalidation.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, only this binding's own flags can be pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The layout has no variables; every id is accepted and the value is dropped.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so the pass only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
