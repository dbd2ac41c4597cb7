/*
 * Zero-argument callback with an empty body, usable wherever a () -> Unit is required.
 */
package com.soltetec.diskpanda.service

internal object PauseDownloadNoop : () -> Unit {
  override fun invoke() {
  }
}
