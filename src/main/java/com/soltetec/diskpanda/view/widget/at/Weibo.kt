/*
 * Sets an EditText up for mention spans and builds each mention span from a user's spannedName via
 * the eastat library.
 */
package com.soltetec.diskpanda.view.widget.at

import android.text.Spannable
import android.view.KeyEvent
import android.widget.EditText
import com.branezo.eastat.KeyCodeDeleteHelper
import com.branezo.eastat.NoCopySpanEditableFactory
import com.branezo.eastat.SpanFactory
import com.branezo.eastat.span.DataBindingSpan
import com.branezo.eastat.watcher.SelectionSpanWatcher

object Weibo : Method {
  override fun init(editText: EditText) {
    // The text is cleared before the editable factory and key listener are swapped in.
    editText.setText(null)
    editText.setEditableFactory(NoCopySpanEditableFactory(SelectionSpanWatcher(DataBindingSpan::class)))
    // Returning false leaves every key except a DEL press-down to the EditText's normal handling.
    editText.setOnKeyListener { v, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
        // On DEL press-down, the helper's return value decides whether the event is consumed.
        KeyCodeDeleteHelper.onDelDown((v as EditText).text)
      } else {
        false
      }
    }
  }

  override fun newSpannable(user: User): Spannable {
    return SpanFactory.newSpannable(user.spannedName, user)
  }
}
