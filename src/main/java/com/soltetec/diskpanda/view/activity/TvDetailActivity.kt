/*
 * Full-screen host activity that passes everything it is given to an ImdbBindTvFragment. The
 * values are a file preview, video info, share id, sender id and read-only and share flags. start
 * packs these into the intent under string keys. initData reads them back under the same keys and
 * adds the fragment into frameLayout, so any key rename must change both places together.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityTvDetailBinding
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.view.fragment.detail.ImdbBindTvFragment
import com.topspeed.febbox.R

class TvDetailActivity : BaseBindingActivity() {

    private val binding: ActivityTvDetailBinding by ActivityDataBindingDelegate(
        ActivityTvDetailBinding::class.java,
        this
    )

    companion object {
        fun start(
            context: Context,
            filePreviewModel: FilePreviewModel?,
            videoInfo: VideoInfo?,
            shareFid: String?,
            fromUid: String?,
            parentReadOnly: Int,
            isShare: Int
        ) {
            // Both models are nullable here, but initData dereferences them with !!. Passing null
            // for either makes the activity throw when it starts.
            val intent = Intent(context, TvDetailActivity::class.java)
            intent.putExtra("filePreviewModel", filePreviewModel)
            intent.putExtra("videoInfo", videoInfo)
            intent.putExtra("shareFid", shareFid)
            intent.putExtra("fromUid", fromUid)
            // The two int flags are read back with a default of 0, so a missing extra behaves
            // exactly like passing 0.
            intent.putExtra("parentReadOnly", parentReadOnly)
            intent.putExtra("isShare", isShare)
            context.startActivity(intent)
        }
    }

    override fun needFullscreen(): Boolean = true

    override fun initData() {
        val frame = binding.frameLayout
        val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("filePreviewModel")!!
        val videoInfo = intent.getParcelableExtra<VideoInfo>("videoInfo")!!
        val shareFid = intent.getStringExtra("shareFid")
        val fromUid = intent.getStringExtra("fromUid")
        val parentReadOnly = intent.getIntExtra("parentReadOnly", 0)
        // The value stored under "isShare" reaches the fragment as its shareType argument.
        val shareType = intent.getIntExtra("isShare", 0)
        // A new fragment is built from the unpacked extras and placed into the frameLayout
        // container of this layout.
        FragmentUtils.add(
            supportFragmentManager,
            ImdbBindTvFragment.newInstance(
                filePreviewModel,
                videoInfo,
                shareFid,
                fromUid,
                parentReadOnly,
                shareType
            ),
            R.id.frameLayout
        )
    }

    override fun initView() {
    }

    override fun initListener() {
    }
}
