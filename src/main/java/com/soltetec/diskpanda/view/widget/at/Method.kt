/*
 * Contract for inserting a user mention into an EditText as a Spannable.
 */
package com.soltetec.diskpanda.view.widget.at

import android.text.Spannable
import android.widget.EditText

interface Method {
  fun init(editText: EditText)
  fun newSpannable(user:User):Spannable
}
