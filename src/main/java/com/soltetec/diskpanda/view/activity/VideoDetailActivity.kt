/*
 * Shows a video file's name, date and size from the FilePreviewModel passed in the intent, then
 * asks the server for the IMDb record bound to that file and shows one of three states: no link,
 * linked but details pending, or full details. getDetail handles both the first load and every
 * reload: it re-reads the extra, refills the header fields and sends the request again. The
 * imdb_id from the last successful reply is kept in imdbId, so both tap targets open
 * ImdbBindFragment with the current binding.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityVideoDetailBinding
import com.soltetec.diskpanda.event.RefreshVideoInfoEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.ImdbBindFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoDetailActivity : BaseBindingActivity() {
    val binding: ActivityVideoDetailBinding by ActivityDataBindingDelegate(ActivityVideoDetailBinding::class.java, this)
    /**
     * Assigned in getDetail from the intent extra; the click handlers read it, so it must be set
     * before any tap is handled.
     */
    lateinit var filePreviewModel: FilePreviewModel

    companion object {
        fun start(
            context: Context?,
            filePreviewModel: FilePreviewModel
        ) {
            // A null context launches nothing.
            context?.let {
                it.startActivity(Intent(context, VideoDetailActivity::class.java).also {
                    // The model is sent under the key "data", the same key getDetail reads it back
                    // with.
                    it.putExtras(
                        bundleOf(
                            "data" to filePreviewModel
                        )
                    )
                })
            }
        }
    }

    /**
     * Stays null until a reply arrives, and becomes null or blank when the reply has no binding;
     * it is passed unchanged to the bind dialog.
     */
    var imdbId: String? = null

    override fun initListener() {
        binding.ivLink.setOnClickListener {
            // The link icon and the IMDb banner open the same bind dialog, tagged with the
            // dialog's class name.
            ImdbBindFragment.newInstance(filePreviewModel, imdbId, "", "")
                .show(supportFragmentManager, ImdbBindFragment::class.java.simpleName)

        }
        binding.flNoLink.setOnClickListener {
            //仅提示没有关联影视
        }
        binding.ivImdbBg.setOnClickListener {
            ImdbBindFragment.newInstance(filePreviewModel, imdbId, "", "")
                .show(supportFragmentManager, ImdbBindFragment::class.java.simpleName)
        }

    }

    override fun initData() {
        getDetail()
    }


    private fun getDetail() {
        // The non-null assertion throws if the activity was started without the "data" extra.
        filePreviewModel = intent.getParcelableExtra("data")!!
        binding.tvFileName.text = filePreviewModel.file_name
        // The time is multiplied by 1000 before formatting, so a stored value of 1700 reaches the
        // formatter as 1700000.
        binding.tvTime.text = TimeUtils.formatTime3(filePreviewModel.update_time * 1000)
        binding.tvSize.text = FileUtils.byte2FitMemorySize(filePreviewModel.file_size)
        lifecycleScope.requestApi<VideoInfo> {
            setApi(
                HttpRequest.post("file_imdb_info")
                    .param("oss_fid", filePreviewModel.oss_fid)
                    .request()
            )
            onStart {
                showLoadingPage()
            }
            onSuccess {
                imdbId = it.bind?.imdb_id
                // Both a missing and a blank imdb_id count as unbound.
                if (it.bind?.imdb_id.isNullOrBlank()) {
                    //没有绑定任何影片
                    binding.clVideoInfo.gone()
                    binding.flNoLink.visible()
                } else {
                    // A binding with no imdb_info yet shows the file name and placeholder text in
                    // place of film details.
                    if (it.imdb_info == null) {
                        //绑定了影片，但是没有详情，显示处理中
                        binding.clVideoInfo.visible()
                        binding.ivPoster.gone()
                        binding.flNoLink.gone()
                        binding.flHolder.visible()
                        binding.tvVideoInfo.text = "Updating"
                        binding.tvStar.text = "-"
                        binding.tvVideoName.text = filePreviewModel.file_name
                    } else {
                        binding.clVideoInfo.visible()
                        binding.flNoLink.gone()
                        var imdbInfo = it.imdb_info!!
                        GlideUtils.load(
                            this@VideoDetailActivity,
                            imdbInfo.poster,
                            binding.ivPoster
                        )
                        binding.tvVideoName.text = imdbInfo.title
                        // For example, year 2010, cats "Drama" and runtime 148 give "2010  Drama
                        // 148 min".
                        binding.tvVideoInfo.text =
                            "${imdbInfo.year}  ${imdbInfo.cats}  ${imdbInfo.runtime} min"
                        binding.tvDesc.text = imdbInfo.description
                        // A rating of exactly 0 is treated as no rating and shown as "-.-"; any
                        // other value, such as 7.5, is shown as is.
                        if (imdbInfo.rating == 0.0F) {
                            binding.tvStar.text = "-.-"
                        } else {
                            binding.tvStar.text = imdbInfo.rating.toString()
                        }
                    }
                }
                // The loading page is hidden only on success; after a failure, onFail replaces it
                // with the error page.
                hideLoadingPage()
            }
            onFail {
                showErrorPage()
            }
        }
    }

    override fun loadData() {
        getDetail()
    }

    /**
     * Each RefreshVideoInfoEvent, delivered on the main thread, sends the whole request again and
     * redraws the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshVideoInfoEvent) {
        getDetail()
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun initView() {
        binding.titleBar.tvTitle.text = "Details"
        // The IMDb banner has one image for night mode and a white one for day mode.
        if (SettingManager.isNightMode()) {
            GlideUtils.load(
                this,
                R.mipmap.ic_imdb_bg,
                binding.ivImdbBg
            )
        } else {
            GlideUtils.load(
                this,
                R.mipmap.ic_imdb_bg_white,
                binding.ivImdbBg
            )
        }
    }

}
