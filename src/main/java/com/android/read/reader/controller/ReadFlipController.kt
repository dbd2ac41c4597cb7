/*
 * Runs the bottom panel where the reader picks a page-flip style and toggles orientation lock,
 * tap-to-flip, keep-screen-on and volume-key flipping. The panel view is inflated once, parked
 * below its container by initView, and slid up or down by a 200 ms translationY animation in show
 * and hide. The public properties hold the settings; while the panel is showing, their setters
 * push values into the widgets with the change listener detached, so programmatic updates never
 * echo back as user changes. User changes arrive through the two onCheckedChanged overloads and
 * are passed on to FlipListener, and flip-style and tap-to-flip changes also close the panel.
 */
package com.android.read.reader.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.android.read.R
import com.android.read.utils.CommUtils
import com.android.read.utils.SettingManager
import com.gyf.immersionbar.ImmersionBar

class ReadFlipController(
    var context: Context?,
    val baseController: ReadController
) : IReadController,
    View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set as soon as an animation starts, not when it ends, so it flips before the slide finishes.
     */
    private var isShowing = false
    /**
     * Set in initView to 200dp in pixels; it is both the negative bottom margin that hides the
     * panel and the slide distance.
     */
    private var flipBarHeight = 0f
    /**
     * Inflated once with no parent and reused; initView re-adds this same instance each time it
     * runs.
     */
    private val flipView = View.inflate(context, R.layout.layout_read_flip, null)

    private lateinit var flipRadioGroup: RadioGroup
    private lateinit var lockOrintCheck: CheckBox
    private lateinit var clickFlipCheck: CheckBox
    private lateinit var keepScreenCheck: CheckBox
    private lateinit var volumeFlipCheck: CheckBox

    // 1: simulate, 2: overflow, 3: scroll, anything else: none
    var flipStyle = 1
        set(value) {
            field = value
            // While hidden only the field changes, and initView later reads it when building the
            // widgets.
            if (isShowing) {
                // Without detaching, check() would call onCheckedChanged, which reassigns
                // flipStyle and starts hide.
                flipRadioGroup.setOnCheckedChangeListener(null)
                when (flipStyle) {
                    1 -> flipRadioGroup.check(R.id.read_flip_simulate)
                    2 -> flipRadioGroup.check(R.id.read_flip_overflow)
                    3 -> flipRadioGroup.check(R.id.read_flip_scroll)
                    else -> flipRadioGroup.check(R.id.read_flip_none)
                }
                flipRadioGroup.setOnCheckedChangeListener(this)
            }
        }

    /**
     * The listener stays attached here, so once initView has run this goes through
     * onCheckedChanged and sets flipStyle to 2; its hide returns early unless the panel is
     * showing.
     */
    fun setDefaultFlip() {
        flipRadioGroup.check(R.id.read_flip_overflow)
    }

    var lockOrientEnabled = false
        set(value) {
            field = value
            if (isShowing) {
                lockOrintCheck.setOnCheckedChangeListener(null)
                lockOrintCheck.isChecked = value
                lockOrintCheck.setOnCheckedChangeListener(this)
            }
        }

    var clickFlipEnabled = false
        set(value) {
            field = value
            if (isShowing) {
                clickFlipCheck.setOnCheckedChangeListener(null)
                clickFlipCheck.isChecked = value
                clickFlipCheck.setOnCheckedChangeListener(this)
            }
        }

    var keepScreenEnabled = false
        set(value) {
            field = value
            if (isShowing) {
                keepScreenCheck.setOnCheckedChangeListener(null)
                keepScreenCheck.isChecked = value
                keepScreenCheck.setOnCheckedChangeListener(this)
            }
        }

    var volumeFlipEnabled = false
        set(value) {
            field = value
            if (isShowing) {
                volumeFlipCheck.setOnCheckedChangeListener(null)
                volumeFlipCheck.isChecked = value
                volumeFlipCheck.setOnCheckedChangeListener(this)
            }
        }

    var listener: FlipListener? = null

    /**
     * Clears the container first, so the panel is its only child afterwards, and initView must run
     * before any lateinit widget is touched.
     */
    override fun initView(container: RelativeLayout) {
        container.removeAllViews()

        this.flipBarHeight = CommUtils.dpToPx(200f)

        // Find Views
        flipRadioGroup = flipView.findViewById(R.id.read_flip_radio_group)
        lockOrintCheck = flipView.findViewById(R.id.read_lock_orient)
        clickFlipCheck = flipView.findViewById(R.id.read_click_flip)
        keepScreenCheck = flipView.findViewById(R.id.read_keep_screen)
        volumeFlipCheck = flipView.findViewById(R.id.read_volume_flip)

        // The orientation box takes its start state from SettingManager, not lockOrientEnabled,
        // and is only ever set to true here.
        val isScreenLocked = SettingManager.getInstance().isScreenLocked()
        if (isScreenLocked) {
            lockOrintCheck.isChecked = true
        }

        // Init Views
        flipView.setOnClickListener(this)
        // Detached so syncing the initial style does not trigger a hide or a listener callback.
        flipRadioGroup.setOnCheckedChangeListener(null)
        when (flipStyle) {
            1 -> flipRadioGroup.check(R.id.read_flip_simulate)
            2 -> flipRadioGroup.check(R.id.read_flip_overflow)
            3 -> flipRadioGroup.check(R.id.read_flip_scroll)
            else -> flipRadioGroup.check(R.id.read_flip_none)
        }
        flipRadioGroup.setOnCheckedChangeListener(this)

        lockOrintCheck.setOnCheckedChangeListener(null)
        lockOrintCheck.setOnCheckedChangeListener(this)

        clickFlipCheck.setOnCheckedChangeListener(null)
        clickFlipCheck.isChecked = clickFlipEnabled
        clickFlipCheck.setOnCheckedChangeListener(this)

        keepScreenCheck.setOnCheckedChangeListener(null)
        keepScreenCheck.isChecked = keepScreenEnabled
        keepScreenCheck.setOnCheckedChangeListener(this)

        volumeFlipCheck.setOnCheckedChangeListener(null)
        volumeFlipCheck.isChecked = volumeFlipEnabled
        volumeFlipCheck.setOnCheckedChangeListener(this)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; at density 3, for example, the margin is
        // -600px, placing the panel just below the container's bottom.
        val lp = RelativeLayout.LayoutParams(-1, -2)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.bottomMargin = -flipBarHeight.toInt()
        flipView.layoutParams = lp

        container.addView(flipView)
    }

    /**
     * Callbacks are fired after the user changes a widget, never by the property setters.
     */
    interface FlipListener {
        fun onFlipStyleChange(style: Int)
        fun onLockOrientChange(enabled: Boolean)
        fun onClickFlipChange(enabled: Boolean)
        fun onKeenScreenChange(enabled: Boolean)
        fun onVolumeFlipChange(enabled: Boolean)
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    override fun show(afterShowAction: (() -> Unit)?) {
        if (isShowing) return

        // Adding the navigation-bar height lets the panel rise clear of it; context must be a
        // non-null Activity or the cast throws.
        val navigationBarHeight =
            if (ImmersionBar.hasNavigationBar(context as Activity)) ImmersionBar.getNavigationBarHeight(
                context as Activity
            ) else 0

        // Show animation
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                flipView,
                "translationY",
                0f,
                -(flipBarHeight + navigationBarHeight)
            )
        animator.duration = 200
        // afterShowAction runs only on onAnimationEnd, so callers wait for the slide to finish.
        animator.addListener(object : Animator.AnimatorListener {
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
        animator.start()
        // Set immediately so a second show during the animation returns early.
        isShowing = true
    }

    override fun hide(afterHideAction: (() -> Unit)?) {
        if (!isShowing) return

        val navigationBarHeight =
            if (ImmersionBar.hasNavigationBar(context as Activity)) ImmersionBar.getNavigationBarHeight(
                context as Activity
            ) else 0

        // Runs the show animation in reverse, from the raised offset back to 0, below the
        // container.
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                flipView,
                "translationY",
                -(flipBarHeight + navigationBarHeight), 0f
            )
        animator.duration = 200
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Clears the base controller's current panel only once the slide-down completes.
                baseController.currentController = null
                afterHideAction?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animator.start()
        isShowing = false
    }

    override fun onClick(v: View?) {

    }

    /**
     * Ids not listed leave flipStyle unchanged but still close the panel; the setter re-checks the
     * same button with the listener off, so no loop occurs.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.read_flip_simulate -> flipStyle = 1
            R.id.read_flip_overflow -> flipStyle = 2
            R.id.read_flip_scroll -> flipStyle = 3
            R.id.read_flip_none -> flipStyle = 0
        }

        // Once hidden, the base controller's onHide runs before the style callback.
        this.hide {
            // 首先通知基础控制器的监听
            baseController.listener?.onHide()
            // 再添加自己的处理逻辑
            listener?.onFlipStyleChange(flipStyle)
        }
    }

    /**
     * Orientation, keep-screen and volume changes notify the listener and keep the panel open;
     * only tap-to-flip closes it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.read_lock_orient -> {
                listener?.onLockOrientChange(isChecked)
                // Reassigning with the current value re-sets isChecked with the listener detached,
                // so no second callback fires.
                lockOrientEnabled = isChecked
            }
            R.id.read_click_flip -> {
                // The field is updated before hide, and the callback reads the captured isChecked
                // after the animation ends.
                clickFlipEnabled = isChecked
                this.hide {
                    // 首先通知基础控制器的监听
                    baseController.listener?.onHide()
                    // 再添加自己的处理逻辑
                    listener?.onClickFlipChange(isChecked)
                }
            }
            R.id.read_keep_screen -> {
                listener?.onKeenScreenChange(isChecked)
                keepScreenEnabled = isChecked
            }
            R.id.read_volume_flip -> {
                listener?.onVolumeFlipChange(isChecked)
                volumeFlipEnabled = isChecked
            }
        }
    }

    /**
     * After this, show or hide would throw on the Activity cast because context is null.
     */
    override fun destroy() {
        listener = null
        context = null
    }
}
