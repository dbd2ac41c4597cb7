/*
 * Builds and animates the reader's tool overlay: a top title bar, a bottom toolbar with a chapter
 * seek bar, a floating day/night button and a small action menu, all placed into a RelativeLayout
 * container. initView must run first, since every other method touches the lateinit views it
 * fills. Each bar is parked just outside the container with a negative margin, and show/hide slide
 * the bars in and out with translationY over 200 ms. A single onClick switch routes taps either to
 * the ToolListener or back to the ReadController. The ReadController learns the overlay is gone
 * when currentController is cleared at the end of the hide animation.
 */
package com.android.read.reader.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.android.read.R
import com.android.read.utils.CommUtils
import com.gyf.immersionbar.ImmersionBar

/**
 * The context must be an Activity whenever show or hide runs, because both cast it to read the
 * navigation bar height. destroy sets it to null, so neither can run after that.
 */
class ReadToolController constructor(var context: Context?, val baseController: ReadController) : IReadController, View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    /**
     * The three layouts are inflated once, at construction, with no parent. Their layout params
     * are assigned later by the init methods that add them to the container.
     */
    private val topView : View = View.inflate(context, R.layout.layout_read_title,null)
    private val botView : View = View.inflate(context, R.layout.layout_read_tool, null)
    private val actionView : View = View.inflate(context, R.layout.layout_read_action, null)

    private lateinit var topBackBtn: ImageView
    private lateinit var topPlayBtn: ImageButton
    private lateinit var topListenBtn: ImageButton
    private lateinit var topActioBtn: ImageButton


    private lateinit var actionDetail: TextView
    private lateinit var actionMark: TextView
    private lateinit var topTvBookLink: TextView
    private lateinit var topLlBookLink: LinearLayout
    /**
     * An empty link hides the link row in the top bar. Both show and setBookLink apply this rule.
     */
    private var bookLink: String = ""

    private lateinit var botPrevBtn: TextView
    private lateinit var botNextBtn: TextView
    private lateinit var botSeekBar: SeekBar

    private lateinit var commentBtn: ImageView
    private lateinit var botIndexBtn: ImageView
    private lateinit var botDownloadBtn: ImageView
    private lateinit var botSourceBtn: Button
    private lateinit var botFontBtn: ImageView
    private lateinit var botSettingBtn: ImageView
    private lateinit var dayNightBtn: ImageView

    /**
     * Set to true as soon as the show animation starts, not when it ends, so the property setters
     * below already write into the views while the bars are sliding.
     */
    private var isShowing = false
    private var isActionShowing = false
    /**
     * Pixel sizes filled in by initView. Each is used twice: as the negative margin that hides its
     * bar and as the slide distance that reveals it.
     */
    private var topBarHeight = 0f
    private var botBarHeight = 0f


    var listener: ToolListener? = null

    /**
     * While hidden, only the field is stored. initBotBar copies it into the seek bar once when the
     * bar is built, and show does not reapply it.
     */
    var readProgress: Int = 0
        set(value) {
            field = value
            if (isShowing) {
                botSeekBar.progress = value
            }
        }

    var nightMode: Boolean = false
        set(value) {
            field = value
            if (isShowing) {
                // The icon shows the mode a tap switches to, so night mode displays the day icon.
                dayNightBtn.setImageResource(if (value) R.mipmap.ic_read_day else R.mipmap.ic_read_night)
            }
        }

    var hasMarked: Boolean = false
        set(value) {
            field = value
            // The label is refreshed only while both the overlay and the menu are visible. In
            // every other case showActionMenu rereads hasMarked when it opens.
            if (isShowing && isActionShowing) {
                actionMark.text = if (!value) "添加书签" else "删除书签"
                actionMark.setCompoundDrawablesWithIntrinsicBounds(if (!value) R.mipmap.ic_mark_add else R.mipmap.ic_mark_del, 0, 0, 0)
            }
        }

    /**
     * Clears the container so calling this again does not stack duplicate views. The heights must
     * be computed before the init calls, because initTopBar, initBotBar and initTopAction read
     * them. initBtns runs first, so the bars and the menu added after it are drawn above the
     * day/night button.
     */
    override fun initView(container: RelativeLayout) {
        container.removeAllViews()
        topBarHeight = CommUtils.dpToPx(72f)

        botBarHeight = CommUtils.dpToPx(96f)

        initBtns(container)
        initTopBar(container)
        initBotBar(container)
        initTopAction(container)
    }


    private fun initTopBar(container: RelativeLayout) {
        topBackBtn = topView.findViewById<View>(R.id.titlebar_back) as ImageView
        topPlayBtn = topView.findViewById<View>(R.id.titlebar_play) as ImageButton
        topListenBtn = topView.findViewById<View>(R.id.titlebar_listen) as ImageButton
        topActioBtn = topView.findViewById<View>(R.id.titlebar_action) as ImageButton
        topTvBookLink = topView.findViewById<View>(R.id.tv_link) as TextView
        topLlBookLink = topView.findViewById<View>(R.id.ll_book_link) as LinearLayout
        val barBg = topView.findViewById<View>(R.id.rlToolBar) as RelativeLayout
        topView.setOnClickListener(this)
        topBackBtn.setOnClickListener(this)
        topPlayBtn.setOnClickListener(this)
        topListenBtn.setOnClickListener(this)
        topActioBtn.setOnClickListener(this)
        topLlBookLink.setOnClickListener(this)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // A negative top margin equal to the bar height puts the bar just above the container's
        // top edge. show then translates it by +topBarHeight, so its top moves from -topBarHeight
        // to 0.
        params.topMargin = -topBarHeight.toInt()
        topView.layoutParams = params
        // 留出状态栏
        val lp = barBg.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = CommUtils.dpToPxInt(24f)
        container.addView(topView)
    }

    private fun initBotBar(container: RelativeLayout) {
        botPrevBtn = botView.findViewById<View>(R.id.toolbar_prev_chapter) as TextView
        botNextBtn = botView.findViewById<View>(R.id.toolbar_next_chapter) as TextView
        botSeekBar = botView.findViewById<View>(R.id.toolbar_seek_chapter) as SeekBar
        botSeekBar.progress = readProgress
        botView.setOnClickListener(this)
        botPrevBtn.setOnClickListener(this)
        botNextBtn.setOnClickListener(this)
        botSeekBar.setOnSeekBarChangeListener(this)
        botIndexBtn = botView.findViewById<View>(R.id.toolbar_index) as ImageView
        botDownloadBtn = botView.findViewById<View>(R.id.toolbar_download) as ImageView
        botSourceBtn = botView.findViewById<View>(R.id.toolbar_source) as Button
        botFontBtn = botView.findViewById<View>(R.id.toolbar_font) as ImageView
        botSettingBtn = botView.findViewById<View>(R.id.toolbar_setting) as ImageView
        botIndexBtn.setOnClickListener(this)
        botDownloadBtn.setOnClickListener(this)
        botSourceBtn.setOnClickListener(this)
        botFontBtn.setOnClickListener(this)
        botSettingBtn.setOnClickListener(this)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // This mirrors the top bar at the bottom edge. show translates it by -(botBarHeight +
        // navigation bar height), so on a device with a navigation bar the toolbar stops just
        // above it.
        params.bottomMargin = -botBarHeight.toInt()
        botView.layoutParams = params
        container.addView(botView)
    }


    /**
     * Both 34 dp buttons are anchored to the bottom-right corner and pushed below the edge by
     * their own size, so they start fully hidden.
     */
    private fun initBtns(container: RelativeLayout) {
        dayNightBtn = ImageView(context)
        val dayNightBtnSize = CommUtils.dpToPxInt(34f)
        var lp = RelativeLayout.LayoutParams(dayNightBtnSize, dayNightBtnSize)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.rightMargin = CommUtils.dpToPxInt(15f)
        // With this margin the button's top sits on the container's bottom edge. show lifts it by
        // botBarHeight + 300 + navigation bar height, so its top ends 300 raw pixels (not dp)
        // above the top of the revealed toolbar.
        lp.bottomMargin = -dayNightBtnSize
        dayNightBtn.layoutParams = lp
        dayNightBtn.setImageResource(if (nightMode) R.mipmap.ic_read_day else R.mipmap.ic_read_night)
        dayNightBtn.setOnClickListener {
            listener?.onDayNightClick()
        }

        commentBtn = ImageView(context)
        val commentBtnSize = CommUtils.dpToPxInt(34f)
        lp = RelativeLayout.LayoutParams(commentBtnSize, commentBtnSize)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.rightMargin = CommUtils.dpToPxInt(15f)
        lp.bottomMargin = -commentBtnSize
        commentBtn.layoutParams = lp

        commentBtn.setImageResource(R.mipmap.ic_read_comment)
        commentBtn.setOnClickListener {
            listener?.onCommentBtnClick()
        }

        container.addView(dayNightBtn)
    }


    /**
     * The menu is 120 dp wide and pinned at the right edge. A top margin of topBarHeight places it
     * directly under the revealed title bar. It is never translated; it only fades in and out.
     */
    private fun initTopAction(container: RelativeLayout) {
        actionDetail = actionView.findViewById<View>(R.id.read_action_detail) as TextView
        actionMark = actionView.findViewById<View>(R.id.read_action_mark) as TextView
        actionDetail.setOnClickListener(this)
        actionMark.setOnClickListener(this)

        val lp = RelativeLayout.LayoutParams(CommUtils.dpToPxInt(120f), RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.topMargin = topBarHeight.toInt()
        lp.rightMargin = CommUtils.dpToPxInt(10f)
        // It starts GONE and fully transparent, which matches the state that showActionMenu fades
        // in from and hideActionMenu ends in.
        actionView.visibility = View.GONE
        actionView.alpha = 0f
        actionView.layoutParams = lp
        container.addView(actionView)
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    override fun show(afterShowAction: (() -> Unit)?) {
        // A second show while already showing does nothing. The early return also keeps
        // afterShowAction from running in that case.
        if (isShowing) return
        if (bookLink.isNullOrEmpty()) {
            topLlBookLink.visibility = View.GONE
        } else {
            topLlBookLink.visibility = View.VISIBLE
            topTvBookLink.text = Html.fromHtml("<u>$bookLink</u>")
        }

        val activity = context as Activity
        // The navigation bar height is added to the bottom offsets so the toolbar and the floating
        // button clear the system navigation bar. It is read fresh on every show and hide.
        val navigationBarHeight = if (ImmersionBar.hasNavigationBar(activity)) ImmersionBar.getNavigationBarHeight(activity) else 0
        val topAnimator: ObjectAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0f, topBarHeight)
        val botAnimator: ObjectAnimator = ObjectAnimator.ofFloat(botView, "translationY", 0f, -(botBarHeight + navigationBarHeight))
        // The button moves 300 px further than the toolbar, so it floats above the toolbar instead
        // of under it.
        val dayNightAnimator: ObjectAnimator = ObjectAnimator.ofFloat(dayNightBtn, "translationY", 0f, -(botBarHeight + 300 + navigationBarHeight))
        val commentAnimator: ObjectAnimator = ObjectAnimator.ofFloat(commentBtn, "translationY", 0f, -(botBarHeight + 150 + navigationBarHeight))
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
               // This runs only after all four animators in the set have finished.
               afterShowAction?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.playTogether(topAnimator, botAnimator, dayNightAnimator, commentAnimator)
        animatorSet.start()
        isShowing = true
    }

    override fun hide(afterHideAction: (() -> Unit)?) {
        if (!isShowing) return
        // Closes the action menu at once, with no fade, so it does not linger under the title bar
        // while the bars slide away.
        hideActionMenuNow()
        val activity = context as Activity
        val navigationBarHeight = if (ImmersionBar.hasNavigationBar(activity)) ImmersionBar.getNavigationBarHeight(activity) else 0
        // Each animator reverses the matching offset from show, computed the same way, and returns
        // the view to translation 0, which is its hidden margin position.
        val topAnimator: ObjectAnimator = ObjectAnimator.ofFloat(topView, "translationY", topBarHeight, 0f)
        val botAnimator: ObjectAnimator = ObjectAnimator.ofFloat(botView, "translationY", -(botBarHeight + navigationBarHeight), 0f)
        val dayNightAnimator: ObjectAnimator = ObjectAnimator.ofFloat(dayNightBtn, "translationY", -(botBarHeight + navigationBarHeight + 300), 0f)
        val commentAnimator: ObjectAnimator = ObjectAnimator.ofFloat(commentBtn, "translationY", -(botBarHeight + navigationBarHeight + 150), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // currentController is cleared before the callback runs. Callbacks such as
                // showFontController or showFlipController therefore start from a state where no
                // controller is current.
                baseController.currentController = null
                afterHideAction?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.playTogether(topAnimator, botAnimator, dayNightAnimator, commentAnimator)
        animatorSet.start()
        isShowing = false
    }

    private fun showActionMenu() {
        if (isActionShowing) return
        // The listener is told the menu is opening before the bookmark label is read. This gives
        // the listener a chance to update hasMarked first.
        listener?.onOpenActionClick()
        actionMark.text = if (!hasMarked) "添加书签" else "删除书签"
        actionMark.setCompoundDrawablesWithIntrinsicBounds(if (!hasMarked) R.mipmap.ic_mark_add else R.mipmap.ic_mark_del, 0, 0, 0)
        val colorAnim = ObjectAnimator.ofFloat(actionView, "alpha", 0f, 1f)
        colorAnim.duration = 200
        // The start callback makes the menu visible at alpha 0, and the end callback pins alpha to
        // 1. isActionShowing flips to true right away, so a second tap during the fade closes the
        // menu.
        colorAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                actionView.visibility = View.VISIBLE
                actionView.alpha = 0f
            }

            override fun onAnimationEnd(animation: Animator) {
                actionView.alpha = 1f
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        colorAnim.start()
        isActionShowing = true
    }

    private fun hideActionMenu() {
        if (!isActionShowing) return
        val colorAnim = ObjectAnimator.ofFloat(actionView, "alpha", 1f, 0f)
        colorAnim.duration = 200
        colorAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                actionView.alpha = 1f
            }

            // The menu is set to GONE only after the fade completes, so it stays visible while it
            // fades out.
            override fun onAnimationEnd(animation: Animator) {
                actionView.alpha = 0f
                actionView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        colorAnim.start()
        isActionShowing = false
    }

    /**
     * The link is always stored. The views change only while the overlay is showing; otherwise
     * show applies the link the next time it runs.
     */
    fun setBookLink(link: String) {
        bookLink = link
        if (isShowing) {
            if (link.isNullOrEmpty()) {
                topLlBookLink.visibility = View.GONE
            } else {
                topLlBookLink.visibility = View.VISIBLE
                // The link is inserted into HTML markup so it is drawn underlined.
                topTvBookLink.text = Html.fromHtml("<u>$bookLink</u>")
            }
        }
    }

    private fun hideActionMenuNow() {
        if (!isActionShowing) return
        actionView.visibility = View.GONE
        actionView.alpha = 0f
        isActionShowing = false
    }

    /**
     * Dispatches on view id. topView and botView also have this listener registered, but their ids
     * fall into the else branch. Taps on the bar backgrounds are therefore consumed and ignored
     * instead of reaching the page underneath.
     */
    override fun onClick(v: View?) { when (v?.id) {
        R.id.titlebar_back -> {
            listener?.onBackClick()
        }
        R.id.titlebar_play -> {
            // The play action waits for the hide animation. After it ends, the listener is
            // notified and the ReadController's own listener is told the overlay has hidden.
            hide {
                listener?.onPlayClick()
                baseController.listener?.onHide()
            }

        }
        R.id.titlebar_listen -> {
            hide {
                listener?.onListenClick()
            }
        }
        R.id.titlebar_action -> {
            if (isActionShowing) hideActionMenu() else showActionMenu()
        }
        R.id.toolbar_prev_chapter -> {
            listener?.onPrevClick()
        }
        R.id.toolbar_next_chapter -> {
            listener?.onNextClick()
        }
        R.id.toolbar_index -> {
            listener?.onOpenIndex()
        }
        R.id.toolbar_download -> {
            listener?.onOpenDownload()
        }
        R.id.toolbar_source -> {
            listener?.onOpenSource()
        }
        // The font and setting buttons hide this overlay first. They then ask the ReadController
        // to show its font or flip controller once the slide-out ends.
        R.id.toolbar_font -> {
            hide {
                baseController.showFontController()
            }
        }
        R.id.toolbar_setting -> {
            hide {
                baseController.showFlipController()
            }
        }
        // Action codes passed to the listener: 0 is the detail entry and 1 is the bookmark entry.
        R.id.read_action_detail -> {
            listener?.onActionClick(0)
        }
        R.id.read_action_mark -> {
            listener?.onActionClick(1)
        }
        R.id.ll_book_link -> {
            // This passes the displayed text, not the bookLink field. Converting the Spanned text
            // to a String drops the underline markup.
            listener?.startBookLinkToBrowser(topTvBookLink.text.toString())
        }
        else -> {}
    } }

    /**
     * Progress changes made while dragging are not acted on. The chapter change is reported once,
     * on release, in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar?.id) {
            R.id.toolbar_seek_chapter -> {
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // A null SeekBar is reported as progress 0.
        val progress = seekBar?.progress ?: 0
        listener?.onChapterChange(progress)
    }

    override fun destroy() {
        // With the listener cleared, every listener?. call in this class becomes a no-op. The
        // views stay in the container.
        listener = null
        context = null
    }

    /**
     * Implemented by the reader screen. onChapterChange receives the seek bar's raw progress at
     * release. onActionClick receives 0 or 1 as described in onClick.
     */
    interface ToolListener {
        fun onBackClick()
        fun onPlayClick()
        fun onListenClick()
        fun onDayNightClick()
        fun onCommentBtnClick()

        fun onOpenActionClick()
        fun onActionClick(action: Int)
        fun onPrevClick()
        fun onNextClick()
        fun onChapterChange(progress: Int)
        fun onOpenIndex()
        fun onOpenDownload()
        fun onOpenSource()
        fun startBookLinkToBrowser(link: String)
    }
}
