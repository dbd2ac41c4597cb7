/*
 * Turns a Unit result into a call to the zero-argument onSuccess callback.
 */
package com.soltetec.diskpanda.service

internal class StartAllTaskSuccessHandler(
  private val onSuccess: () -> Unit
) : (Unit) -> Unit {
  override fun invoke(it: Unit) {
    onSuccess.invoke()
  }
}
