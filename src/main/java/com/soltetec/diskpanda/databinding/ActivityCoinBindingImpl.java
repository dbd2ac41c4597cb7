/*
 * Binds the coin screen and keeps the coin amount text in step with the activity's observable
 * coinAmount field. setActivity and changes to that field set bits in mDirtyFlags. Bit 0x1 is the
 * title bar, 0x2 the coin amount field, 0x4 the activity and 0x8 a full rebind. executeBindings
 * snapshots and clears the mask, then re-reads the text when any bit in 0xe is set. It
 * re-registers the field it read, so later sets on that field flag bit 0x2 through onFieldChange.
 * The title bar's bindings run at the end of each pass.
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
 * Binds the views of layout/activity_coin.
 */
public class ActivityCoinBindingImpl extends ActivityCoinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root, 1 the coin amount text, 2 the included title bar, 3 the
        // package list and 4 the pay text.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits inside the view at index 0, and its binding is stored at index 2.
        sIncludes.setIncludes(0, 
            new String[] {"common_title_bar_layout"},
            new int[] {2},
            new int[] {R.layout.common_title_bar_layout});
        // Only views without expressions are listed by id. tvCoinAmount, at index 1, carries an
        // expression, so mapBindings finds it through its binding tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvPackage, 3);
        sViewsWithIds.put(R.id.tvPay, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView tvCoinAmount;

    public ActivityCoinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: 0 is the title bar binding and 1 is the ObservableField registered in
        // executeBindings.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCoinAmount = (android.widget.TextView) bindings[1];
        // Clears the binding tag once the view has been mapped.
        this.tvCoinAmount.setTag(null);
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside the mask 0xe, so the first pass and every full invalidation also
                // set the coin text.
                mDirtyFlags = 0x8L;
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
        // Only BR.activity is accepted. Any other id returns false, which tells the caller that
        // this layout lacks that variable.
        if (BR.activity == variableId) {
            setActivity((com.soltetec.diskpanda.view.activity.CoinActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.soltetec.diskpanda.view.activity.CoinActivity Activity) {
        // Example: after setActivity the mask holds 0x4, and 0x4 & 0xe is nonzero, so the next
        // pass re-reads coinAmount from the new activity.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding's activity property that it changed.
        notifyPropertyChanged(BR.activity);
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
            case 1 :
                // Local field 1 is the coin amount field. Its changes arrive here because
                // executeBindings registered it.
                return onChangeActivityCoinAmount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityCoinAmount(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        // Sets 0x2, which lies inside 0xe, so the next pass reads the new string. Other field ids
        // are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        // mActivity is read once, so the whole pass works from one value even if setActivity runs
        // meanwhile.
        com.soltetec.diskpanda.view.activity.CoinActivity activity = mActivity;
        androidx.databinding.ObservableField<java.lang.String> activityCoinAmount = null;
        java.lang.String activityCoinAmountGet = null;

        // 0xe covers bits 0x2, 0x4 and 0x8. A pass caused only by the title bar has mask 0x1, and
        // 0x1 & 0xe is 0, so the text step is skipped.
        if ((dirtyFlags & 0xeL) != 0) {
                if (activity != null) {
                    // read activity.coinAmount
                    activityCoinAmount = activity.getCoinAmount();
                }
                // Points local field 1 at the current field and drops the old subscription. With a
                // null activity or field it only unregisters, so a replaced field no longer
                // triggers rebinds.
                updateRegistration(1, activityCoinAmount);
                if (activityCoinAmount != null) {
                    // read activity.coinAmount.get()
                    activityCoinAmountGet = activityCoinAmount.get();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // With a null activity or an empty field, null is passed here, and the text view shows
            // no text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCoinAmount, activityCoinAmountGet);
        }
        // The title bar's bindings run after this screen's own views are set.
        executeBindingsOn(toolBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): activityCoinAmount
        flag 2 (0x4L): activity
        flag 3 (0x8L): null
    flag mapping end*/
}
