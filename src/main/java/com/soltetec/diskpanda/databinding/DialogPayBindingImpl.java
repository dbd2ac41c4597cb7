/*
 * Drives the pay dialog from a PaymentViewModel. The avatar view and a name text follow the user
 * info, an image and a text are shown only for VIP users with that text carrying the expiry date,
 * and a last text shows the countdown hint and hides when the hint is null. setVm and observable
 * changes set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears the
 * bits, rereads only the fields in the dirty groups, re-registers listeners on the observables it
 * read, and writes the views.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binds a PaymentViewModel to the pay dialog: the user's avatar, name and VIP mark, the expiry date
 * and the countdown hint. Local field id N (0 to 3) sets dirty bit 1<<N when it changes, and bit
 * 0x10 means rebind everything.
 */
public class DialogPayBindingImpl extends DialogPayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are the tag-bound views; 6 to 12 are looked up by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvClose, 6);
        sViewsWithIds.put(R.id.rvDesc, 7);
        sViewsWithIds.put(R.id.tvMore, 8);
        sViewsWithIds.put(R.id.rvPackage, 9);
        sViewsWithIds.put(R.id.llService, 10);
        sViewsWithIds.put(R.id.tvPrivacy, 11);
        sViewsWithIds.put(R.id.tvSubscribe, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.soltetec.diskpanda.view.widget.UserAvatarView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    public DialogPayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DialogPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: the user info, the view model, the countdown hint and the expiry
        // date.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 1 to 5 are kept private because only executeBindings writes them; their tags are
        // cleared once the mapping no longer needs them.
        this.mboundView1 = (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in all three group masks (0x13, 0x16 and 0x1a), so the next
                // executeBindings rereads every field and writes every view.
                mDirtyFlags = 0x10L;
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
        // 4 is the generated id of the "vm" variable (BR.vm)
        if (4 == variableId) {
            setVm((com.soltetec.diskpanda.view.activity.payment.PaymentViewModel) variable);
        }
        else {
            // Any other id is refused, so the caller can tell this binding holds no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.soltetec.diskpanda.view.activity.payment.PaymentViewModel Vm) {
        // Moves the listener at local field 1 to the new model, so its later notifications reach
        // onChangeVm and the previous model no longer triggers rebinds; a null model just drops
        // the listener.
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 is in all three group masks, because a new model means every field must be
            // read again from it.
            mDirtyFlags |= 0x2L;
        }
        // Tells anything observing this binding that its vm property changed; the rebind itself is
        // requested right after.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids match the numbers given to updateRegistration: 0 is the user info, 1
        // the view model, 2 the countdown hint and 3 the expiry date. Each handler marks its own
        // group's bit only when fieldId is 0, the id sent for a whole-object change such as
        // ObservableField.set. Any other fieldId returns false and leaves the binding clean.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserInfo((androidx.databinding.ObservableField<com.soltetec.diskpanda.model.UserInfoModel>) object, fieldId);
            case 1 :
                return onChangeVm((com.soltetec.diskpanda.view.activity.payment.PaymentViewModel) object, fieldId);
            case 2 :
                return onChangeVmCountTimeHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmExpiredDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUserInfo(androidx.databinding.ObservableField<com.soltetec.diskpanda.model.UserInfoModel> VmUserInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.soltetec.diskpanda.view.activity.payment.PaymentViewModel Vm, int fieldId) {
        // Only fieldId 0, a change of the whole object, sets bit 0x2; a notification for a single
        // property id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCountTimeHint(androidx.databinding.ObservableField<java.lang.String> VmCountTimeHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExpiredDate(androidx.databinding.ObservableField<java.lang.String> VmExpiredDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives while the views are
            // being written sets a fresh bit and causes another pass, rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every group in this pass works from the same model.
        com.soltetec.diskpanda.view.activity.payment.PaymentViewModel vm = mVm;
        androidx.databinding.ObservableField<com.soltetec.diskpanda.model.UserInfoModel> vmUserInfo = null;
        com.soltetec.diskpanda.model.UserInfoModel vmUserInfoGet = null;
        boolean vmUserInfoGetIsVip = false;
        java.lang.String vmUserInfoGetAvatar = null;
        java.lang.String vmUserInfoGetUsername = null;
        androidx.databinding.ObservableField<java.lang.String> vmCountTimeHint = null;
        java.lang.String vmCountTimeHintGet = null;
        boolean vmCountTimeHintGetNotNull = false;
        androidx.databinding.ObservableField<java.lang.String> vmExpiredDate = null;
        java.lang.String vmExpiredDateGet = null;

        // 0x12 is the view model or a full rebind; each group adds its own field bit.
        if ((dirtyFlags & 0x13L) != 0) {
                if (vm != null) {
                    // read vm.userInfo
                    vmUserInfo = vm.getUserInfo();
                }
                // Called even when vmUserInfo is null, which removes the listener from the old
                // field. With a null vm, the avatar and name are bound to null and both VIP views
                // are hidden.
                updateRegistration(0, vmUserInfo);

                if (vmUserInfo != null) {
                    vmUserInfoGet = vmUserInfo.get();
                }
                if (vmUserInfoGet != null) {
                    // Only the value 1 counts as VIP; for example, 0 or 2 leaves
                    // vmUserInfoGetIsVip false and both VIP views gone.
                    vmUserInfoGetIsVip = vmUserInfoGet.getIs_vip() == 1;
                    vmUserInfoGetAvatar = vmUserInfoGet.getAvatar();
                    vmUserInfoGetUsername = vmUserInfoGet.getUsername();
                }
        }
        if ((dirtyFlags & 0x16L) != 0) {
                if (vm != null) {
                    // read vm.countTimeHint
                    vmCountTimeHint = vm.getCountTimeHint();
                }
                updateRegistration(2, vmCountTimeHint);

                if (vmCountTimeHint != null) {
                    vmCountTimeHintGet = vmCountTimeHint.get();
                }
                // A null hint hides the hint text view below; any non-null string shows it.
                vmCountTimeHintGetNotNull = vmCountTimeHintGet != null;
        }
        // Example: an expiry date change alone sets 0x8. Then 0x8 & 0x13 and 0x8 & 0x16 are both 0
        // while 0x8 & 0x1a is 0x8, so only this block and the matching text write at the end run.
        if ((dirtyFlags & 0x1aL) != 0) {
                if (vm != null) {
                    // read vm.expiredDate
                    vmExpiredDate = vm.getExpiredDate();
                }
                updateRegistration(3, vmExpiredDate);

                if (vmExpiredDate != null) {
                    vmExpiredDateGet = vmExpiredDate.get();
                }
        }
        // mboundView4 is written by two groups: its visibility follows VIP status here and its
        // text follows the expiry date below, so either can change without redoing the other.
        if ((dirtyFlags & 0x13L) != 0) {
            com.soltetec.diskpanda.utils.BindingAdapters.loadAvatar(this.mboundView1, vmUserInfoGetAvatar, vmUserInfoGetUsername);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmUserInfoGetUsername);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView3, vmUserInfoGetIsVip);
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView4, vmUserInfoGetIsVip);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmExpiredDateGet);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // Visibility is set before the text, and both come from the same read of the hint in
            // this pass.
            com.soltetec.diskpanda.utils.BindingAdapters.goneUnless(this.mboundView5, vmCountTimeHintGetNotNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmCountTimeHintGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
