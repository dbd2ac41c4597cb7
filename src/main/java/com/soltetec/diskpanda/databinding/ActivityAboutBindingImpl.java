/*
 * Maps the about screen's views once, then keeps the version text in step with versionName through
 * a dirty-flag long. setVersionName sets 0x2, invalidateAll sets 0x4 and a whole title-bar change
 * sets 0x1; executeBindings clears them and writes the text only when 0x2 or 0x4 was set. The
 * included titleBar is invalidated, checked and rebound along with this binding.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.BR;
import com.soltetec.diskpanda.R;

/**
 * Binds the views of layout/activity_about.
 */
public class ActivityAboutBindingImpl extends ActivityAboutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 the root, 1 the version text view, 2 the included title bar, 3 to 5 the
        // views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {2},
            new int[] {R.layout.common_title_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flContact, 3);
        sViewsWithIds.put(R.id.flPrivacy, 4);
        sViewsWithIds.put(R.id.flTerms, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView tvVersion;

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // tvVersion is not among the views with ids, so it stays private and only the version
        // expression writes to it.
        this.tvVersion = (android.widget.TextView) bindings[1];
        this.tvVersion.setTag(null);
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the all-bit; since executeBindings tests mask 0x6, the first pass writes
                // the text even if versionName was never set.
                mDirtyFlags = 0x4L;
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
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only versionName is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BR.versionName == variableId) {
            setVersionName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVersionName(@Nullable java.lang.String VersionName) {
        this.mVersionName = VersionName;
        synchronized(this) {
            // Only this bit is set, so a new version rewrites the text without marking the title
            // bar.
            mDirtyFlags |= 0x2L;
        }
        // Callbacks registered on this binding hear of the change before the rebind is scheduled.
        notifyPropertyChanged(BR.versionName);
        super.requestRebind();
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
    private boolean onChangeTitleBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding object, int fieldId) {
        // A whole-object change of the title bar sets 0x1; single-field notices are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read outside the lock; a value set after the flags were taken is picked up by the pass
        // its own setter scheduled.
        java.lang.String versionName = mVersionName;
        java.lang.String versionText = null;
        // 0x6 covers versionName and the all-bit: flags 0x1 from a title-bar change alone skip the
        // text, while 0x2 or 0x4 recompute it.
        if ((dirtyFlags & 0x6L) != 0) {
                // read ("Version " + versionName), or nothing while no version is set
                versionText = versionName == null ? null : "Version " + versionName;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // versionName "1.2" gives "Version 1.2"; null gives null text, which leaves the view
            // empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVersion, versionText);
        }
        // The title bar is rebound on every pass, whatever flags were set.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): versionName
        flag 2 (0x4L): null
    flag mapping end*/
}
