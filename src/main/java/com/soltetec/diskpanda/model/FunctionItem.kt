/*
 * Holds one entry whose hint and newNotice can change later, while name, resId and function stay
 * fixed.
 */
package com.soltetec.diskpanda.model

data class FunctionItem(
  val name: String? = null,
  val resId: Int = 0,
  val function: AccountFunction? = null,
  var hint: String? = null,
  var newNotice: Boolean = false
)
