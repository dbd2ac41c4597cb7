/*
 * Builds a full-screen movie detail screen with three parts: a poster carousel whose selected page
 * drives a "n / total" counter and a blurred background, a horizontal row of tag chips, and one
 * styled information line. initView pushes the top bars below the status bar. initData fills both
 * lists, wires the carousel and builds the information line. It must run before initListener,
 * which attaches a click handler to the lateinit posterAdapter. The listeners close the screen,
 * open a description dialog, show a file-info popup and scroll the carousel to a tapped poster.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.VideoTagAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.listener.TransparentClickableSpan
import com.soltetec.diskpanda.model.VideoTagModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.view.dialog.FileInfoView
import com.soltetec.diskpanda.view.dialog.VideoDescTextDialog
import com.soltetec.diskpanda.view.widget.carousel.CarouselLayoutManager
import com.soltetec.diskpanda.view.widget.carousel.CenterSnapHelper
import com.soltetec.diskpanda.view.widget.carousel.ScrollHelper
import com.soltetec.diskpanda.view.widget.carousel.ViewPagerLayoutManager

import kotlinx.android.synthetic.main.activity_movie_detail.*

class MovieDetailActivity : BaseMvpActivity<MovieDetailPresenter>(), MovieDetailContract.View {

    // Assigned only in initData; reading it before then, for example in initListener, throws
    // UninitializedPropertyAccessException.
    private lateinit var posterAdapter: BaseQuickAdapter<String, BaseViewHolder>

    // Filled once, from the four-item list built in initData.
    private lateinit var tagAdapter: VideoTagAdapter

    override fun getLayoutResId(): Int = R.layout.activity_movie_detail

    companion object {
        /**
         * Starts the screen with no extras; a null context returns early and nothing is launched.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, MovieDetailActivity::class.java)
            context?.startActivity(intent)
        }
    }

    // Both bars get a top margin equal to the status bar height, because isFullScreen returns true
    // and they would otherwise sit under the status bar.
    override fun initView() {
        CommonUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.llTop), this)
        CommonUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.llTitleBar), this)
    }

    override fun initData() {

        val demoPosters = arrayListOf<String>()
        demoPosters.add("https://images.example/uploadimg/movie/2019/11/12/2019111219530023532.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/12/15/2019121517164430571.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/10/07/2019100700153845013.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/08/03/2019080307344711466.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/07/30/2019073007550175640.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/11/13/2019111310162338709.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/04/21/2019042106483363516.jpg")
        demoPosters.add("https://images.example/uploadimg/movie/2019/07/31/2019073112464465873.jpg")
        // The counter is 1-based from the start, so with the eight posters above it first reads "1
        // / 8".
        tvNum.text = String.format("%s / %s", 1, demoPosters.size)

        // Each row loads its URL string into that row's ImageView through GlideUtils.
        posterAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_video_poster_item, demoPosters) {
            override fun convert(holder: BaseViewHolder, item: String) {
                GlideUtils.load(this@MovieDetailActivity, item, holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView))
            }
        }
        val carouselLayoutManager = CarouselLayoutManager(this, dp2Px(100))
        // On each page change, position is 0-based, so position 2 of 8 shows "3 / 8". The
        // background is then reloaded, blurred, from the same poster URL, and is skipped if
        // getItem returns null.
        carouselLayoutManager.setOnPageChangeListener(object : ViewPagerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tvNum.text = String.format("%s / %s", position + 1, demoPosters.size)
                posterAdapter.getItem(position)?.let {
                    GlideUtils.loadWithBlur(this@MovieDetailActivity, it, ivBg)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val snapHelper = CenterSnapHelper()
        rvPoster.layoutManager = carouselLayoutManager
        rvPoster.adapter = posterAdapter
        snapHelper.attachToRecyclerView(rvPoster)

        val tags = arrayListOf<VideoTagModel>()
        // The range 0..3 is inclusive, so it yields four tags titled EN0, EN1, EN2 and EN3.
        for (i in 0..3) {
            val item = VideoTagModel()
            item.title = "EN${i}"
            tags.add(item)
        }
        tagAdapter = VideoTagAdapter()
        // The tags scroll horizontally in normal, not reversed, order.
        rvTag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvTag.adapter = tagAdapter
        tagAdapter.setNewData(tags)

        // Builds one spannable line for tvInformation: year, rating and length, separated by
        // size-8 bars, with each text part at size 13. Every part uses the same faded white and is
        // spaced by 50. The line ends with a rating icon and a percentage, each of which carries
        // its own transparent click span.
        SpanUtils.with(tvInformation)
                .append("2019").setFontSize(13, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .appendSpace(50)
                .append("|").setFontSize(8, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .appendSpace(50)
                .append("R").setFontSize(13, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .appendSpace(50)
                .append("|").setFontSize(8, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .appendSpace(50)
                .append("90min").setFontSize(13, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .appendSpace(50)
                .append("|").setFontSize(8, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .appendSpace(50)
                .appendImage(CommonUtils.getTomatoImg(90), 2)
                .setClickSpan(object : TransparentClickableSpan() {
                    override fun onClick(widget: View) {

                    }
                })
                .appendSpace(10)
                .append("90%").setFontSize(13, true)
                .setForegroundColor(ContextCompat.getColor(this, R.color.white_30alpha))
                .setClickSpan(object : TransparentClickableSpan() {
                    override fun onClick(widget: View) {

                    }
                })
                .create()
    }

    // Nothing is requested; all content on this screen comes from initData.
    override fun requestData() {

    }

    override fun initListener() {

        ivBack.setOnClickListener { finish() }

        // Tapping a poster smooth-scrolls the carousel to the tapped view. Only the view is used,
        // not the position.
        posterAdapter.setOnItemClickListener { _, view, position ->
            ScrollHelper.smoothScrollToTargetView(rvPoster, view)
        }

        //点开描述
        findViewById<FrameLayout>(R.id.flDesc).setOnClickListener {
            // The text of tvDesc is read at click time, so the dialog shows whatever the view
            // holds when it is tapped.
            VideoDescTextDialog.Builder(this)
                    .setContent(findViewById<TextView>(R.id.tvDesc).text.toString())
                    .create().show()
        }

        findViewById<LinearLayout>(R.id.llFileInfo).setOnClickListener {
            // The file-info popup dims the background and does not move up when the keyboard
            // opens.
            XPopup.Builder(this)
                    .hasShadowBg(true)
                    .moveUpToKeyboard(false)
                    .asCustom(FileInfoView(this)).show()
        }
    }

    // The activity itself is passed as the presenter's lifecycle owner.
    override fun bindPresenter(): MovieDetailPresenter {
        return MovieDetailPresenter(this)
    }

    override fun isFullScreen(): Boolean {
        return true
    }
}
