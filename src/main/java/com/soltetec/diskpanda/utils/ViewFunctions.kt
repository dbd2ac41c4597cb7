/*
 * Forwards each call to the CommonExt extension of the same name. For the view helpers the null
 * check is made here, so those extensions never see a null view or layout.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/*
 * The helpers of CommonExt.kt in call form (`visible(view)` for `view.visible()`), as the adapters
 * and screens use them. A null view is left alone.
 */

fun visible(view: View?) {
    view?.visible()
}

fun gone(view: View?) {
    view?.gone()
}

fun invisible(view: View?) {
    view?.invisible()
}

/** dp to pixels. */
fun dp2Px(dp: Int): Int = dp.dp2Px()

fun format2(value: Int): String = value.format2()

/** Sets the text color from a color resource. */
fun textColor(textView: TextView?, colorId: Int) {
    textView?.textColor(colorId)
}

fun initColor(layout: SwipeRefreshLayout?) {
    layout?.initColor()
}

/** True when index is a position of list (a null list has none). */
fun checkIndexLegal(index: Int, list: List<*>?): Boolean {
    // Example: for a list of size 3, indexes 0 to 2 give true and -1 or 3 give false. A null list
    // gives false for every index.
    return index >= 0 && index < (list?.size ?: 0)
}

/** The color of a color resource (`colorInt(context, R.color.x)`). */
fun colorInt(context: Context?, colorId: Int): Int = context.colorInt(colorId)

/** The color of this color resource id (`R.color.x.colorInt()`). */
fun Int.colorInt(): Int = colorInt(this)
