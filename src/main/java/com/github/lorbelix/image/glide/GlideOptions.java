/*
 * RequestOptions subclass whose apply and clone cast the base result back to GlideOptions, so
 * chained calls keep the subclass type.
 */
package com.github.lorbelix.image.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of this app's Glide API: RequestOptions whose apply and clone keep the
 * GlideOptions type, so GlideRequests can tell its own options from plain ones.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @NonNull
  @CheckResult
  @Override
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideOptions clone() {
    // The base copy goes through Object.clone, which keeps the runtime class, so the cast holds.
    return (GlideOptions) super.clone();
  }
}
