/*
 * Implements the family-member detail binding. It maps the inflated layout into ten slots, keeps
 * the root and two unnamed TextViews privately, and fills the views from the FamilyMember
 * variable. setUserInfo stores the member, sets dirty flag 0x2 and requests a rebind.
 * executeBindings then snapshots and clears the flags, reads avatar, used space, is_master, email
 * and username from the member and writes them to the views. It always finishes by rebinding the
 * included title bar. Flag 0x1 tracks the title bar and 0x4 a full invalidation; the 0x6 mask lets
 * a new member or an invalidation refresh every member-driven view.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public class ActivityFamilyMemberDetailBindingImpl extends ActivityFamilyMemberDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots: the root in slot 0 includes common_title_bar_layout into slot 6, slots 1 to 5
        // hold views that receive bound values, and slots 7 to 9 come from the ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {6},
            new int[] {R.layout.common_title_bar_layout});
        sViewsWithIds = new SparseIntArray();
        // Only views with no bound value are looked up by id; slots 7, 8 and 9 must match the
        // indices the private constructor casts.
        sViewsWithIds.put(R.id.tvJoinTime, 7);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvTime, 8);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvRemove, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    public ActivityFamilyMemberDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityFamilyMemberDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Count 1 is the title bar as local field 0. The casts take slot 6 for the title bar, 3, 2
        // and 1 for email, nickname and avatar, and 7, 9 and 8 for join time, remove and time.
        super(bindingComponent, root, 1
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[1]
            );
        // The root and slots 4 and 5 have no named field in the parent; executeBindings writes the
        // role text into slot 4 and the used space into slot 5.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setContainedBinding(this.toolBar);
        // Tags are cleared on each view that receives a bound value.
        this.tvEmail.setTag(null);
        this.tvNickname.setTag(null);
        this.userAvatar.setTag(null);
        setRootTag(root);
        // Sets flag 0x4 and schedules the first pass, so the views are written even before a
        // member is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x6 mask that executeBindings tests, so a full invalidation
                // rewrites every member-driven view, with null text when no member is set.
                mDirtyFlags = 0x4L;
        }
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
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id for userInfo, the same id setUserInfo passes to
        // notifyPropertyChanged; any other id returns false and stores nothing, and a
        // non-FamilyMember value fails the cast.
        if (2 == variableId) {
            setUserInfo((com.soltetec.diskpanda.model.FamilyMember) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable com.soltetec.diskpanda.model.FamilyMember UserInfo) {
        // Only stores the reference, marks flag 0x2, notifies property 2 and schedules a rebind;
        // the views change later, when executeBindings runs.
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding ToolBar, int fieldId) {
        // Only fieldId 0 from the title bar sets flag 0x1; that flag lies outside the 0x6 mask, so
        // a title-bar change alone rewrites none of this screen's own views.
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
        // Snapshot and reset under the lock, so changes arriving during the pass set fresh flags
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userInfoAvatar = null;
        java.lang.String userInfoUsedSpace = null;
        int IsMasterJavaLangIntegerOne = 0;
        boolean isMasterInt1 = false;
        // Read once into a local, so the whole pass uses one member even if mUserInfo is replaced
        // meanwhile.
        com.soltetec.diskpanda.model.FamilyMember userInfo = mUserInfo;
        java.lang.String userInfoEmail = null;
        java.lang.String textViewAndroidStringOrganizerTextViewAndroidStringMember = null;
        java.lang.String userInfoUsername = null;
        java.lang.Integer userInfoIsMaster = null;

        // Either a new member (0x2) or a full invalidation (0x4) recomputes every value below.
        if ((dirtyFlags & 0x6L) != 0) {

                // With no member every string stays null and is written as null to the views.
                if (userInfo != null) {
                    // read userInfo.avatar
                    userInfoAvatar = userInfo.getAvatar();
                    // read userInfo.usedSpace
                    userInfoUsedSpace = userInfo.getUsedSpace();
                    // read userInfo.is_master
                    userInfoIsMaster = userInfo.is_master();
                    // read userInfo.email
                    userInfoEmail = userInfo.getEmail();
                    // read userInfo.username
                    userInfoUsername = userInfo.getUsername();
                }

                // read (userInfo.is_master) == (1)
                IsMasterJavaLangIntegerOne = androidx.databinding.ViewDataBinding.safeUnbox(userInfoIsMaster);
                // safeUnbox turns a null is_master into 0, so a missing value reads as not master;
                // e.g. is_master 1 gives "Organizer", while 0, 2 or null give "Member".
                isMasterInt1 = (IsMasterJavaLangIntegerOne) == (1);
            if((dirtyFlags & 0x6L) != 0) {
                if(isMasterInt1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read (userInfo.is_master) == (1) ? "Organizer" : "Member"
                textViewAndroidStringOrganizerTextViewAndroidStringMember = ((isMasterInt1) ? ("Organizer") : ("Member"));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The setters run only under the same mask, so a pass triggered by the title bar alone
            // leaves these views untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, textViewAndroidStringOrganizerTextViewAndroidStringMember);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, userInfoUsedSpace);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, userInfoEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, userInfoUsername);
            // The avatar adapter receives both the avatar string and the username, each null when
            // no member is set.
            com.soltetec.diskpanda.utils.BindingAdapters.loadAvatar(this.userAvatar, userInfoAvatar, userInfoUsername);
        }
        // The nested title bar is rebound on every pass, whatever flags were set at this level.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): userInfo
        flag 2 (0x4L): null
        flag 3 (0x8L): (userInfo.is_master) == (1) ? "Organizer" : "Member"
        flag 4 (0x10L): (userInfo.is_master) == (1) ? "Organizer" : "Member"
    flag mapping end*/
}
