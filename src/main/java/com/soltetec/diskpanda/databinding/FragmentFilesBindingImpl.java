/*
 * Holds the files screen layout's views. One tree walk fills an array with the root LinearLayout
 * at slot 0 and 28 id-tagged views at slots 1 to 28. The private constructor then casts those
 * slots into the parent constructor's arguments. executeBindings writes to no view, so the dirty
 * flag only records whether a rebind is pending between invalidateAll and the next
 * executeBindings. A new instance reports pending bindings until that first rebind runs.
 */
package com.soltetec.diskpanda.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.topspeed.febbox.R;

public class FragmentFilesBindingImpl extends FragmentFilesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array, and slot 0 is left for the
        // root. A new id therefore takes slot 29, and the array size passed to mapBindings must
        // grow to match.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llTop, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvLastName, 3);
        sViewsWithIds.put(R.id.ivSearch, 4);
        sViewsWithIds.put(R.id.ivAdd, 5);
        sViewsWithIds.put(R.id.ivTransfer, 6);
        sViewsWithIds.put(R.id.ivMore, 7);
        sViewsWithIds.put(R.id.tvCurrDirName, 8);
        sViewsWithIds.put(R.id.tvSingleComment, 9);
        sViewsWithIds.put(R.id.llMemberAvatar, 10);
        sViewsWithIds.put(R.id.llAvatar, 11);
        sViewsWithIds.put(R.id.ivAvatar1, 12);
        sViewsWithIds.put(R.id.ivAvatar2, 13);
        sViewsWithIds.put(R.id.ivAvatar3, 14);
        sViewsWithIds.put(R.id.ivAvatar4, 15);
        sViewsWithIds.put(R.id.tvAvatarNum, 16);
        sViewsWithIds.put(R.id.tvReview, 17);
        sViewsWithIds.put(R.id.llAction, 18);
        sViewsWithIds.put(R.id.tvAction, 19);
        // This key comes from a different R class than its neighbours. The lookup uses only the
        // int value, so slot 20 is filled only if the inflated layout carries that exact id.
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvActionNum, 20);
        sViewsWithIds.put(R.id.flFilter, 21);
        sViewsWithIds.put(R.id.llSort, 22);
        sViewsWithIds.put(R.id.ivSort, 23);
        sViewsWithIds.put(R.id.tvSort, 24);
        sViewsWithIds.put(R.id.ivFileShowWay, 25);
        sViewsWithIds.put(R.id.frameLayout, 26);
        sViewsWithIds.put(R.id.llAudioDetect, 27);
        sViewsWithIds.put(R.id.tvCreateAudioList, 28);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFilesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the array length: the root at slot 0 plus the 28 mapped slots, all found in a
        // single walk of root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentFilesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of watched local fields, which fits onFieldChange ignoring every
        // change. The views follow the parent's parameter order, which is alphabetical by name
        // rather than by slot, so flFilter comes first from slot 21.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.ImageView) bindings[5]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[12]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[13]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[14]
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[28]
            , (skin.support.widget.SkinCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[24]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root during mapping.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later library lookup for this view can find
        // this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero test is the only read of the flags, so any single bit works as well as
                // all ones.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; the library schedules executeBindings rather than running it
        // here.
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
        // Returns true for any id and value and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags under the same lock that invalidateAll and hasPendingBindings use,
            // so the three agree across threads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
