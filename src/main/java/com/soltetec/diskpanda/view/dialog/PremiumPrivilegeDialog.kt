/*
 * Shows a full-width premium privilege dialog whose banner image follows the app's night-mode
 * setting, loaded with Glide, and which closes from its close icon.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.widget.ImageView
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.topspeed.febbox.R

class PremiumPrivilegeDialog(context: Context) : BaseCenterDialog(context) {

    override fun initView() {

    }

    override fun initListener() {
        // The safe call means a layout without an ivClose view simply gets no close listener
        // instead of crashing.
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
        // Night mode uses the premium_privilege drawable and day mode uses the
        // premium_privilege_white variant.
        val photo = if (SettingManager.isNightMode()) {
            com.soltetec.diskpanda.R.drawable.premium_privilege
        } else {
            com.soltetec.diskpanda.R.drawable.premium_privilege_white
        }
        GlideUtils.load(context, photo, findViewById(R.id.imageView))
    }

    override fun initDialogWidth(): Float {
        return 1f
    }

    override fun initLayoutId(): Int {
        return com.soltetec.diskpanda.R.layout.dialog_premium_privilege
    }
}
