/*
 * Concrete fragment_actor_detail binding with no variables or expressions. It finds its views once
 * and afterwards only tracks a dirty flag. The public constructor has mapBindings walk the root
 * and fill a ten-slot array: slot 0 is the root LinearLayout, and slots 1 to 9 are the views whose
 * ids appear in sViewsWithIds. The private constructor casts those slots into the parent's fields.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.view.widget.UserAvatarView;
import com.topspeed.febbox.R;

public class FragmentActorDetailBindingImpl extends FragmentActorDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its array slot, and the slot numbers must agree with the casts below.
     * For example, avatarView maps to 2 and is read as bindings[2].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.avatarView, 2);
        sViewsWithIds.put(R.id.tvName, 3);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvRole, 4);
        sViewsWithIds.put(R.id.tvDesc, 5);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvMovie, 6);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvMovie, 7);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTv, 8);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvTv, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentActorDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array length: the root in slot 0 plus the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentActorDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is watched. The arguments follow the
        // parent's parameter order, so slots appear out of sequence (2, 1, 7, 9, ...).
        super(bindingComponent, root, 0
            , (UserAvatarView) bindings[2]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[7]
            , (RecyclerView) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done. setRootTag then records this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses. Any nonzero value makes
                // hasPendingBindings true.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later rather than running it in this call.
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
            // Returns true for any id but stores nothing, since the class has no variable fields.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a field callback never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to push into the views, so executing only resets the flags.
            // hasPendingBindings stays false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    /**
     * Field initializers run after super returns but before the constructor body. The value is
     * therefore all ones until invalidateAll narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
