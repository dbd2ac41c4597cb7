/*
 * Holds typed references to the views of the login language screen and offers static factories
 * that create the binding. The screen's views are an edit text, a list, the included title bar
 * binding and a country text view. The inflate overloads build a new view tree from
 * activity_choose_login_language, while bind wraps a view that was already inflated from it. The
 * overloads without a component pass DataBindingUtil's default component on to the deprecated
 * ones, which call ViewDataBinding's inflateInternal or bind with this layout's id. The final
 * fields are set only by the constructor, which the subclass calls with views from its mapped
 * array.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_choose_login_language.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityChooseLoginLanguageBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTitleBarLayoutBinding toolBar;

  @NonNull
  public final TextView tvIpCountry;

  protected ActivityChooseLoginLanguageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editText, RecyclerView recyclerView,
      CommonTitleBarLayoutBinding toolBar, TextView tvIpCountry) {
    // The local field count sizes the superclass's table of observed objects; the subclass passes
    // 1 for the title bar.
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.recyclerView = recyclerView;
    this.toolBar = toolBar;
    this.tvIpCountry = tvIpCountry;
  }

  @NonNull
  public static ActivityChooseLoginLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the new view is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityChooseLoginLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseLoginLanguageBinding>inflateInternal(inflater, R.layout.activity_choose_login_language, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseLoginLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root must be attached by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityChooseLoginLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag give a detached view tree with no parent layout parameters.
    return ViewDataBinding.<ActivityChooseLoginLanguageBinding>inflateInternal(inflater, R.layout.activity_choose_login_language, null, false, component);
  }

  public static ActivityChooseLoginLanguageBinding bind(@NonNull View view) {
    // Use this when the view was inflated elsewhere, for example by setContentView, and only the
    // binding is needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityChooseLoginLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed to this layout's id.
    return (ActivityChooseLoginLanguageBinding)bind(component, view, R.layout.activity_choose_login_language);
  }
}
