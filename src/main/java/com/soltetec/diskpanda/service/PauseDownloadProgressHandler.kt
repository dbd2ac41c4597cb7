/*
 * Handles each pause-progress item. A Long triggers loading. Any other value, null included,
 * disposes the stored subscription if one is set and then reports success.
 */
package com.soltetec.diskpanda.service

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

internal class PauseDownloadProgressHandler(
  private val loading: () -> Unit,
  private val disposable: Ref.ObjectRef<Disposable>,
  private val success: () -> Unit
) : (Any?) -> Unit {
  override fun invoke(it: Any?) {
    if (it is Long) {
      loading.invoke()
    } else {
      disposable.element?.dispose()
      success.invoke()
    }
  }
}
