/*
 * Exposes the four views of activity_wifi_upload_subtitle as typed fields: a back image, a second
 * image, a list and an address text view. The static factories either inflate that layout or bind
 * a tree that is already inflated. Both paths go through library calls keyed by
 * R.layout.activity_wifi_upload_subtitle, which create the concrete subclass and feed the found
 * views into the protected constructor. After construction, the fields are read-only references
 * for as long as the binding lives.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.R;

/**
 * Typed access to the views of activity_wifi_upload_subtitle.
 * Each field is looked up once when the binding is built, so callers never need findViewById.
 */
public abstract class ActivityWifiUploadSubtitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Only the view itself is held; an adapter and a layout manager still have to be set by the
   * caller before rows show.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the text view only; its text is never set here, so whatever the layout declares stays
   * until the caller changes it.
   */
  @NonNull
  public final TextView tvIpAddress;

  /**
   * The views are ordered alphabetically by field name; because imageView and ivBack have the same
   * type, passing them the other way round would not fail but would swap the two references.
   */
  protected ActivityWifiUploadSubtitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, ImageView ivBack, RecyclerView recyclerView,
      TextView tvIpAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.tvIpAddress = tvIpAddress;
  }

  @NonNull
  public static ActivityWifiUploadSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, null unless the app has installed one through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityWifiUploadSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWifiUploadSubtitleBinding>inflateInternal(inflater, R.layout.activity_wifi_upload_subtitle, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWifiUploadSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityWifiUploadSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is returned unattached and without a parent, so its layout_ attributes only take
    // effect once the caller adds it to a container.
    return ViewDataBinding.<ActivityWifiUploadSubtitleBinding>inflateInternal(inflater, R.layout.activity_wifi_upload_subtitle, null, false, component);
  }

  public static ActivityWifiUploadSubtitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityWifiUploadSubtitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Intended for a view that already came from activity_wifi_upload_subtitle, for example after
    // setContentView; the cast depends on the library picking the class by that layout id.
    return (ActivityWifiUploadSubtitleBinding)bind(component, view, R.layout.activity_wifi_upload_subtitle);
  }
}
