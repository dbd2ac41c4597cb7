/*
 * Wires the find-password layout, including a nested title-bar binding, and keeps that child in
 * step with this one. The constructor maps four slots: the root, the included toolbar binding, the
 * account field and the send text. It then registers the toolbar as a contained binding and marks
 * everything dirty. Invalidation, pending checks, the lifecycle owner and binding passes are each
 * forwarded to the toolbar. A change on the toolbar, reported as local field 0, sets dirty bit
 * 0x1.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.soltetec.diskpanda.BR;
import com.soltetec.diskpanda.R;

public class ActivityFindPswBindingImpl extends ActivityFindPswBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Size 4 matches the slot count in the constructor. setIncludes at index 0 says the root holds
    // one include, tagged common_title_bar_layout, whose binding goes into slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"common_title_bar_layout"},
        new int[] {1},
        new int[] {com.soltetec.diskpanda.R.layout.common_title_bar_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.etAccount, 2);
    sViewsWithIds.put(com.topspeed.febbox.R.id.tvSend, 3);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityFindPswBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityFindPswBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field, slot 0, observes the toolbar binding, and onFieldChange matches that slot.
    super(bindingComponent, root, 1
        , (android.widget.EditText) bindings[2]
        , (com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Makes this binding the toolbar's container, so the toolbar's rebinds are driven through this
    // binding.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is flag 1, the whole-layout bit. The toolbar bit 0x1 is set only by onChangeToolbar,
      // and the toolbar is invalidated separately next.
      mDirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Also reports pending when only the toolbar has work, even if this binding's own flags are
    // clear.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Keeps the included binding on the same lifecycle owner as this one.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBinding Toolbar, int fieldId) {
    switch (fieldId) {
      // Only a whole-object change, BR._all, marks the toolbar bit. Any other field id returns
      // false and leaves the flags unchanged.
      case BR._all: {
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
      mDirtyFlags = 0;
    }
    // Runs the toolbar's pending bindings inside this pass, because a contained binding relies on
    // its container to run it.
    executeBindingsOn(toolbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): null
    flag mapping end*/
}
