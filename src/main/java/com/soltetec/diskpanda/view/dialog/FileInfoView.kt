/*
 * A bottom popup whose content is inflated from file_info_layout; it adds no behaviour of its own.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context

import com.lxj.xpopup.core.BottomPopupView
import com.soltetec.diskpanda.R

class FileInfoView(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.file_info_layout
    }
}
