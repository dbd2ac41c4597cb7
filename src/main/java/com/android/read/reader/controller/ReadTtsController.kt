/*
 * Builds and drives the listening panel at the bottom of the reader. Setters store each value and
 * push it into the views only once initView has found them, and initView applies the stored values
 * again, so setters may come before or after the panel is attached. Taps, radio checks and speed
 * changes go out through TtsListener; show and the two hide methods slide the view by its height
 * plus the navigation bar, and only hide clears baseController.currentController.
 */
package com.android.read.reader.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.android.read.R
import com.android.read.utils.CommUtils
import com.gyf.immersionbar.ImmersionBar

/**
 * 听书控制器
 *
 * Voice, speed, sleep timer and engine of reading aloud, plus pause and stop. While listening the
 * panel stays the current controller: hide2 only slides it away, so a tap on the page brings it
 * back with show; stopping hides it for good.
 */
class ReadTtsController(var context: Context?,
                        val baseController: ReadController)
    : IReadController, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Inflated once and reused; initView only attaches it to the container again.
     */
    private val ttsView: View = View.inflate(context, R.layout.layout_read_tts, null)

    /**
     * Bound in initView; using them before that throws, which is why every setter checks
     * isViewReady.
     */
    private lateinit var voicerView: TextView
    private lateinit var speedBar: SeekBar
    private lateinit var timerView: TextView
    private lateinit var timerGroup: RadioGroup
    private lateinit var engineGroup: RadioGroup
    private lateinit var bdEngineView: View
    private lateinit var pauseBtn: TextView
    private lateinit var stopBtn: TextView

    /**
     * Set when a slide starts, not when it ends, so a second show or hide during the 200 ms
     * animation is ignored.
     */
    private var isShowing = false
    private var isViewReady = false
    /**
     * 220 dp in pixels, set in initView; show, slideOut and the parked bottom margin all use it.
     */
    private var ttsBarHeight = 0f

    private var listener: TtsListener? = null

    /**
     * 5 is the online engine, 6 the local one.
     */
    private var ttsType = 6
    private var speed = 50
    private var voicer = ""
    /**
     * Minutes left on the sleep timer, 0 when it is off.
     */
    private var timer = 0
    private var paused = false
    /**
     * Kept so the engine choice stays hidden when initView runs again.
     */
    private var bdTtsHidden = false

    fun setListener(listener: TtsListener) {
        this.listener = listener
    }

    fun setTtsType(ttsType: Int) {
        this.ttsType = ttsType
        if (isViewReady) showTtsType()
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
        if (isViewReady) speedBar.progress = speed
    }

    fun setVoicer(voicer: String) {
        this.voicer = voicer
        if (isViewReady) voicerView.text = voicer
    }

    fun setTimer(timer: Int) {
        this.timer = timer
        if (isViewReady) showTimer()
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (isViewReady) showPaused()
    }

    /**
     * Hides the Baidu engine choice, for builds that do not carry it.
     */
    fun hideBdTts(isTiny: Boolean) {
        bdTtsHidden = isTiny
        if (isViewReady) bdEngineView.visibility = if (isTiny) View.GONE else View.VISIBLE
    }

    override fun initView(container: RelativeLayout) {
        // The container holds one panel at a time; whatever it showed before is removed before
        // this view is added.
        container.removeAllViews()
        ttsBarHeight = CommUtils.dpToPx(220f)

        voicerView = ttsView.findViewById(R.id.read_tts_voicer)
        speedBar = ttsView.findViewById(R.id.read_tts_speed)
        timerView = ttsView.findViewById(R.id.read_tts_timer)
        timerGroup = ttsView.findViewById(R.id.read_tts_timer_group)
        engineGroup = ttsView.findViewById(R.id.read_tts_engine_group)
        bdEngineView = ttsView.findViewById(R.id.read_tts_engine_bd)
        pauseBtn = ttsView.findViewById(R.id.read_tts_pause)
        stopBtn = ttsView.findViewById(R.id.read_tts_stop)
        isViewReady = true

        // The stored state is shown with no listeners attached, so nothing is reported back.
        speedBar.setOnSeekBarChangeListener(null)
        speedBar.max = 100
        speedBar.progress = speed
        speedBar.setOnSeekBarChangeListener(this)
        voicerView.text = voicer
        bdEngineView.visibility = if (bdTtsHidden) View.GONE else View.VISIBLE
        showTtsType()
        showTimer()
        showPaused()

        // The panel takes clicks itself, so taps on its empty parts do not reach the page beneath
        // it.
        ttsView.setOnClickListener(this)
        voicerView.setOnClickListener(this)
        pauseBtn.setOnClickListener(this)
        stopBtn.setOnClickListener(this)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Parked just below the container; show() slides it up by its height.
        params.bottomMargin = -ttsBarHeight.toInt()
        ttsView.layoutParams = params

        container.addView(ttsView)
    }

    private fun showTtsType() {
        // Removed while checking so that showing the stored engine does not report a selection
        // back.
        engineGroup.setOnCheckedChangeListener(null)
        when (ttsType) {
            5 -> engineGroup.check(R.id.read_tts_engine_online)
            6 -> engineGroup.check(R.id.read_tts_engine_local)
            else -> engineGroup.check(R.id.read_tts_engine_bd)
        }
        engineGroup.setOnCheckedChangeListener(this)
    }

    private fun showTimer() {
        timerView.text = if (timer > 0) "${timer}分钟后停止" else "定时关闭"
        // Only the off state is checked again; for a running timer the checked minute button is
        // left as it is.
        if (timer <= 0) {
            timerGroup.setOnCheckedChangeListener(null)
            timerGroup.check(R.id.read_tts_timer_off)
        }
        // Set in both cases, because the first call from initView is what attaches it.
        timerGroup.setOnCheckedChangeListener(this)
    }

    private fun showPaused() {
        pauseBtn.text = if (paused) "继续" else "暂停"
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    private fun navHeight(): Int {
        // Needs an Activity context to query the navigation bar, as the other controllers do.
        val activity = context as Activity
        return if (ImmersionBar.hasNavigationBar(activity)) {
            ImmersionBar.getNavigationBarHeight(activity)
        } else {
            0
        }
    }

    override fun show(afterShowAction: (() -> Unit)?) {
        if (isShowing) return
        // slideOut always ends at 0, so show starts from there.
        val translate = ObjectAnimator.ofFloat(ttsView, "translationY",
            0f, -(ttsBarHeight + navHeight()))
        translate.duration = 200
        translate.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The action runs after the slide, not when show returns.
                afterShowAction?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        translate.start()
        isShowing = true
    }

    /**
     * Slides the panel out and leaves listening mode: the current controller is cleared, so the
     * next plain show() opens the tool bar.
     */
    override fun hide(afterHideAction: (() -> Unit)?) {
        slideOut {
            baseController.currentController = null
            afterHideAction?.invoke()
        }
    }

    /**
     * Slides the panel out but stays the current controller, so listening goes on and a tap
     * brings the panel back.
     */
    fun hide2(afterHideAction: (() -> Unit)?) {
        slideOut {
            afterHideAction?.invoke()
        }
    }

    private fun slideOut(afterHide: () -> Unit) {
        // Already hidden: nothing slides and afterHide never runs, so hide's controller reset and
        // the stop callbacks are skipped as well.
        if (!isShowing) return
        val translate = ObjectAnimator.ofFloat(ttsView, "translationY",
            -(ttsBarHeight + navHeight()), 0f)
        translate.duration = 200
        translate.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                afterHide()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        translate.start()
        isShowing = false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.read_tts_voicer -> listener?.onChooseVoicer()
            R.id.read_tts_pause -> listener?.onPauseClick()
            R.id.read_tts_stop -> {
                // Stopping uses hide, so listening mode ends and both the screen and the speech
                // listener are told once the slide finishes.
                hide {
                    baseController.listener?.onHide()
                    listener?.onTtsStopped()
                }
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.read_tts_engine_local -> listener?.onLocalTtsSelected()
            R.id.read_tts_engine_online -> listener?.onALITtsSelected()
            R.id.read_tts_engine_bd -> listener?.onBDTtsSelected()
            // Each timer button reports its minutes, and off reports 0, the value the timer field
            // uses for no timer.
            R.id.read_tts_timer_off -> listener?.onSetTimer(0)
            R.id.read_tts_timer_15 -> listener?.onSetTimer(15)
            R.id.read_tts_timer_30 -> listener?.onSetTimer(30)
            R.id.read_tts_timer_60 -> listener?.onSetTimer(60)
            R.id.read_tts_timer_90 -> listener?.onSetTimer(90)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * The speed is applied once the thumb is let go, since each change restarts the speech.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // A null seek bar keeps the previous speed and still reports it.
        speed = seekBar?.progress ?: speed
        listener?.onSetSpeed(speed)
    }

    override fun destroy() {
        // navHeight casts context without a check, so show and hide must not run after this.
        listener = null
        context = null
    }

    /**
     * Implemented by the screen that runs the speech; setListener holds one at a time and replaces
     * any earlier one.
     */
    interface TtsListener {
        fun onChooseVoicer()

        fun onPauseClick()

        fun onSetSpeed(speed: Int)

        fun onBDTtsSelected()

        fun onXFTtsSelected()

        fun onSetTimer(timer: Int)

        fun onTtsStopped()

        fun onLocalTtsSelected()

        fun onALITtsSelected()
    }
}
