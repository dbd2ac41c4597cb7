/*
 * Stores each Disposable it receives in the shared ObjectRef, overwriting the last one, so a later
 * step can dispose it.
 */
package com.soltetec.diskpanda.service

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

internal class PauseDownloadDisposableSaver(
  private val disposable: Ref.ObjectRef<Disposable>
) : (Disposable) -> Unit {
  override fun invoke(it: Disposable) {
    disposable.element = it
  }
}
