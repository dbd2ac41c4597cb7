/*
 * Delegates every Method call to a swappable method; init does nothing while it is null, and
 * newSpannable throws.
 */
package com.soltetec.diskpanda.view.widget.at

import android.text.Spannable
import android.widget.EditText

class MethodContext:Method {
  var method: Method?=null
  override fun init(editText: EditText) {
    method?.init(editText)
  }

  override fun newSpannable(user: User): Spannable {
    return method?.newSpannable(user)?:throw NullPointerException("method: null")
  }
}
