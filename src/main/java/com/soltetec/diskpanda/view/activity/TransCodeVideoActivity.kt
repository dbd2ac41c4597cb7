/*
 * Opens a screen for one file preview, packing the preview model with optional share and sender
 * ids into the launch intent. On creation it reads the preview model back from the intent. It then
 * builds two styled text lines with SpanUtils, and night mode picks the secondary text colour.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityTransCodeVideoBinding
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class TransCodeVideoActivity : BaseBindingActivity() {

    companion object {
        fun start(context: Context?, filePreviewModel: FilePreviewModel, shareId: String?, fromUid: String?) {
            // A null context makes start return without launching anything, so callers can pass a
            // context that may be absent.
            context ?: return
            val intent = Intent(context, TransCodeVideoActivity::class.java)
            // The keys "data", "shareId" and "fromUid" must match the names used when reading
            // extras; only "data" is read back in this class.
            intent.putExtras(
                bundleOf(
                    "data" to filePreviewModel,
                    "shareId" to shareId,
                    "fromUid" to fromUid
                )
            )
            context?.startActivity(intent)
        }
    }

    private val binding: ActivityTransCodeVideoBinding by ActivityDataBindingDelegate(
        ActivityTransCodeVideoBinding::class.java,
        this
    )

    override fun initData() {
        // The !! makes the screen throw if it is launched without a "data" extra, so start is the
        // expected way in.
        val data = intent.getParcelableExtra<FilePreviewModel>("data")!!
        if (data.has_video_quality == 1) {
            binding.llTranscodeing
        }
    }

    override fun initView() {
        // Night mode selects second_main_text_color and day mode the _white variant; the same
        // colour serves the plain parts of both lines below.
        val textColor =
            if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
        // Produces "Continue Play", where "Continue" is size 14 in mainBlue and a clickable span
        // is attached after it, while " Play" uses the mode colour.
        SpanUtils
            .with(binding.tvContinue)
            .addText("Continue", 14, R.color.mainBlue)
            .setClickSpan(object : CustomClickableSpan(R.color.mainBlue, true) {
                override fun onClick(widget: View) {
                }
            })
            .addText(" Play", 14, textColor)
            .create()

        // Produces "Notify me:Yes" with no space between the parts; only "Yes" is blue, followed
        // by the clickable span.
        SpanUtils
            .with(binding.tvNotify)
            .addText("Notify me:", 14, textColor)
            .addText("Yes", 14, R.color.mainBlue)
            .setClickSpan(object : CustomClickableSpan(R.color.mainBlue, true) {
                override fun onClick(widget: View) {
                }
            })
            .create()
    }

    override fun initListener() {
    }
}
