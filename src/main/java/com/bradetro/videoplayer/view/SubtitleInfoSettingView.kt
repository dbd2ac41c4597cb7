/*
 * Builds a subtitle settings panel that shows size, font, text color, background toggle and
 * background color, and relays taps to a host. Construction inflates a landscape or portrait
 * layout based on the current orientation, binds the child views, shows the local defaults, then
 * overwrites them with values read from SettingUtils. Size and background-toggle taps change local
 * state, save it through SettingUtils and notify the listener. Color, font, position,
 * background-color and close taps only forward a request, and the host pushes chosen values back
 * through the public setters.
 */
package com.bradetro.videoplayer.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.util.SettingUtils

class SubtitleInfoSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var ivClose: ImageView
    private lateinit var ivSizeSubtract: ImageView
    private lateinit var ivSizeAdd: ImageView
    private lateinit var ivPosition: ImageView

    private lateinit var tvSize: TextView
    private lateinit var tvSubtitleFont: TextView
    private lateinit var ivSubtitleColor: View

    private lateinit var container: ConstraintLayout
    private lateinit var tvBackground: TextView
    private lateinit var subtitleBgColor: View
    /**
     * Local copies of the settings; they outlive switchScreenLayout, which rebuilds only views, so
     * currFont is how the font label survives a relayout.
     */
    private var openSubtitleBg = false
    private var textSize: Int = 16
    private var currColor: Int = Color.WHITE
    private var bgColor: Int = Color.WHITE
    private var currFont = "Default"
    private var listener: SubtitleSettingListener? = null

    /**
     * initView must run first: every later step touches lateinit views, and reading one before
     * assignment throws.
     */
    init {
        if (isScreenLandscape()) {
            LayoutInflater.from(context).inflate(R.layout.subtitle_setting_info_lang_layout, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.subtitle_setting_info_layout, this)
        }
        initView()
        initData()
        initListener()
        initStatus()
    }

    /**
     * When the background is off the swatch is hidden but keeps its color, so turning it on later
     * shows bgColor immediately.
     */
    private fun initData() {
        tvSubtitleFont.text = currFont
        ivSubtitleColor.setBackgroundColor(currColor)
        subtitleBgColor.setBackgroundColor(bgColor)

        tvSize.text = textSize.toString()

        if (openSubtitleBg) {
            tvBackground.text = "On"
            tvBackground.isSelected = true
            subtitleBgColor.setBackgroundColor(bgColor)
            subtitleBgColor.visibility = View.VISIBLE
        } else {
            tvBackground.isSelected = false
            tvBackground.text = "Off"
            subtitleBgColor.visibility = View.INVISIBLE
        }
    }
    /**
     * removeAllViews drops the old children so findViewById binds the new ones; listeners are
     * reattached because they were on the discarded views, while the listener field itself is
     * kept.
     */
    fun switchScreenLayout(isLand: Boolean) {

        removeAllViews()
        if (isLand) {
            LayoutInflater.from(context).inflate(R.layout.subtitle_setting_info_lang_layout, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.subtitle_setting_info_layout, this)
        }
        // 重新初始化UI组件
        initView()
        initData()
        initListener()
        initStatus()
    }
    /**
     * The background color is applied before setBackground so a visible swatch uses the stored
     * color; the font is not read from storage and stays as currFont.
     */
    private fun initStatus() {
        setBgColor(SettingUtils.getSubtitleBgColor())
        setBackground(SettingUtils.getSubtitleBgStatus())
        setColor(SettingUtils.getSubtitleColor())
        setDefaultSize(SettingUtils.getSubtitleSize())

    }

    /**
     * Until this is called, the handlers' safe calls skip notification, but size and background
     * taps still update the views and storage.
     */
    fun setListener(listener: SubtitleSettingListener) {
        this.listener = listener
    }

    /**
     * Updates only the field and label; unlike the plus and minus buttons it neither saves nor
     * notifies.
     */
    fun setDefaultSize(size: Int) {
        this.textSize = size
        tvSize.text = size.toString()
    }

    /**
     * Same display logic as in initData, driven from outside; nothing is saved or reported.
     */
    fun setBackground(open: Boolean) {
        openSubtitleBg = open
        if (openSubtitleBg) {
            tvBackground.text = "On"
            tvBackground.isSelected = true
            subtitleBgColor.setBackgroundColor(bgColor)
            subtitleBgColor.visibility = View.VISIBLE
        } else {
            tvBackground.isSelected = false
            tvBackground.text = "Off"
            subtitleBgColor.visibility = View.INVISIBLE
        }
    }
    /**
     * Applies even while the swatch is hidden.
     */
    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
        subtitleBgColor.setBackgroundColor(bgColor)
    }
    fun setColor(color: Int) {
        currColor = color
        ivSubtitleColor.setBackgroundColor(color)
    }

    /**
     * Display only: the name and typeface are not persisted here.
     */
    fun setFont(fontName: String, typeface: Typeface) {
        currFont = fontName
        tvSubtitleFont.typeface = typeface
        tvSubtitleFont.text = fontName
    }

    private fun initListener() {
        // Consume clicks so they don't fall through to views behind the panel
        container.setOnClickListener {
        }
        // The listener receives the already flipped value, then the views are updated and the new
        // state saved.
        tvBackground.setOnClickListener {
            openSubtitleBg = !openSubtitleBg
            listener?.openCloseBg(openSubtitleBg)

            if (openSubtitleBg) {
                tvBackground.text = "On"
                tvBackground.isSelected = true
                subtitleBgColor.setBackgroundColor(Color.parseColor("#B3000000"))
                subtitleBgColor.visibility = View.VISIBLE
            } else {
                tvBackground.isSelected = false
                tvBackground.text = "Off"
                subtitleBgColor.visibility = View.INVISIBLE
                subtitleBgColor.setBackgroundColor(Color.parseColor("#B3000000"))
            }
            SettingUtils.saveSubtitleBgStatus(openSubtitleBg)
        }
        ivClose.setOnClickListener {
            listener?.onViewHide()
        }
        // For example, with textSize 16 a tap shows 15, reports 15 and saves 15; the plus button
        // mirrors this upward.
        ivSizeSubtract.setOnClickListener {
            textSize--
            tvSize.text = textSize.toString()
            listener?.onSubtitleSizeChanged(textSize)
            SettingUtils.saveSubtitleSize(textSize)
        }
        ivSizeAdd.setOnClickListener {
            textSize++
            tvSize.text = textSize.toString()
            listener?.onSubtitleSizeChanged(textSize)
            SettingUtils.saveSubtitleSize(textSize)
        }
        ivSubtitleColor.setOnClickListener {
            listener?.onChangeColor()
        }
        tvSubtitleFont.setOnClickListener {
            listener?.onChangeFont()
        }
        // The position request is sent before the hide request, so the host opens the position
        // chooser and then dismisses this panel.
        ivPosition.setOnClickListener {
            listener?.showChangePos()
            listener?.onViewHide()

        }
        subtitleBgColor.setOnClickListener{
            listener?.changeSubtitleBgColor()
        }
    }

    /**
     * Both layouts must contain every id looked up here.
     */
    private fun initView() {
        ivClose = findViewById(R.id.ivSubtitleSizeClose)
        ivSizeSubtract = findViewById(R.id.ll_srtsize_subtract)
        ivSizeAdd = findViewById(R.id.ll_srtsize_add)
        tvSize = findViewById(R.id.ll_srtsize_speed)
        tvSubtitleFont = findViewById(R.id.tvSubtitleFont)
        ivSubtitleColor = findViewById(R.id.subtitleColor)
        ivPosition = findViewById(R.id.ivPosition)
        tvBackground = findViewById(R.id.tvBackground)
        subtitleBgColor = findViewById(R.id.subtitleBgColor)
        container = findViewById(R.id.clSubtitleSize)
    }
    /**
     * Read only at construction; later rotations rely on the host calling switchScreenLayout.
     */
    private fun isScreenLandscape(): Boolean {
        val configuration = resources.configuration
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
    /**
     * onSubtitleSizeChanged and openCloseBg carry the new value; the other methods are requests
     * the host answers, for example by calling setColor, setFont or setBgColor.
     */
    interface SubtitleSettingListener {
        fun onChangeColor()

        fun onChangeFont()

        fun changeSubtitleBgColor()

        fun showChangePos()

        fun onSubtitleSizeChanged(size: Int)

        fun onViewHide()

        fun openCloseBg(open: Boolean)
    }
}
