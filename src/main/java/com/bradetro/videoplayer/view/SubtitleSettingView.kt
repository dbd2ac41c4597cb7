/*
 * Provides a subtitle control overlay for a video player. It has a compact controller bar, a delay
 * panel that shifts subtitle timing in half-second steps, and a lazily inflated panel for
 * background, font, text color and size. The host must call init with the SimpleSubtitleView and a
 * SubtitleSettingListener, and call setFragmentManager, before those buttons are used, because
 * subtitleView and fragmentManager are lateinit. Tapping a controller button hides the bar and
 * scales a panel in; closing a panel scales it out and scales the bar back in. Each change is
 * pushed to the subtitle view, most are persisted through SettingUtils, and many interactions also
 * call rePostDelay on the listener.
 */
package com.bradetro.videoplayer.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.raltezo.subtitle.widget.SimpleSubtitleView
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.listener.SubtitleSettingListener
import com.bradetro.videoplayer.livedata.SubtitleSetting
import com.bradetro.videoplayer.util.SettingUtils
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.jaredrummler.android.colorpicker.ColorShape
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.view.dialog.ChooseSubtitleFontDialog
import java.io.File
import java.math.BigDecimal

/**
 * The layout is inflated straight into this FrameLayout, so every findViewById in init searches
 * this view's own children.
 */
class SubtitleSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {
    private val llSubtitleController: LinearLayout
    private val ivSubtitleDelay: ImageView
    private val ivSubtitleInfo: ImageView
    private val ivTranslate: ImageView
    private val ivCloseController: ImageView

    private val ivDelaySubtract: ImageView
    private val ivDelayAdd: ImageView
    private val ivLastSaid: ImageView
    private val tvDelay: TextView
    private val rlDelay: RelativeLayout
    private val delayClose: ImageView

    /**
     * Placeholder for the SubtitleInfoSettingView, left unexpanded until the info button is first
     * tapped.
     */
    private val subtitleSettingViewSub: ViewStub
    /**
     * Null until that first tap; the non-null assertions inside the info panel callbacks rely on
     * it being set by then.
     */
    private var subtitleInfoSettingView: SubtitleInfoSettingView? = null

    private var listener: SubtitleSettingListener? = null
    private lateinit var subtitleView: SimpleSubtitleView
    /**
     * Current subtitle offset in milliseconds: the delay buttons move it by 500, and setDelayText
     * overwrites it with whole seconds times 1000.
     */
    private var subtitleDelayMills: Long = 0

    private lateinit var fragmentManager: FragmentManager

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.subtitle_setting_layout, this)
        llSubtitleController = view.findViewById(R.id.llSubtitleController)
        ivSubtitleDelay = view.findViewById(R.id.ivSubtitleDelay)
        ivSubtitleInfo = view.findViewById(R.id.ivSubtitleInfo)
        ivTranslate = view.findViewById(R.id.ivTranslate)
        ivCloseController = view.findViewById(R.id.ivCloseController)

        ivDelaySubtract = view.findViewById(R.id.ivDelaySubtract)
        ivDelayAdd = view.findViewById(R.id.ivDelayAdd)
        ivLastSaid = view.findViewById(R.id.ivLastSaid)
        tvDelay = view.findViewById(R.id.tvDelay)
        rlDelay = view.findViewById(R.id.rlDelay)
        delayClose = view.findViewById(R.id.ll_srt_close)

        subtitleSettingViewSub = view.findViewById(R.id.subtitleSettingViewSub)
        // The listeners read listener and subtitleView only when clicked, so init may be called
        // after construction.
        initListener()
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Must run before any delay or style button is tapped, since reading the lateinit subtitleView
     * earlier throws UninitializedPropertyAccessException.
     */
    fun init(simpleSubtitleView: SimpleSubtitleView, listener: SubtitleSettingListener) {
        this.listener = listener
        subtitleView = simpleSubtitleView
    }

    private fun initListener() {
        ivTranslate.setOnClickListener { listener?.translateSubtitle() }

        ivLastSaid.setOnClickListener { listener?.lastSaidSubtitle() }

        // Publishes true on the shared DisSelectSubtitleLiveData and changes nothing in this view
        // itself.
        ivCloseController.setOnClickListener {
            SubtitleSetting.DisSelectSubtitleLiveData.get().value = true
        }
        ivDelaySubtract.setOnClickListener {
            // Dividing by 1000.0 and rounding half up to one decimal builds the label, e.g. 0
            // becomes -500 and shows "-0.5 s", while the subtitle view receives the raw -500 as an
            // Int.
            subtitleDelayMills -= 500
            val delayFloat = BigDecimal(subtitleDelayMills / 1000.0)
                    .setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
            tvDelay.text = "$delayFloat s"
            subtitleView.setDelay(subtitleDelayMills.toInt())
            listener?.rePostDelay()
        }
        ivDelayAdd.setOnClickListener {
            // Mirror of the subtract handler: after setDelayText(2) the count is 2000, and one tap
            // gives 2500, shown as "2.5 s".
            subtitleDelayMills += 500
            val delayFloat = BigDecimal(subtitleDelayMills / 1000.0)
                    .setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
            tvDelay.text = "$delayFloat s"
            subtitleView.setDelay(subtitleDelayMills.toInt())
            listener?.rePostDelay()
        }
        ivSubtitleDelay.setOnClickListener {
            // The bar is hidden first so only the delay panel shows; the panel grows from a pivot
            // at 10% of its width on its bottom edge.
            llSubtitleController.visibility = View.GONE
            scaleShow(rlDelay, 0.1f)
            listener?.rePostDelay()
        }

        delayClose.setOnClickListener {
            // Passing true makes scaleHide restore the controller bar once the panel has shrunk
            // away.
            scaleHide(rlDelay, 0.1f, true)
            listener?.rePostDelay()
        }

        ivSubtitleInfo.setOnClickListener {
            llSubtitleController.visibility = View.GONE
            // A ViewStub can be inflated only once because it removes itself from its parent, so
            // the cached panel is reused on later taps and its listener is attached only once.
            if (subtitleInfoSettingView == null) {
                listener?.rePostDelay()
                // The stub's layout must have a SubtitleInfoSettingView at its root, or this cast
                // throws ClassCastException.
                subtitleInfoSettingView = subtitleSettingViewSub.inflate() as SubtitleInfoSettingView
                subtitleInfoSettingView?.setListener(object : SubtitleInfoSettingView.SubtitleSettingListener {
                    override fun onViewHide() {
                        // Hiding with showController true brings the bar back, the same way
                        // closing the delay panel does.
                        scaleHide(subtitleInfoSettingView!!, 0.2f, true)
                        listener?.rePostDelay()
                    }

                    override fun showChangePos() {
                        listener?.showSubtitlePos()
                    }

                    override fun openCloseBg(boolean: Boolean) {
                        // Enabling sets a fixed ARGB color; disabling sets 0, which is fully
                        // transparent.
                        if (boolean) subtitleView.setBackgroundColor(Color.parseColor("#B3000000"))
                        else subtitleView.setBackgroundColor(0)
                        listener?.rePostDelay()
                    }

                    override fun changeSubtitleBgColor() {
                        // The picker opens on the saved background color; a pick is applied to the
                        // subtitle view, mirrored in the panel and persisted.
                        val defColor2 = SettingUtils.getSubtitleBgColor()
                        val dialog = ColorPickerDialog.newBuilder()
                                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                                .setDialogTitle(R.string.select_subtitle_bg_color)
                                .setColorShape(ColorShape.CIRCLE)
                                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                                .setAllowPresets(true)
                                .setAllowPresets(true)
                                .setShowAlphaSlider(true)
                                .setShowColorShades(true)
                                .setColor(defColor2)
                                .create()
                        dialog.setColorPickerDialogListener(object : ColorPickerDialogListener {
                            override fun onColorSelected(dialogId: Int, color: Int) {
                                subtitleView.setBackgroundColor(color)
                                subtitleInfoSettingView!!.setBgColor(color)
                                SettingUtils.saveSubtitleBgColor(color)
                            }

                            override fun onDialogDismissed(dialogId: Int) {}
                        })
                        // commitAllowingStateLoss lets the dialog be added even after the host has
                        // saved its state, so the add does not throw at that point.
                        fragmentManager.beginTransaction().add(dialog, "ColorPickerDialog")
                                .commitAllowingStateLoss()
                    }

                    override fun onChangeFont() {
                        // The chosen font file (blank for the default) is applied, shown and saved.
                        val dialog = ChooseSubtitleFontDialog()
                        dialog.setListener(DialogAction.EditActionListener { path ->
                            val typeface = if (path.isBlank()) Typeface.DEFAULT else Typeface.createFromFile(path)
                            subtitleView.typeface = typeface
                            // A file name becomes the label without its extension, e.g. a path
                            // ending in /MyFont.ttf is shown as "MyFont".
                            subtitleInfoSettingView!!.setFont(if (path.isBlank()) "Default" else File(path).nameWithoutExtension, typeface)
                            SettingUtils.saveSubtitleFont(path)
                        })
                        fragmentManager.beginTransaction().add(dialog, "ChooseSubtitleFontDialog")
                                .commitAllowingStateLoss()
                    }

                    override fun onChangeColor() {
                        // Uses the same preset picker as the background color, but the pick is
                        // saved first, then shown in the panel and applied through changeColor.
                        val defColor = SettingUtils.getSubtitleColor()
                        val dialog = ColorPickerDialog.newBuilder()
                                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                                .setDialogTitle(R.string.select_subtitle_color)
                                .setColorShape(ColorShape.CIRCLE)
                                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                                .setAllowPresets(true)
                                .setAllowPresets(true)
                                .setShowAlphaSlider(true)
                                .setShowColorShades(true)
                                .setColor(defColor)
                                .create()
                        dialog.setColorPickerDialogListener(object : ColorPickerDialogListener {
                            override fun onColorSelected(dialogId: Int, color: Int) {
                                SettingUtils.saveSubtitleColor(color)
                                subtitleInfoSettingView!!.setColor(color)
                                subtitleView.changeColor(color)
                            }

                            override fun onDialogDismissed(dialogId: Int) {}
                        })
                        fragmentManager.beginTransaction().add(dialog, "ColorPickerDialog")
                                .commitAllowingStateLoss()
                    }

                    override fun onSubtitleSizeChanged(textSizeSP: Int) {
                        // The size arrives in sp from the panel and is passed on unchanged.
                        subtitleView.changeSize(textSizeSP)
                        listener?.rePostDelay()
                    }
                })
            }
            // Runs on every tap, whether the panel is new or cached, growing it from a pivot at
            // 20% of its width on its bottom edge.
            scaleShow(subtitleInfoSettingView!!, 0.2f)
        }
    }

    /**
     * Takes whole seconds: setDelayText(3) shows "3 s" and stores 3000 ms, so the next add tap
     * gives 3500, shown as "3.5 s".
     */
    fun setDelayText(delay: Long) {
        tvDelay.text = "$delay s"
        subtitleDelayMills = delay * 1000
    }

    /**
     * Grows v from zero to full size in 150 ms around a pivot at startX of its width and at its
     * bottom edge; the visibility is set here and again when the animation starts.
     */
    private fun scaleShow(v: View, startX: Float) {
        v.visibility = VISIBLE
        val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, 1f)
        scaleAnimation.duration = 150
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {
                v.visibility = VISIBLE
            }
        })
        v.startAnimation(scaleAnimation)
    }

    /**
     * Shrinks v to zero in 150 ms around the same kind of pivot, then marks it GONE so it stops
     * taking space and touches; with showController true, the bar reappears with a 100 ms scale
     * from its center.
     */
    internal fun scaleHide(v: View, startX: Float, showController: Boolean) {
        val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, 1f)
        scaleAnimation.duration = 150
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                v.visibility = GONE
                val scaleAnimation1 = ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                scaleAnimation1.duration = 100
                if (showController) {
                    llSubtitleController.visibility = VISIBLE
                    llSubtitleController.startAnimation(scaleAnimation1)
                }
            }

            override fun onAnimationStart(animation: Animation) {
                // Keeps v visible while the shrink plays, even if it was hidden when the call was
                // made.
                v.visibility = VISIBLE
            }
        })
        v.startAnimation(scaleAnimation)
    }

    fun onOrientationChanged(landscape: Boolean) {
        // Does nothing until the info panel has been inflated at least once.
        subtitleInfoSettingView?.switchScreenLayout(landscape)
    }
}
