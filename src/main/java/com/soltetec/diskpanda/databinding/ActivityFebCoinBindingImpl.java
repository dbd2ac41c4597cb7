/*
 * Connects the coin screen layout to its views. The static tables tell mapBindings where the
 * included title bar and each id'd view sit in an eight-slot array, and the constructor casts
 * those slots into the base class fields. A dirty bitmask then tracks pending rebinds. No layout
 * variables are declared, so invalidation, lifecycle owner, pending checks and rebinds all end up
 * forwarded to the title bar binding.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityFebCoinBindingImpl extends ActivityFebCoinBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size must equal the 8 passed to mapBindings: slot 0 is the root LinearLayout, slot 1 the
        // included title bar inside it, and slots 2 to 7 the id'd views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {1},
            new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.textView, 2);
        sViewsWithIds.put(com.topspeed.febbox.R.id.imageView, 3);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvCoin, 4);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvCharge, 5);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvAll, 6);
        sViewsWithIds.put(com.topspeed.febbox.R.id.flContainer, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFebCoinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFebCoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field for the title bar. Casts must follow the base
        // constructor's order, e.g. flContainer from slot 7 comes first and tvCoin from slot 4
        // last. A wrong slot either throws ClassCastException or silently swaps two views of the
        // same type.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the title bar's container, so a rebind the title bar requests is
        // routed here.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops a pending 0x1 title bar bit; the next line invalidates the
                // title bar directly, so that work is still done.
                mDirtyFlags = 0x2L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The title bar keeps its own flags, so its pending work counts even when this mask is 0.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared; nothing is stored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding TitleBar, int fieldId) {
        switch (fieldId) {
            // Sets bit 0x1 and returns true to ask for a rebind; e.g. a mask of 0x0 becomes 0x1,
            // and hasPendingBindings reports true until executeBindings clears it.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the title bar runs, so a change arriving during that run sets a fresh
            // bit instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): null
    flag mapping end*/
}
