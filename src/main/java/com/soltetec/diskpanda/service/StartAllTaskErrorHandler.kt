/*
 * Ignores the Throwable it receives and just calls onError with no arguments.
 */
package com.soltetec.diskpanda.service

internal class StartAllTaskErrorHandler(
  private val onError: () -> Unit
) : (Throwable) -> Unit {
  override fun invoke(it: Throwable) {
    onError.invoke()
  }
}
