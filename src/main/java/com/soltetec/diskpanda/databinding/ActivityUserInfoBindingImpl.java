/*
 * Builds an ActivityUserInfoBinding from an inflated tree that has a LinearLayout root, an
 * included title bar and sixteen id-mapped views. The public constructor has mapBindings collect
 * eighteen slots in one walk. The private constructor casts each slot into the matching superclass
 * field, links the title bar as a child binding and schedules a first pass. Only the title bar is
 * observed: a dirty-flag long under synchronized(this) records invalidations and changes, and
 * executeBindings forwards to the include.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityUserInfoBindingImpl extends ActivityUserInfoBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eighteen slots: 0 for the root, 1 for the included title bar, and 2 through 17 for the
        // views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {1},
            new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each put maps a view id to its slot. Example: tvUsername is slot 5, and the constructor
        // casts bindings[5] to TextView and passes it as the last argument.
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.cvAvatar, 2);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.avatarView, 3);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llUsername, 4);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvUsername, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivVip, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.clEmail, 7);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivArrow3, 8);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvEmail, 9);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvUid, 10);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llPlan, 11);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvPlan, 12);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llSpace, 13);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvSpace, 14);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.flAccountSecurity, 15);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvSwitchAccount, 16);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvSignOut, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 18 here must match IncludedLayouts(18) so that slot 17 exists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order. For example, avatarView
        // comes first but reads bindings[3].
        super(bindingComponent, root, 1
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        // Slot 0 is the root view; it has no superclass field, so it is kept here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the mapping tag so setRootTag can store this binding on the root.
        this.mboundView0.setTag(null);
        // The title bar becomes a child binding, so its rebinds are run through this binding.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        // Leaves the flags at 0x2 and requests the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 clears a pending 0x1, because a full pass covers the toolbar
                // anyway.
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps separate flags and must be invalidated separately.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending bindings in the toolbar make this binding pending as well.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is stored or read, so every id is accepted.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on so the include's observers share its lifecycle.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0, the only one, is toolBar; unknown ids return false.
                return onChangeToolBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding ToolBar, int fieldId) {
        // Field id 0 sets 0x1 and returns true so a rebind is scheduled; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared first, so a change raised while the include binds sets fresh bits for
            // another pass.
            mDirtyFlags = 0;
        }
        // No views of this layout are set here; all work is in the include.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
