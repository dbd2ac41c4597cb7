/*
 * Concrete fragment_audio_play_control binding without variables or expressions. It only locates
 * views and tracks a dirty flag. mapBindings fills a ten-slot array, and unlike layouts whose root
 * is kept separately, slot 0 here is the root FrameLayout itself and goes straight into llMusic.
 * Slots 1 to 9 come from the ids in sViewsWithIds. invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under the instance lock.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public class FragmentAudioPlayControlBindingImpl extends FragmentAudioPlayControlBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to the bindings index the constructor casts. For example, ivClose maps to 9 and
     * becomes bindings[9].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cardView, 1);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivBg, 2);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivHolder, 3);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivPoster, 4);
        sViewsWithIds.put(R.id.tvMusicName, 5);
        sViewsWithIds.put(R.id.tvActor, 6);
        sViewsWithIds.put(R.id.ivPlayOrPause, 7);
        sViewsWithIds.put(R.id.ivNext, 8);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivClose, 9);
    }

    public FragmentAudioPlayControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0 and the nine mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentAudioPlayControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed. Slot 0, the root, is passed as llMusic, so there is no
        // separate root field.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[9]
            , (View) bindings[3]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
        // Clears the tag on the root, which here is llMusic. setRootTag then attaches this binding
        // to the root.
        this.llMusic.setTag(null);
        setRootTag(root);
        // Starts with the binding marked dirty and a rebind scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. Any nonzero value means a rebind is pending.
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
            // Returns true for every id while storing nothing, as the class has no variable
            // fields.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions, a rebind only clears the flags, after which hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * All ones from the end of super until the constructor's invalidateAll replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
