/*
 * Exposes the activity_find_psw layout as typed fields: an EditText, a TextView and a nested
 * CommonTitleBarLayoutBinding for an included title bar. The included bar is kept as a binding
 * rather than a raw view. Static factories inflate the layout or bind an existing view. The
 * overloads without a component forward the default binding component to deprecated variants.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityFindPswBinding extends ViewDataBinding {
  @NonNull
  public final EditText etAccount;

  /**
   * Held as its own binding, so the title bar's views are reached through toolbar's fields rather
   * than directly here.
   */
  @NonNull
  public final CommonTitleBarLayoutBinding toolbar;

  @NonNull
  public final TextView tvSend;

  protected ActivityFindPswBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAccount, CommonTitleBarLayoutBinding toolbar, TextView tvSend) {
    // _localFieldCount is the number of observed slots; the concrete binding passes 1 here for the
    // toolbar.
    super(_bindingComponent, _root, _localFieldCount);
    this.etAccount = etAccount;
    this.toolbar = toolbar;
    this.tvSend = tvSend;
  }

  @NonNull
  public static ActivityFindPswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityFindPswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root. Attachment happens only when attachToRoot is true.
    return ViewDataBinding.<ActivityFindPswBinding>inflateInternal(inflater, R.layout.activity_find_psw, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFindPswBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityFindPswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, leaving the view detached.
    return ViewDataBinding.<ActivityFindPswBinding>inflateInternal(inflater, R.layout.activity_find_psw, null, false, component);
  }

  public static ActivityFindPswBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityFindPswBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from activity_find_psw for this cast to hold.
    return (ActivityFindPswBinding)bind(component, view, R.layout.activity_find_psw);
  }
}
