/*
 * Bottom bar for auto-read speed that slides up from below the container. initView must run before
 * show, setPlaySpeed or any click, because it binds the lateinit views and parks the bar under the
 * bottom edge with a negative margin. show and hide animate translationY by the bar height plus
 * any navigation bar height. The speed buttons only notify PlayListener, and the displayed speed
 * changes only through setPlaySpeed.
 */
package com.android.read.reader.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.read.R
import com.android.read.utils.CommUtils
import com.gyf.immersionbar.ImmersionBar

/**
 * 自动阅读控制器
 */
class ReadPlayController(var context: Context?,
                         val baseController: ReadController)
    : IReadController, View.OnClickListener {

    /**
     * Inflated once when the controller is built and reused by every initView, so listeners and
     * layout params are reassigned on the same view.
     */
    private val playView: View = View.inflate(context, R.layout.layout_read_play, null)

    private lateinit var speedView: TextView

    private lateinit var speedDownBtn: TextView

    private lateinit var speedUpBtn: TextView

    private lateinit var stopPlayBtn: TextView

    private var isShowing: Boolean = false

    /**
     * The buttons keep this in the range 1..20 (up is disabled at 20, down at 1), but setPlaySpeed
     * stores any value without clamping.
     */
    private var playSpeed: Int = 1

    /**
     * Pixel height converted from 102dp in initView; for example, 306px at density 3.
     */
    private var playBarHeight: Float = 0f

    var listener: PlayListener? = null

    fun getPlaySpeed(): Int {
        return playSpeed
    }

    /**
     * Views are touched only while showing, since they are bound in initView. When hidden, the
     * value is kept and applied by the next initView.
     */
    fun setPlaySpeed(playSpeed: Int) {
        this.playSpeed = playSpeed
        if (isShowing) {
            speedView.text = "翻页速度：${playSpeed}"
            speedUpBtn.isEnabled = playSpeed < 20
            speedDownBtn.isEnabled = playSpeed > 1
        }
    }

    override fun initView(container: RelativeLayout) {
        // Clears the shared container so this bar becomes its only child.
        container.removeAllViews()
        playBarHeight = CommUtils.dpToPx(102f)
        speedView = playView.findViewById(R.id.read_play_speed)
        speedDownBtn = playView.findViewById(R.id.read_play_speed_down)
        speedUpBtn = playView.findViewById(R.id.read_play_speed_up)
        stopPlayBtn = playView.findViewById(R.id.read_play_stop)

        speedView.text = "翻页速度：${playSpeed}"
        speedUpBtn.isEnabled = playSpeed < 20
        speedDownBtn.isEnabled = playSpeed > 1

        playView.setOnClickListener(this)
        speedDownBtn.setOnClickListener(this)
        speedUpBtn.setOnClickListener(this)
        stopPlayBtn.setOnClickListener(this)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // A negative margin equal to the bar height puts the bar fully below the container until
        // show() translates it up.
        params.bottomMargin = -playBarHeight.toInt()
        playView.layoutParams = params

        container.addView(playView)
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    /**
     * Requires an Activity context. The cast throws for any other context, or after destroy() has
     * nulled it.
     */
    override fun show(afterShowAction:(()->Unit)?) {
        if (isShowing) return
        val activity = context as Activity
        val navHeight: Int
        navHeight = if (ImmersionBar.hasNavigationBar(activity)) {
            ImmersionBar.getNavigationBarHeight(activity)
        } else {
            0
        }
        // Rises by bar plus navigation bar height so it clears the navigation bar; with a 306px
        // bar and a 126px navigation bar, translationY goes from 0 to -432.
        val translate = ObjectAnimator.ofFloat(playView, "translationY",
            0f, -(playBarHeight + navHeight))
        translate.duration = 200
        translate.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                afterShowAction?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        translate.start()
        // The flag flips when the animation starts, so a repeated show() during the slide is
        // ignored.
        isShowing = true
    }

    override fun hide(afterHideAction:(()->Unit)?) {
        if (!isShowing) return
        val activity = context as Activity
        val navHeight: Int
        navHeight = if (ImmersionBar.hasNavigationBar(activity)) {
            ImmersionBar.getNavigationBarHeight(activity)
        } else {
            0
        }
        // Slides from the shown offset down to 100px, which is past the hidden start position of
        // 0.
        val translate = ObjectAnimator.ofFloat(playView, "translationY",
            -(playBarHeight + navHeight), 100f)
        translate.duration = 200
        translate.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Clearing the current panel makes the next ReadController.show() fall back to the
                // tool panel instead of reopening this bar.
                baseController.currentController=null
                afterHideAction?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        translate.start()
        isShowing = false
    }

    /**
     * Clicks on the bar background also land here but match no branch, so they are consumed with
     * no action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.read_play_speed_down -> listener?.onSpeedDown()
            R.id.read_play_speed_up -> listener?.onSpeedUp()
            // Stop sends the base listener's onHide itself because this path bypasses
            // ReadController.hide; both calls run after the hide animation ends.
            R.id.read_play_stop -> {
                hide {
                    baseController.listener?.onHide()
                    listener?.onPlayStopped()
                }
            }
        }
    }

    /**
     * Drops the listener and context but leaves playView in the container.
     */
    override fun destroy() {
        this.listener = null
        this.context=null
    }

    interface PlayListener {
        fun onSpeedDown()

        fun onSpeedUp()

        fun onPlayStopped()
    }

}
