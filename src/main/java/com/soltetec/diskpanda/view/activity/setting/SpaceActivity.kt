/*
 * Shows the signed-in user's storage quota as text labels for total, used and free space, plus a
 * percentage ring. All of these values are read once from cached user info in initView. The bound
 * presenter requests nothing.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.widget.CirclePercentView

class SpaceActivity : BaseMvpActivity<SpacePresenter>(), SpaceContract.View {
    companion object {
        /**
         * A null context is ignored, so callers need not check it first.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SpaceActivity::class.java))
        }
    }

    override fun initView() {

        // With no cached user, the space labels and the ring keep their layout defaults.
        val user = UserDataHelper.getInstance().getUserInfo()
        if (user != null) {
            findViewById<TextView>(R.id.tvCircleTotalSpace).text =
                "used of " + FileUtils.byte2FitMemorySize(user.quota)
            findViewById<TextView>(R.id.tvFreeSpace).text =
                "Free space ${FileUtils.byte2FitMemorySize(user.quota - user.quota_used)}"
            findViewById<TextView>(R.id.tvCircleUsedSpace).text =
                FileUtils.byte2FitMemorySize(user.quota_used)
            findViewById<TextView>(R.id.tvUsedSpace).text =
                "Used space ${FileUtils.byte2FitMemorySize(user.quota_used)}"
            // The 100.0f factor makes the division floating-point, so a quota_used of 300 against
            // a quota of 1024 gives 29.296875 rather than a truncated whole number.
            findViewById<CirclePercentView>(R.id.usedProgress).setPercentage(user.quota_used * 100.0f / user.quota)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "Space"
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

    }

    override fun bindPresenter(): SpacePresenter {
        return SpacePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_space
    }

    override fun requestData() {
    }
}
