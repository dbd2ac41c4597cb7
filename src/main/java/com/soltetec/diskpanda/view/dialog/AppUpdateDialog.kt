/*
 * Shows a bottom dialog announcing an app update, with a title and HTML content whose links are
 * clickable. The cancel flag decides the mode. When it is true, the dialog can be dismissed and
 * the update button closes it after opening the store. When it is false, the dialog cannot be
 * cancelled and a forced-update notice is shown.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.config.ConfigUtils

class AppUpdateDialog(
    context: Context,
    private val title: String?,
    private val content: String?,
    private val cancel: Boolean = false
) : BaseBottomDialog(context) {

    override fun initLayoutId(): Int {
        return R.layout.dialog_app_update
    }

    override fun initListener() {
       findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
           context.startGooglePlay()
           if (cancel) dismiss()
       }
    }

    override fun initData() {
        // With cancel false, neither back nor an outside tap closes the dialog, and the update
        // button does not dismiss it either.
        setCancelable(cancel)
        setCanceledOnTouchOutside(cancel)
        if (cancel) {
            findViewById<TextView>(R.id.tvForce).gone()
        } else {
            findViewById<TextView>(R.id.tvForce).visible()
           // The notice text comes from the apk_info_min config value and falls back to a fixed
           // message when that value is null or blank.
           val resp = ConfigUtils.readStringConfig("apk_info_min")
            if (resp.isNullOrBlank()) {
                findViewById<TextView>(R.id.tvForce).text = "You need to update your FebBox, we don't support this version now!"
            } else {
                findViewById<TextView>(R.id.tvForce).text = resp
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(content, 63)
        } else {
            findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(content)
        }
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Tries the Play Store app first by pinning the market intent to its package. If no activity
     * resolves the intent, or launching throws ActivityNotFoundException, it opens the store page
     * in a browser instead.
     */
    private fun Context.startGooglePlay() {
        try {
            val uri = "market://details?id=com.topspeed.febbox"
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(uri)
                setPackage("com.android.vending")
            }
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
              CommonUtils.startBrowser(this, "https://play.google.com/store/apps/details?id=com.topspeed.febbox")
            }
        } catch (e: ActivityNotFoundException) {
            CommonUtils.startBrowser(this, "https://play.google.com/store/apps/details?id=com.topspeed.febbox")
        }
    }
}
