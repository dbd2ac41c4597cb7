/*
 * Binds the file details layout. The static tables place the included title bar and each id'd view
 * in a 48-slot array that mapBindings fills from the view tree. The private constructor casts
 * those slots into the base class fields in constructor order, and a two-bit dirty mask drives
 * rebinds. No layout variables are declared, so invalidation, lifecycle owner, pending checks and
 * rebinds all end in forwarding to the included toolBar binding.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityFileDetailsBindingImpl extends ActivityFileDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size must equal the 48 passed to mapBindings: slot 0 is the nested scroll root, slot 1
        // the FrameLayout holding the include, slot 2 the toolBar binding, and slots 3 to 47 the
        // id'd views.
        sIncludes = new ViewDataBinding.IncludedLayouts(48);
        // The include sits inside slot 1 rather than the root, so its binding takes slot 2 and the
        // surrounding FrameLayout is kept as mboundView1.
        sIncludes.setIncludes(1, 
            new String[] {"common_title_bar_layout"},
            new int[] {2},
            new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
        // Each entry maps a view id to the slot the constructor reads; e.g. ivPoster is slot 4, so
        // bindings[4] is cast to ImageView and passed as the base class's ivPoster.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.topspeed.febbox.R.id.linearLayout, 3);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivPoster, 4);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivChooseCover, 5);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvFilename, 6);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvSize, 7);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvUploadTime, 8);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.cvImdb, 9);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivImdbPosterBg, 10);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivImdbCover, 11);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.flHolder, 12);
        sViewsWithIds.put(com.topspeed.febbox.R.id.ivStar, 13);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvStar, 14);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivLink, 15);
        sViewsWithIds.put(com.topspeed.febbox.R.id.line, 16);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvVideoName, 17);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvVideoDesc, 18);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.clTvInfo, 19);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llTvName, 20);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTvvVideoName, 21);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTvDesc, 22);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvTvTime, 23);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.flNoLink, 24);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivImdbBg, 25);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvPosition, 26);
        sViewsWithIds.put(com.topspeed.febbox.R.id.llMark, 27);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvEdit, 28);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvMark, 29);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llRemark, 30);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvVideo, 31);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llVideo, 32);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivQuality, 33);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivVideoFormat, 34);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvBitrate, 35);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivColorBit10, 36);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.ivVideoHdr, 37);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvBitrateText, 38);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.llChart, 39);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvMaxBitrate, 40);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.tvMediumBitrate, 41);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvStartTime, 42);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvEndTime, 43);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.lineChart, 44);
        sViewsWithIds.put(com.topspeed.febbox.R.id.tvDesc, 45);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.flAudio, 46);
        sViewsWithIds.put(com.soltetec.diskpanda.R.id.rvAudio, 47);
    }
    /**
     * Root view, not exposed by the base class; it is used here only to clear its tag.
     */
    @NonNull
    private final com.lmj.continuousnestedview.QMUIContinuousNestedScrollLayout mboundView0;
    /**
     * The include's parent; it is not in the id table, so mapBindings reaches it through its
     * binding tag.
     */
    @Nullable
    private final android.widget.FrameLayout mboundView1;

    public ActivityFileDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private ActivityFileDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field for toolBar. Slot casts must match both the id table
        // and the base constructor order, e.g. clTvInfo from slot 19 comes first and tvVideoName
        // from slot 17 last. A wrong slot either throws ClassCastException or silently swaps two
        // views of the same type.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.FrameLayout) bindings[46]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[37]
            , (android.view.View) bindings[16]
            , (com.github.mikephil.charting.charts.LineChart) bindings[44]
            , (com.lmj.continuousnestedview.QMUIContinuousNestedTopLinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[32]
            , (androidx.recyclerview.widget.RecyclerView) bindings[47]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[2]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (com.lmj.continuousnestedview.QMUIContinuousNestedScrollLayout) bindings[0];
        // Clears the mapping tags of both untracked views once they are held in the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Makes this binding the toolBar's container, so a rebind the toolBar requests is routed
        // here and runs through executeBindings.
        setContainedBinding(this.toolBar);
        // Stores this binding on the root, so looking up the binding for the root view returns it.
        setRootTag(root);
        // Sets the initial dirty state and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces a pending 0x1 toolBar bit; the next line invalidates toolBar
                // directly, so that work is still done.
                mDirtyFlags = 0x2L;
        }
        toolBar.invalidateAll();
        // Schedules executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the lock is released, since toolBar tracks its own flags; pending work
        // there counts even when this mask is 0.
        if (toolBar.hasPendingBindings()) {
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
        // Forwarded so the included toolBar observes with the same owner.
        toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, reserved for toolBar, is handled; any other id returns false and
        // requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding ToolBar, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets bit 0x1 and returns true to ask for a rebind; e.g. a mask of 0x0
            // becomes 0x1, so hasPendingBindings reports true until executeBindings clears it.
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
            // Cleared before toolBar runs, so a change arriving during that run sets a fresh bit
            // instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs toolBar's pending bindings at once, since this layout binds nothing itself.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): null
    flag mapping end*/
}
