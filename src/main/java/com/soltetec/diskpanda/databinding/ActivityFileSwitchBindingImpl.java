/*
 * Builds the switch-screen binding by walking the inflated tree once. The root LinearLayout fills
 * slot 0, eight child views are found by id into slots 1 to 8, and all are cast into the parent's
 * typed fields. The dirty-flag cycle is minimal: invalidateAll sets bit 0x1 and requests a rebind,
 * and executeBindings only clears it.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public class ActivityFileSwitchBindingImpl extends ActivityFileSwitchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llToolBar, 1);
    sViewsWithIds.put(com.topspeed.febbox.R.id.ivBack, 2);
    sViewsWithIds.put(com.topspeed.febbox.R.id.tvTitle, 3);
    sViewsWithIds.put(com.topspeed.febbox.R.id.llReview, 4);
    sViewsWithIds.put(R.id.ivReview, 5);
    sViewsWithIds.put(com.topspeed.febbox.R.id.tvTopReviewNum, 6);
    sViewsWithIds.put(com.topspeed.febbox.R.id.ivMore, 7);
    sViewsWithIds.put(com.topspeed.febbox.R.id.viewPager, 8);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityFileSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 slots: the root in slot 0 plus the eight ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityFileSwitchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are read out of order to fit the alphabetical parameter list, for example ivBack from
    // slot 2 and ivMore from slot 7. Passing 0 local fields means nothing is observed.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (skin.support.widget.SkinCompatTextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (androidx.viewpager2.widget.ViewPager2) bindings[8]
        );
    // The root is kept privately and not exposed as a public field.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Nothing is stored; true is returned for any id and value.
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
