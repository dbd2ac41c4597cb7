/*
 * Runs onLoading whenever a Disposable arrives, without keeping the Disposable.
 */
package com.soltetec.diskpanda.service

import io.reactivex.disposables.Disposable

internal class StartAllTaskLoadingHandler(
  private val onLoading: () -> Unit
) : (Disposable) -> Unit {
  override fun invoke(it: Disposable) {
    onLoading.invoke()
  }
}
