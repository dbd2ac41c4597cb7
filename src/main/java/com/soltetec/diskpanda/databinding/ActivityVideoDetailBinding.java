/*
 * Gives typed access to the views of the activity_video_detail layout: a poster area, link and
 * no-link frames, an IMDb background image, text views for name, file, size, time, rating and
 * description, and the binding of an included title bar. A concrete subclass supplies the resolved
 * views through the protected constructor, which only stores them. The static inflate overloads
 * build the binding for R.layout.activity_video_detail, either from DataBindingUtil's default
 * component or from a given one, and bind wraps a root that was already inflated.
 */
package com.soltetec.diskpanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

public abstract class ActivityVideoDetailBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clVideoInfo;
    @NonNull
    public final FrameLayout flHolder;
    @NonNull
    public final FrameLayout flNoLink;
    @NonNull
    public final FrameLayout flPoster;
    @NonNull
    public final ImageView ivImdbBg;
    @NonNull
    public final ImageView ivLink;
    @NonNull
    public final ImageView ivPoster;
    @NonNull
    public final LinearLayout llStar;
    /**
     * Unlike the other fields, this holds the included title bar's binding, not a View.
     */
    @NonNull
    public final CommonTitleBarLayoutBinding titleBar;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvSize;
    @NonNull
    public final TextView tvStar;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvVideoInfo;
    @NonNull
    public final TextView tvVideoName;

    /**
     * The parameters follow alphabetical field order, so a subclass has to pass views in that
     * order and not in the order they appear in the layout.
     */
    protected ActivityVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clVideoInfo
        , FrameLayout flHolder
        , FrameLayout flNoLink
        , FrameLayout flPoster
        , ImageView ivImdbBg
        , ImageView ivLink
        , ImageView ivPoster
        , LinearLayout llStar
        , CommonTitleBarLayoutBinding titleBar
        , TextView tvDesc
        , TextView tvFileName
        , TextView tvSize
        , TextView tvStar
        , TextView tvTime
        , TextView tvVideoInfo
        , TextView tvVideoName
    ) {
        // The base class receives the component, the root and the number of local fields a
        // subclass observes.
        super(_bindingComponent, _root, _localFieldCount);
        this.clVideoInfo = clVideoInfo;
        this.flHolder = flHolder;
        this.flNoLink = flNoLink;
        this.flPoster = flPoster;
        this.ivImdbBg = ivImdbBg;
        this.ivLink = ivLink;
        this.ivPoster = ivPoster;
        this.llStar = llStar;
        this.titleBar = titleBar;
        this.tvDesc = tvDesc;
        this.tvFileName = tvFileName;
        this.tvSize = tvSize;
        this.tvStar = tvStar;
        this.tvTime = tvTime;
        this.tvVideoInfo = tvVideoInfo;
        this.tvVideoName = tvVideoName;
    }

    @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload, passing the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        // attachToRoot decides whether the inflated root is added to root; with a null root it
        // stays detached.
        return ViewDataBinding.<ActivityVideoDetailBinding>inflateInternal(inflater, R.layout.activity_video_detail, root, attachToRoot, component);
    }
    @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the two-argument form, which passes no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {

        // Fixed null parent and false: the caller places the returned root itself.
        return ViewDataBinding.<ActivityVideoDetailBinding>inflateInternal(inflater, R.layout.activity_video_detail, null, false, component);
    }
    public static ActivityVideoDetailBinding bind(@NonNull View view) {
        // Applies the default component to a view that already exists.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityVideoDetailBinding bind(@NonNull View view, @Nullable Object component) {

        // The cast holds only if view is the root of an activity_video_detail layout, because the
        // layout id decides which binding class is created.
        return (ActivityVideoDetailBinding) ActivityVideoDetailBinding.bind(component, view, R.layout.activity_video_detail);
    }

}
