/*
 * Shows a file-share notice passed in as a parcelable extra and lets the user save the shared file
 * into their own storage. Tapping the save button opens the folder-picking screen for the notice's
 * pk. When that screen returns RESULT_OK, this activity closes. Both start helpers write the
 * notice under the "data" key, and initData reads it back under the same key, so the two must stay
 * in sync.
 */
package com.soltetec.diskpanda.view.activity.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshShareListEvent
import com.soltetec.diskpanda.model.ShareFileNotice
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.activity.MoveFileActivity

import org.greenrobot.eventbus.EventBus

class AddShareFileActivity : BaseSimpleActivity() {
    private var shareFileNotice: ShareFileNotice? = null

    /**
     * This is registered as a property initializer so that registration happens during
     * construction, which AndroidX requires before the activity reaches STARTED. Registering
     * later, for example inside a click listener, throws. Any result other than RESULT_OK,
     * including backing out, leaves this screen open.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        fun start(context: Context?, model: ShareFileNotice?) {
            context?.apply {
                val intent = Intent(this, AddShareFileActivity::class.java)
                intent.putExtras(bundleOf("data" to model))
                startActivity(intent)
            }
        }

        /**
         * Same as start, but sets FLAG_ACTIVITY_NEW_TASK, which Android requires when the context
         * is not an Activity, such as an application or service context. Assigning flags replaces
         * any flags set earlier on the intent.
         */
        fun startNewTask(context: Context?, model: ShareFileNotice?) {
            context?.apply {
                val intent = Intent(this, AddShareFileActivity::class.java)
                intent.putExtras(bundleOf("data" to model))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            resultLauncher.launch(MoveFileActivity.startIntent(this, shareFileNotice?.pk ?: ""))
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvAdd).text =
            "Save to my ${MyApplication.getAppName()}"
        // A missing extra leaves shareFileNotice null. The labels then keep their defaults, and
        // the save button later passes an empty pk.
        val data: ShareFileNotice? = intent.getParcelableExtra("data")
        shareFileNotice = data
        if (data != null) {
            findViewById<TextView>(R.id.tvName).text = data.data?.file_name
            // add_time is scaled by 1000 before formatting; for example, 5 becomes 5000.
            findViewById<TextView>(R.id.tvTime).text = TimeUtils.formatFileTime(data.add_time * 1000)
            findViewById<TextView>(R.id.tvFrom).text = "${data.data?.from_username} shared a file with you"
        }
    }

    private fun addFile() {
        Api.addShareFile(shareFileNotice?.pk, "")
            .request()
            .transformMsg(this)
            .subscribeTo({
                hideLoadingView()
                ToastUtils.showShort("Add failed:" + it.message)
            }, onStart = {
                showLoadingView()
            }, next = {
                hideLoadingView()
                //刷新文件列表
                EventBus.getDefault().post(RefreshFileListEvent())
                //刷新分享列表
                EventBus.getDefault().post(RefreshShareListEvent())
                ToastUtils.showShort("Added to ${MyApplication.getAppName()}")
                finish()
            })
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "File Share"
        findViewById<TextView>(R.id.tvAdd).text = "Save to my ${MyApplication.getAppName()}"
    }

    private fun isHaveMainActivity(): Boolean {
        for (activity in ActivityUtils.getActivityList()) {
            if (activity is MainActivity) {
                return true
            }
        }
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_share_file
    }
}
