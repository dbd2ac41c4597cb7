/*
 * Empty () -> Unit callback; invoking it has no effect.
 */
package com.soltetec.diskpanda.service

internal object StartAllNoop : () -> Unit {
  override fun invoke() {
  }
}
