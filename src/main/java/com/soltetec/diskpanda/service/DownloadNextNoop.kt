/*
 * Function object that takes Unit and does nothing; an empty callback.
 */
package com.soltetec.diskpanda.service

internal object DownloadNextNoop : (Unit) -> Unit {
  override fun invoke(it: Unit) {
  }
}
