/*
 * Accepts a Unit value and does nothing, serving as an empty callback.
 */
package com.soltetec.diskpanda.service

internal object DeleteFolderDownloadNoop : (Unit) -> Unit {
  override fun invoke(it: Unit) {
  }
}
