/*
 * Builds the reader's bottom settings bar for brightness, font size, line spacing and page
 * background, and slides it in and out of a RelativeLayout. initView wires the view inflated at
 * construction, fills the background swatch row and syncs every widget from the current property
 * values, so it must run before show. show and hide animate translationY and flip showing, and the
 * property setters touch widgets only while showing is true. User actions are forwarded to
 * FontListener, hide clears the parent controller's currentController once its animation ends, and
 * some buttons run another controller only after that hide finishes.
 */
package com.android.read.reader.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.read.R
import com.android.read.reader.model.PageBgModel
import com.android.read.utils.CommUtils
import com.android.read.utils.ReadApp
import com.android.read.utils.SettingManager
import com.gyf.immersionbar.ImmersionBar

import de.hdodenhof.circleimageview.CircleImageView

class ReadFontController(var context: Context?, val baseController: ReadController) : IReadController,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Inclusive bounds for the font buttons: down only decrements while above 14 and up only
     * increments while below 40, so clicks keep a size that starts in 14..40 inside that range.
     */
    private val FONT_SIZE_MIN = 14
    private val FONT_SIZE_MAX = 40

    /**
     * Inflated once with no parent; each initView reuses this same view, clearing the container
     * first so it is not added twice.
     */
    private val fontView: View = View.inflate(context, R.layout.layout_read_font, null)

    /**
     * Set at the start of show and hide rather than when the animation ends; the setters use it to
     * decide whether widgets are bound and should be refreshed now.
     */
    private var showing = false

    /**
     * Slide distance in px, set in initView from 206dp; also used as the negative bottom margin
     * that parks the bar off screen.
     */
    private var fontBarHeight = 0f

    private lateinit var brightUpBtn: ImageView
    private lateinit var brightDownBtn: ImageView
    private lateinit var brightSeekBar: SeekBar
    private lateinit var brightCheck: TextView

    private lateinit var fontSizeBtn: Button
    private lateinit var fontUpBtn: Button
    private lateinit var fontDownBtn: Button

    private lateinit var space6Check: CheckBox
    private lateinit var space5Check: CheckBox
    private lateinit var space4Check: CheckBox
    private lateinit var space3Check: CheckBox

    private lateinit var bgContainer: LinearLayout
    private lateinit var spaceBtn: Button
    private lateinit var fontBtn: Button

    private lateinit var tvCustomColor: TextView

    /**
     * True when the custom-color ring rather than a theme swatch is the chosen background; loaded
     * from SettingManager in initBgViews and saved back whenever it changes.
     */
    private var selectCustomColor = false

    var listener: FontListener? = null

    interface FontListener {
        fun onBrightUp()

        fun onBrightDown()

        fun onBrightModeChange(brightMode: Int)

        fun onBightChange(progress: Int)

        fun onFontSizeChange(fontSize: Int)

        fun onFontClick()

        fun onLineSpaceChange(position: Int, space: Float)

        fun onThemeClick(theme: Int)

        fun chooseCustomColor()

        fun showColorPicker()
    }


    /**
     * While hidden only the field changes; initView later copies it to the seek bar.
     */
    var brightness: Int = 0
        set(value) {
            field = value
            if (showing) {
                brightSeekBar.progress = value
            }
        }

    /**
     * Value 1 marks the check selected; only value 0 enables the manual up, down and seek
     * controls, so any other value disables them.
     */
    var brightMode: Int = 0
        set(value) {
            field = value
            if (showing) {
                brightCheck.isSelected = (value == 1)
                brightDownBtn.isEnabled = (value == 0)
                brightUpBtn.isEnabled = (value == 0)
                brightSeekBar.isEnabled = (value == 0)
            }
        }

    var fontSize: Int = 20
        set(value) {
            field = value
            if (showing) {
                fontSizeBtn.text = "${value}"
            }
        }

    /**
     * The old swatch's index is still in field when the border is moved, which is why field is
     * assigned last; e.g. 13 to 3 clears child 13's border, gives child 3 a 1dp border, then
     * stores 3. The casts rely on bgContainer's children at both indices being CircleImageView.
     */
    var theme: Int = 13
        set(value) {
            if (showing) {
                (bgContainer.getChildAt(field) as CircleImageView).setBorderWidth(CommUtils.dpToPxInt(0f))
                (bgContainer.getChildAt(value) as CircleImageView).setBorderWidth(CommUtils.dpToPxInt(1f))
            }
            field = value
        }

    var space: Int = 1
        set(value) {
            field = value
            if (showing) {
                // Listeners are detached while boxes are rewritten, so unticking the old box
                // cannot call onCheckedChanged and re-enter this setter.
                clearListener()
                space6Check.isChecked = false
                space5Check.isChecked = false
                space4Check.isChecked = false
                space3Check.isChecked = false
                space6Check.isClickable = true
                space5Check.isClickable = true
                space4Check.isClickable = true
                space3Check.isClickable = true
                when (value) {
                    0 -> {
                        space6Check.isChecked = true
                        // The ticked box is made unclickable, so a tap cannot untick the current
                        // spacing.
                        space6Check.isClickable = false
                    }

                    1 -> {
                        space5Check.isChecked = true
                        space5Check.isClickable = false
                    }

                    2 -> {
                        space4Check.isChecked = true
                        space4Check.isClickable = false
                    }

                    3 -> {
                        space3Check.isChecked = true
                        space3Check.isClickable = false
                    }
                }
                setListener()
                // Values outside 0..3, such as -1 after an untick, leave every box clear and
                // clickable and paint spaceBtn white; a preset paints it grey.
                if (value == 0 || value == 1 || value == 2 || value == 3) {
                    spaceBtn.setTextColor(Color.parseColor("#aaaaaa"))
                } else {
                    spaceBtn.setTextColor(Color.WHITE)
                }
            }
        }

    /**
     * Seventeen swatch descriptors, rebuilt by generateData each time initBgViews runs.
     */
    private val mBgList: MutableList<PageBgModel> = mutableListOf()

    /**
     * Shared by every theme swatch. It reads the index from the position_id tag set in initBgViews
     * and runs the theme setter to move the border before notifying the listener. If the custom
     * color was selected, that choice is dropped, its ring is redrawn without a stroke, and false
     * is saved.
     */
    private val themeClickListener = View.OnClickListener {
        val position: Int = it.getTag(R.id.position_id) as Int
        theme = position
        listener?.onThemeClick(position)

        if (selectCustomColor) {
            selectCustomColor = false
            initCustomColor()
            SettingManager.getInstance().saveChooseCustomColor(false)
        }
    }

    /**
     * Fills mBgList with 17 entries, matching the 17 resource ids: indices 0 to 9 are type 1 with
     * a color resource, and indices 10 to 16 are type 2 with a mipmap drawable.
     */
    private fun generateData() {
        val resIds = intArrayOf(
            R.color.read_theme0,
            R.color.read_theme1,
            R.color.read_theme2,
            R.color.read_theme3,
            R.color.read_theme4,
            R.color.read_theme5,
            R.color.read_theme6,
            R.color.read_theme7,
            R.color.read_theme8,
            R.color.read_theme9,
            R.mipmap.ic_theme10,
            R.mipmap.ic_theme11,
            R.mipmap.ic_theme12,
            R.mipmap.ic_theme13,
            R.mipmap.ic_theme14,
            R.mipmap.ic_theme15,
            R.mipmap.ic_theme16
        )
        mBgList.clear()

        // This local shadows the field; while the custom color is chosen no entry is marked
        // checked, so no swatch gets a border.
        val selectCustomColor = SettingManager.getInstance().isChooseCustomColor()
        for (i in 0 until 17) {
            // the first ten entries are plain colors, the rest are images
            val bgModel = PageBgModel(
                if (i <= 9) {
                    1
                } else {
                    2
                }, resIds.get(i)
            )
            if (!selectCustomColor) {
                // With the default theme 13, only entry 13 is checked.
                bgModel.checked = (i == theme) // checked 选中
            }
            mBgList.add(bgModel)
        }
    }

    override fun initView(container: RelativeLayout) {
        // 避免重复添加View
        container.removeAllViews()
        // Converted once here; show and hide reuse this px value as their slide distance.
        fontBarHeight = CommUtils.dpToPx(206f)

        brightDownBtn = fontView.findViewById(R.id.read_bright_down)
        brightUpBtn = fontView.findViewById(R.id.read_bright_up)
        brightSeekBar = fontView.findViewById(R.id.read_bright_seek)
        brightCheck = fontView.findViewById(R.id.read_bright_check)

        fontDownBtn = fontView.findViewById(R.id.read_font_down)
        fontUpBtn = fontView.findViewById(R.id.read_font_up)
        fontSizeBtn = fontView.findViewById(R.id.read_font_size)

        space6Check = fontView.findViewById(R.id.read_space6)
        space5Check = fontView.findViewById(R.id.read_space5)
        space4Check = fontView.findViewById(R.id.read_space4)
        space3Check = fontView.findViewById(R.id.read_space3)

        bgContainer = fontView.findViewById(R.id.read_bg_container)
        spaceBtn = fontView.findViewById(R.id.read_space_btn)
        fontBtn = fontView.findViewById(R.id.read_font_btn)

        tvCustomColor = fontView.findViewById(R.id.tvCustomColor)

        fontView.setOnClickListener(this)
        brightDownBtn.setOnClickListener(this)
        brightUpBtn.setOnClickListener(this)
        fontDownBtn.setOnClickListener(this)
        fontUpBtn.setOnClickListener(this)
        spaceBtn.setOnClickListener(this);
        fontBtn.setOnClickListener(this)
        // initBgViews, called below, replaces this with its own click lambda, so onClick never
        // receives taps on tvCustomColor.
        tvCustomColor.setOnClickListener(this)
        // Of the three callbacks only onStopTrackingTouch acts, so brightness is reported once per
        // drag.
        brightSeekBar.setOnSeekBarChangeListener(this)

        fontSizeBtn.text = "${fontSize}"

        initBgViews()

        // Needed because the setters skip widget updates while the bar is hidden.
        brightSeekBar.progress = brightness
        brightDownBtn.isEnabled = (brightMode == 0)
        brightUpBtn.isEnabled = (brightMode == 0)
        brightSeekBar.isEnabled = (brightMode == 0)
        brightCheck.isSelected = (brightMode == 1)
        brightCheck.setOnClickListener(this)

        // Repeats the space setter's logic, because that setter only applies while showing is
        // true.
        clearListener()
        space6Check.isChecked = false
        space5Check.isChecked = false
        space4Check.isChecked = false
        space3Check.isChecked = false
        space6Check.isClickable = true
        space5Check.isClickable = true
        space4Check.isClickable = true
        space3Check.isClickable = true
        when (space) {
            0 -> {
                space6Check.isChecked = true
                space6Check.isClickable = false
            }

            1 -> {
                space5Check.isChecked = true
                space5Check.isClickable = false
            }

            2 -> {
                space4Check.isChecked = true
                space4Check.isClickable = false
            }

            3 -> {
                space3Check.isChecked = true
                space3Check.isClickable = false
            }
        }
        setListener()
        if (space == 0 || space == 1 || space == 2 || space == 3) {
            spaceBtn.setTextColor(Color.parseColor("#aaaaaa"))
        } else {
            spaceBtn.setTextColor(Color.WHITE)
        }


        // Bottom-aligned with a margin of minus the bar height, so the bar starts just below the
        // container's edge until show slides it up.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = -fontBarHeight.toInt()
        fontView.layoutParams = params
        container.addView(fontView)
    }

    /**
     * Pairs with clearListener around programmatic check changes so that only user taps reach
     * onCheckedChanged.
     */
    private fun setListener() {
        space6Check.setOnCheckedChangeListener(this)
        space5Check.setOnCheckedChangeListener(this)
        space4Check.setOnCheckedChangeListener(this)
        space3Check.setOnCheckedChangeListener(this)
    }

    private fun clearListener() {
        space6Check.setOnCheckedChangeListener(null)
        space5Check.setOnCheckedChangeListener(null)
        space4Check.setOnCheckedChangeListener(null)
        space3Check.setOnCheckedChangeListener(null)
    }

    /**
     * Clears bgContainer before adding swatches, so repeated initView calls do not duplicate the
     * row.
     */
    private fun initBgViews() {
        generateData()

        bgContainer.removeAllViews()
        mBgList.forEachIndexed { index, item ->
            val bgView = View.inflate(context, R.layout.layout_bg_item, null)
            val bgImageView = bgView.findViewById<CircleImageView>(R.id.item_image)

            // Each swatch is 34dp square with 10dp to its right.
            val size = CommUtils.dpToPxInt(34f)
            val ll = LinearLayout.LayoutParams(size, size).apply {
                rightMargin = CommUtils.dpToPxInt(10f)
            }
            bgImageView.layoutParams = ll

            // Type 1 resolves the color into a ColorDrawable; other types load the drawable
            // resource directly.
            if (item.type == 1) {
                val color = ContextCompat.getColor(ReadApp.getContext(), item.resId)
                val colorDrawable = ColorDrawable(color)
                bgImageView.setImageDrawable(colorDrawable)
            } else {
                val drawable = ContextCompat.getDrawable(ReadApp.getContext(), item.resId)
                bgImageView.setImageDrawable(drawable)
            }
            if (item.checked) {
                bgImageView.setBorderWidth(CommUtils.dpToPxInt(1f))
            } else {
                bgImageView.setBorderWidth(CommUtils.dpToPxInt(0f))
            }

            // The tag index equals the position in mBgList and the theme index, so
            // themeClickListener can map a tap straight back to a theme.
            bgImageView.setTag(R.id.position_id, index)
            bgImageView.setOnClickListener(themeClickListener)
            bgContainer.addView(bgView)
        }

        // Read before initCustomColor so a saved custom choice is drawn with its stroke.
        selectCustomColor = SettingManager.getInstance().isChooseCustomColor()
        initCustomColor()

        // Returning true consumes the long press, so the plain click handler below does not also
        // fire.
        tvCustomColor.setOnLongClickListener {
            listener?.showColorPicker()
            hide(null)
            true
        }

        // Acts only on the first selection; tapping while it is already selected does nothing. The
        // theme field is kept, and only its swatch's border is cleared.
        tvCustomColor.setOnClickListener {
            if (!selectCustomColor) {
                selectCustomColor = true
                initCustomColor()
                listener?.chooseCustomColor()
                SettingManager.getInstance().saveChooseCustomColor(true)

                var childView = bgContainer.getChildAt(theme)
                if (childView is CircleImageView) {
                    childView.setBorderWidth(CommUtils.dpToPxInt(0f))
                }
            }
        }
    }

    /**
     * Redrawn from the stored background and text colors on each call: a 34dp oval with a 1dp
     * orange stroke only while selected.
     */
    private fun initCustomColor() {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(SettingManager.getInstance().getCustomBgColor())
        if (selectCustomColor) {
            gradientDrawable.setStroke(CommUtils.dpToPxInt(1f), Color.parseColor("#f96d22"))
        }
        gradientDrawable.shape = GradientDrawable.OVAL
        val size = CommUtils.dpToPxInt(34f)
        gradientDrawable.setSize(size, size)
        tvCustomColor.background = gradientDrawable
        tvCustomColor.setTextColor(SettingManager.getInstance().getCustomTextColor())
    }

    override fun isShowing(): Boolean {
        return showing
    }

    /**
     * Returns at once if already showing. context must be an Activity, so this cannot run after
     * destroy. E.g. a bar of 618px plus a 144px navigation bar animates translationY from 0 to
     * -762 over 200ms.
     */
    override fun show(afterShowAction: (() -> Unit)?) {
        if (showing) {
            return
        }
        val activity = context as Activity
        val paddingBottom = if (ImmersionBar.hasNavigationBar(activity)) {
            ImmersionBar.getNavigationBarHeight(activity)
        } else {
            0
        }
        val animator = ObjectAnimator.ofFloat(fontView, "translationY", 0.0f, (-(fontBarHeight + paddingBottom)))
        animator.duration = 200
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator) {
                afterShowAction?.invoke()
            }

            override fun onAnimationStart(p0: Animator) {}

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationRepeat(p0: Animator) {}

        })
        animator.start()
        // Flipped before the animation ends, so a second show during the 200ms is ignored and
        // setters refresh widgets immediately.
        showing = true
    }

    /**
     * Reverses show's animation. currentController is cleared when the animation ends, before
     * afterHideAction, so chained actions run with this controller already detached.
     */
    override fun hide(afterHideAction: (() -> Unit)?) {
        if (!showing) {
            return
        }
        val activity = context as Activity
        val paddingBottom = if (ImmersionBar.hasNavigationBar(activity)) {
            ImmersionBar.getNavigationBarHeight(activity)
        } else {
            0
        }
        val animator = ObjectAnimator.ofFloat(fontView, "translationY", (-(fontBarHeight + paddingBottom)), 0.0f)
        animator.duration = 200
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator) {
                baseController.currentController = null
                afterHideAction?.invoke()
            }

            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }

        })
        animator.start()
        showing = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.read_bright_down -> {
                listener?.onBrightDown()
            }

            R.id.read_bright_up -> {
                listener?.onBrightUp()
            }

            // The decrement goes through the setter, which updates fontSizeBtn before the listener
            // hears the new size.
            R.id.read_font_down -> {
                if (fontSize > FONT_SIZE_MIN) {
                    fontSize--
                    listener?.onFontSizeChange(fontSize)
                }
            }

            R.id.read_font_up -> {
                if (fontSize < FONT_SIZE_MAX) {
                    fontSize++
                    listener?.onFontSizeChange(fontSize)
                }
            }

            // Sends the mode opposite to the current selection without toggling brightCheck; its
            // look changes only when brightMode is set.
            R.id.read_bright_check -> {
                listener?.onBrightModeChange(if (!brightCheck.isSelected) 1 else 0)
            }

            // Opens the spacing controller only after the hide animation finishes.
            R.id.read_space_btn -> {
                hide {
                    baseController.showSpaceController()
                }
            }

            // After the hide finishes, the base listener's onHide runs first, then onFontClick.
            R.id.read_font_btn -> {
                hide {
                    baseController.listener?.onHide()
                    listener?.onFontClick()
                }
            }
        }
    }

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        when (button?.id) {
            R.id.read_bright_check -> listener?.onBrightModeChange(if (checked) 1 else 0)
            else -> {
                // Each ticked box maps to an index and a spacing factor: space6 to 0 and 1.0,
                // space5 to 1 and 1.2, space4 to 2 and 1.4, space3 to 3 and 1.6. The setter runs
                // before the listener, so the boxes are already redrawn when it is notified.
                if (checked) {
                    when (button?.id) {
                        R.id.read_space6 -> {
                            space = 0
                            listener?.onLineSpaceChange(space, 1.0f)
                        }

                        R.id.read_space5 -> {
                            space = 1
                            listener?.onLineSpaceChange(space, 1.2f)
                        }

                        R.id.read_space4 -> {
                            space = 2
                            listener?.onLineSpaceChange(space, 1.4f)
                        }

                        R.id.read_space3 -> {
                            space = 3
                            listener?.onLineSpaceChange(space, 1.6f)
                        }
                    }
                } else {
                    // An untick sets -1, which the setter shows as no preset ticked.
                    space = -1
                }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Reports the final progress once the drag ends, not on every step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null && seekBar.id == R.id.read_bright_seek) {
            listener?.onBightChange(seekBar.progress)
        }
    }

    /**
     * After this, show and hide cannot cast context to Activity, so the controller must not be
     * shown again.
     */
    override fun destroy() {
        listener = null
        context = null
    }

}
