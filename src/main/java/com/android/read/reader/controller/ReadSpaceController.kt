/*
 * Provides a bottom panel of plus and minus buttons for five reading layout values: indent, line,
 * paragraph, vertical and horizontal spacing. initView must run first: it binds the buttons and
 * value labels from the inflated layout, fills the labels and parks the panel just below the
 * container's bottom edge. show and hide slide the panel in and out with a translation animation.
 * Each button press changes its value by one step within fixed bounds, refreshes the label through
 * the property setter and reports the new value to the listener with a numeric type code.
 */
package com.android.read.reader.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.read.R
import com.android.read.utils.CommUtils
import com.gyf.immersionbar.ImmersionBar
import java.text.DecimalFormat

class ReadSpaceController(var context: Context?, val baseController: ReadController) :
    IReadController, View.OnClickListener {

    private lateinit var indentText: TextView
    private lateinit var indentSubBtn: Button
    private lateinit var indentAddBtn: Button
    private lateinit var lineSpaceText: TextView
    private lateinit var lineSpaceSubBtn: Button
    private lateinit var lineSpaceAddBtn: Button
    private lateinit var paraSpaceText: TextView
    private lateinit var paraSpaceSubBtn: Button
    private lateinit var paraSpaceAddBtn: Button
    private lateinit var verticalSpaceText: TextView
    private lateinit var verticalSpaceSubBtn: Button
    private lateinit var verticalSpaceAddBtn: Button
    private lateinit var horizonSpaceText: TextView
    private lateinit var horizonSpaceSubBtn: Button
    private lateinit var horizonSpaceAddBtn: Button

    /**
     * A new DecimalFormat is built on each call. With the pattern "0.0" it rounds to one decimal
     * place, so 1.4000001f is shown as "1.4". The decimal separator follows the default locale.
     */
    private fun Float.formatFloat(template: String): String {
        val decimalFormat = DecimalFormat(template)
        return decimalFormat.format(this)
    }

    /**
     * Setters on these properties update their label only while the panel is showing, because the
     * lateinit views are unbound before initView runs. initView writes the current values itself.
     */
    var indent = 2
        set(value) {
            // Clamps to the range 0 to 2: setting 5 stores 2 and setting -1 stores 0. The float
            // spacings below have no clamp in their setters. Their bounds are checked only in
            // onClick.
            field = if (value < 0) {
                0
            } else if (value > 2) {
                2
            } else value
            if (isShowing) {
                indentText.text = indent.toString()
            }
        }

    var lineSpace = 1.5f
        set(value) {
            field = value
            if (isShowing) {
                lineSpaceText.text = value.formatFloat("0.0")
            }
        }

    var paraSpace = 1.5f
        set(value) {
            field = value
            if (isShowing) {
                paraSpaceText.text = value.formatFloat("0.0")
            }
        }

    var verticalSpace = 1.6f
        set(value) {
            field = value
            if (isShowing) {
                verticalSpaceText.text = value.formatFloat("0.0")
            }
        }

    var horizonSpace = 0.8f
        set(value) {
            field = value
            if (isShowing) {
                horizonSpaceText.text = value.formatFloat("0.0")
            }
        }


    /**
     * Inflated once when the controller is built, so every initView call reuses the same view and
     * its bound children.
     */
    private val spaceView: View = View.inflate(context, R.layout.layout_read_space, null)

    /**
     * Set as soon as an animation starts, not when it ends. A second show or hide during the 200
     * ms slide therefore returns early.
     */
    private var isShowing: Boolean = false

    private var spaceBarHeight: Float = 0f

    /**
     * Bounds for the four float spacings. A step is taken only while the value is strictly inside
     * them, so a value of 4.9 refuses another increase.
     */
    private val min = 0.1f
    private val max = 4.9f

    // type: 0 line, 1 paragraph, 2 vertical, 3 horizontal, 4 indent
    interface SpaceListener {
        fun onValueChange(type: Int, value: Number)
    }

    var listener: SpaceListener? = null

    override fun initView(container: RelativeLayout) {
        // Clears the container so this panel is its only child.
        container.removeAllViews()
        spaceBarHeight = CommUtils.dpToPx(250f)
        indentText = spaceView.findViewById(R.id.indent_value)
        indentSubBtn = spaceView.findViewById(R.id.indent_btn_sub)
        indentAddBtn = spaceView.findViewById(R.id.indent_btn_add)
        lineSpaceText = spaceView.findViewById(R.id.space_line_value)
        lineSpaceSubBtn = spaceView.findViewById(R.id.space_line_btn_sub)
        lineSpaceAddBtn = spaceView.findViewById(R.id.space_line_btn_add)
        paraSpaceText = spaceView.findViewById(R.id.space_para_value)
        paraSpaceSubBtn = spaceView.findViewById(R.id.space_para_btn_sub)
        paraSpaceAddBtn = spaceView.findViewById(R.id.space_para_btn_add)
        verticalSpaceText = spaceView.findViewById(R.id.space_vertical_value)
        verticalSpaceSubBtn = spaceView.findViewById(R.id.space_vertical_btn_sub)
        verticalSpaceAddBtn = spaceView.findViewById(R.id.space_vertical_btn_add)
        horizonSpaceText = spaceView.findViewById(R.id.space_horizon_value)
        horizonSpaceSubBtn = spaceView.findViewById(R.id.space_horizon_btn_sub)
        horizonSpaceAddBtn = spaceView.findViewById(R.id.space_horizon_btn_add)

        // The root view also gets this click listener. Taps on the panel background reach onClick,
        // match no branch, and do not pass through to views underneath.
        spaceView.setOnClickListener(this)
        indentSubBtn.setOnClickListener(this)
        indentAddBtn.setOnClickListener(this)
        lineSpaceSubBtn.setOnClickListener(this)
        lineSpaceAddBtn.setOnClickListener(this)
        paraSpaceSubBtn.setOnClickListener(this)
        paraSpaceAddBtn.setOnClickListener(this)
        verticalSpaceSubBtn.setOnClickListener(this)
        verticalSpaceAddBtn.setOnClickListener(this)
        horizonSpaceSubBtn.setOnClickListener(this)
        horizonSpaceAddBtn.setOnClickListener(this)

        indentText.text = indent.toString()
        lineSpaceText.text = lineSpace.formatFloat("0.0")
        paraSpaceText.text = paraSpace.formatFloat("0.0")
        verticalSpaceText.text = verticalSpace.formatFloat("0.0")
        horizonSpaceText.text = horizonSpace.formatFloat("0.0")

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The negative bottom margin,
        // equal to spaceBarHeight, places the panel just below the container bottom until show
        // moves it up.
        val params = RelativeLayout.LayoutParams(-1, -2)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = -spaceBarHeight.toInt()
        spaceView.layoutParams = params
        container.addView(spaceView)
    }

    override fun isShowing(): Boolean = isShowing

    /**
     * Casts context to Activity so ImmersionBar can read the navigation bar, so context must be a
     * non-null Activity here.
     */
    override fun show(afterShowAction: (() -> Unit)?) {
        if (isShowing) return
        val context = context as Activity
        val navigationBarHeight = if (ImmersionBar.hasNavigationBar(context)) {
            ImmersionBar.getNavigationBarHeight(context)
        } else {
            0
        }
        // Moves the panel up by its own height plus the navigation bar height, so it clears that
        // bar. For example, if dpToPx returns 500 and the bar is 96 px high, translationY goes
        // from 0 to -596.
        val animator = ObjectAnimator.ofFloat(
            spaceView,
            "translationY",
            0f,
            -(spaceBarHeight + navigationBarHeight)
        )
        animator.duration = 200
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            // Runs the caller's action only after the slide finishes, so the action sees the panel
            // at its final position.
            override fun onAnimationEnd(animation: Animator) {
                afterShowAction?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animator.start()
        isShowing = true
    }

    override fun hide(afterHideAction: (() -> Unit)?) {
        if (!isShowing) return
        val context = context as Activity
        val navigationBarHeight = if (ImmersionBar.hasNavigationBar(context)) {
            ImmersionBar.getNavigationBarHeight(context)
        } else {
            0
        }
        // Reverses the show translation back to 0, returning the panel below the container bottom.
        val animator = ObjectAnimator.ofFloat(
            spaceView,
            "translationY",
            -(spaceBarHeight + navigationBarHeight),
            0f
        )
        animator.duration = 200
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Releases this controller as the active one in the ReadController, but only once
                // the panel has left the screen.
                baseController.currentController = null
                afterHideAction?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animator.start()
        isShowing = false
    }

    /**
     * Each branch checks its bound before the step, then writes through the setter, which also
     * refreshes the label. After that it reports the new value. For example, lineSpace 1.5 with
     * minus becomes about 1.4, the label reads "1.4", and onValueChange(0, ~1.4f) fires. At a
     * bound nothing changes and the min or max handler is called instead.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.indent_btn_sub -> {
                if (indent > 0) {
                    // The setter clamps as well, but this check keeps the listener from being told
                    // about a value that did not change.
                    indent--
                    listener?.onValueChange(4, indent)
                } else showMsgMin(v)
            }
            R.id.indent_btn_add -> {
                if (indent < 2) {
                    indent++
                    listener?.onValueChange(4, indent)
                } else showMsgMax(v)
            }
            R.id.space_line_btn_sub -> {
                if (lineSpace > min) {
                    // Repeated 0.1f steps add up in binary float, so the stored value can drift
                    // slightly from an exact tenth. The label rounds this away, but the listener
                    // receives the raw float.
                    lineSpace -= 0.1f
                    listener?.onValueChange(0, lineSpace)
                } else showMsgMin(v)

            }
            R.id.space_line_btn_add -> {
                if (lineSpace < max) {
                    lineSpace += 0.1f
                    listener?.onValueChange(0, lineSpace)
                } else showMsgMax(v)
            }
            R.id.space_para_btn_sub -> {
                if (paraSpace > min) {
                    paraSpace -= 0.1f
                    listener?.onValueChange(1, paraSpace)
                } else showMsgMin(v)
            }

            R.id.space_para_btn_add -> {
                if (paraSpace < max) {
                    paraSpace += 0.1f
                    listener?.onValueChange(1, paraSpace)
                } else showMsgMax(v)
            }
            R.id.space_vertical_btn_sub -> {
                if (verticalSpace > min) {
                    verticalSpace -= 0.1f
                    listener?.onValueChange(2, verticalSpace)
                } else showMsgMin(v)
            }
            R.id.space_vertical_btn_add -> {
                if (verticalSpace < max) {
                    verticalSpace += 0.1f
                    listener?.onValueChange(2, verticalSpace)
                } else showMsgMax(v)
            }
            R.id.space_horizon_btn_sub -> {
                if (horizonSpace > min) {
                    horizonSpace -= 0.1f
                    listener?.onValueChange(3, horizonSpace)
                } else showMsgMin(v)
            }
            R.id.space_horizon_btn_add -> {
                if (horizonSpace < max) {
                    horizonSpace += 0.1f
                    listener?.onValueChange(3, horizonSpace)
                } else showMsgMax(v)
            }
        }
    }


    private fun showMsgMax(v: View) {
    }


    private fun showMsgMin(v: View) {
    }

    /**
     * Drops the listener and context. After this, show or hide would fail on the Activity cast, so
     * neither should be called once the controller is destroyed.
     */
    override fun destroy() {
        listener = null
        context = null
    }

}
