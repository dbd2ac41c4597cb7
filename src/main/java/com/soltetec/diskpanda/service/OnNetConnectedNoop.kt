/*
 * Takes Unit and returns without any effect; a ready-made empty callback.
 */
package com.soltetec.diskpanda.service

internal object OnNetConnectedNoop : (Unit) -> Unit {
  override fun invoke(it: Unit) {
  }
}
