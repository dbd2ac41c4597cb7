/*
 * Declares typed references for the coin screen and a bindable activity variable that the layout's
 * expressions read. The referenced views are a package list, the included title bar binding and a
 * pay text view. The inflate overloads create a new view tree from activity_coin, and bind wraps
 * an existing one. The default-component overloads delegate to the deprecated ones, which call
 * ViewDataBinding's inflateInternal or bind with this layout's id. The subclass implements
 * setActivity, so that setting the variable also schedules a rebind of the text that depends on
 * it.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.view.activity.CoinActivity;

/**
 * Typed access to the views of activity_coin.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityCoinBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvPackage;

  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvPay;

  /**
   * The activity read by the layout's expressions. It stays null until setActivity is called, and
   * the subclass then treats it as the source of the coin amount.
   */
  @Bindable
  protected CoinActivity mActivity;

  protected ActivityCoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvPackage, CommonTitleBarLayoutBinding toolBar, TextView tvPay) {
    // The subclass passes 2 here: one slot for the title bar and one for the activity's observed
    // coin amount.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPackage = rvPackage;
    this.toolBar = toolBar;
    this.tvPay = tvPay;
  }

  /**
   * The subclass implementation also marks the variable dirty and requests a rebind; assigning
   * mActivity directly would skip both.
   */
  public abstract void setActivity(@Nullable CoinActivity Activity);

  @Nullable
  public CoinActivity getActivity() {
    // Returns the last value given to setActivity, or null if none was set.
    return mActivity;
  }

  @NonNull
  public static ActivityCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only provides layout parameters for the new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCoinBinding>inflateInternal(inflater, R.layout.activity_coin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and the caller must attach it.
    return ViewDataBinding.<ActivityCoinBinding>inflateInternal(inflater, R.layout.activity_coin, null, false, component);
  }

  public static ActivityCoinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityCoinBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from activity_coin; the cast holds because the lookup is keyed
    // to that layout id.
    return (ActivityCoinBinding)bind(component, view, R.layout.activity_coin);
  }
}
