/*
 * Binds the views of the music play layout. The static table maps 32 view ids to slots 1 to 32,
 * and mapBindings fills a 33-slot array from the inflated tree, with the root frame in slot 0. The
 * private constructor casts each slot to its widget type and hands it to the parent constructor.
 * Nothing in the layout is bound to data, so the dirty-flag methods only track whether a rebind is
 * owed: invalidateAll sets the flag and requests a rebind, and executeBindings clears it without
 * touching any view.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

public class FragmentMusicPlayBindingImpl extends FragmentMusicPlayBinding {

    /**
     * Passed to mapBindings as null, so no included layouts are resolved while the tree is walked.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps each view id to its slot in the bindings array. The slot numbers here are the indices
     * the private constructor reads back.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * All bits are set at creation, so the binding counts as pending from the start. The
     * constructor narrows this to 0x1L through invalidateAll, and executeBindings resets it to 0.
     * It is read and written only while holding this object's lock.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        // Each slot must stay below the 33 passed to mapBindings, because that is the size of the
        // array it creates.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flBg, 1);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivBg, 2);
        sViewsWithIds.put(com.topspeed.febbox.R.id.linearLayout, 3);
        sViewsWithIds.put(R.id.llCurrMusic, 4);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivPoster, 5);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvName, 6);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvFileName, 7);
        sViewsWithIds.put(R.id.tvActor, 8);
        sViewsWithIds.put(R.id.llList, 9);
        sViewsWithIds.put(R.id.clCurrInfo, 10);
        sViewsWithIds.put(R.id.ivCurrPoster, 11);
        sViewsWithIds.put(R.id.tvCurrName, 12);
        sViewsWithIds.put(R.id.tvCurrFileName, 13);
        sViewsWithIds.put(R.id.tvCurrActor, 14);
        sViewsWithIds.put(R.id.tvCount, 15);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvPath, 16);
        sViewsWithIds.put(R.id.rvMusic, 17);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llBottom, 18);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvStartTime, 19);
        sViewsWithIds.put(com.topspeed.febbox.R.id.seekBar, 20);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvEndTime, 21);
        sViewsWithIds.put(R.id.ivPre, 22);
        sViewsWithIds.put(R.id.ivPlayPause, 23);
        sViewsWithIds.put(R.id.ivNext, 24);
        sViewsWithIds.put(R.id.voiceSeekBar, 25);
        sViewsWithIds.put(R.id.ivPlayMode, 26);
        sViewsWithIds.put(R.id.ivStack, 27);
        sViewsWithIds.put(R.id.clTimer, 28);
        sViewsWithIds.put(com.topspeed.febbox.R.id.imageView, 29);
        sViewsWithIds.put(R.id.guideline, 30);
        sViewsWithIds.put(R.id.tvTimer, 31);
        sViewsWithIds.put(R.id.ivSpeed, 32);
    }

    /**
     * mapBindings walks root and returns the 33-element array, with the root in slot 0 and the
     * other views at the slots given by sViewsWithIds.
     */
    public FragmentMusicPlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private FragmentMusicPlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, which sorts by view id name, not by slot.
        // For example, the first ConstraintLayout is slot 10 (clCurrInfo) and the second is slot
        // 28 (clTimer). Swapping two slots of the same type would still compile but would wire the
        // wrong views.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[10]
                , (ConstraintLayout) bindings[28]
                , (CardView) bindings[1]
                , (Guideline) bindings[30]
                , (ImageView) bindings[29]
                , (ImageView) bindings[2]
                , (ImageView) bindings[11]
                , (ImageView) bindings[24]
                , (ImageView) bindings[26]
                , (ImageView) bindings[23]
                , (ImageView) bindings[5]
                , (ImageView) bindings[22]
                , (ImageView) bindings[32]
                , (ImageView) bindings[27]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[18]
                , (View) bindings[4]
                , (LinearLayout) bindings[9]
                , (RecyclerView) bindings[17]
                , (AppCompatSeekBar) bindings[20]
                , (TextView) bindings[8]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (TextView) bindings[13]
                , (TextView) bindings[12]
                , (TextView) bindings[21]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[16]
                , (TextView) bindings[19]
                , (TextView) bindings[31]
                , (AppCompatSeekBar) bindings[25]
                );
        // Slot 0 is the layout root. It has no entry in sViewsWithIds, so it is kept in its own
        // field here.
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the plain tag on the root frame once mapBindings has finished reading the tree.
        this.mboundView0.setTag(null);
        // Attaches this binding to root, so later binding lookups on that view return this
        // instance.
        setRootTag(root);
        // Sets the dirty flag and queues the first rebind. hasPendingBindings reports true until
        // that rebind has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write ordered against the read in hasPendingBindings and the reset
        // in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released. requestRebind schedules a later executeBindings pass
        // instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is owed. This holds from invalidateAll until the
            // next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change notification is reported as not handled and
        // triggers no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind: with nothing bound to data, no view values need
        // to be pushed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
