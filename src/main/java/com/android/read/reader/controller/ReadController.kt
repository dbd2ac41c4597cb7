/*
 * Coordinates six panel controllers that share one container. Only currentController is displayed,
 * and show(), hide() and isShowing all act through it. The showXController methods pick the
 * current panel and then show it, while the update methods push reader settings into the panel
 * that displays them. Completion callbacks from the panels reach the single ControllerListener as
 * onShow and onHide.
 */
package com.android.read.reader.controller

import android.content.Context
import android.widget.RelativeLayout

/**
 * 阅读界面的控制器
 */
class ReadController(var context: Context?,
                     val container: RelativeLayout) {

    /**
     * Each panel gets this instance so it can reach currentController and listener, as
     * ReadPlayController does when its hide animation ends.
     */
    private val readToolController = ReadToolController(context, this)

    private val readFlipController = ReadFlipController(context, this)

    private val readFontController = ReadFontController(context, this)

    private val readPlayController = ReadPlayController(context, this)

    private val readSpaceController = ReadSpaceController(context, this)

    private val readTtsController = ReadTtsController(context, this)

    /**
     * The panel that show(), hide() and isShowing act on. It starts as the tool panel and becomes
     * null when the play panel finishes hiding or after destroy().
     */
    var currentController: IReadController? = readToolController

    var listener: ControllerListener? = null

    /**
     * A null currentController counts as hidden.
     */
    val isShowing: Boolean get() {
        currentController?.let {
            return it.isShowing()
        }
        return false
    }

    /**
     * True only when the visible panel is the tool panel; any other visible panel gives false.
     */
    fun isToolShow(): Boolean {
        return isShowing && currentController == readToolController
    }

    fun showReadTTs() {
        if (isShowing) {

        }
    }

    /**
     * Does nothing if the current panel is already visible. A null current panel falls back to the
     * tool panel. initView runs before every show, and onShow fires from the panel's completion
     * callback, not immediately.
     */
    fun show() {
        if (!isShowing) {
            currentController ?: let { currentController = readToolController }
            currentController?.initView(container)
            currentController?.show {
                listener?.onShow()
            }
        }
    }

    /**
     * Acts only when the TTS panel is current; otherwise the safe cast yields null and nothing
     * happens, including no onShow.
     */
    fun showTts() {
        (currentController as? ReadTtsController)?.show {
            listener?.onShow()
        }
    }

    /**
     * Same guard as showTts, but it calls the TTS panel's hide2 instead of the interface hide.
     */
    fun hideTts() {
        (currentController as? ReadTtsController)?.hide2 {
            listener?.onHide()
        }
    }

    /**
     * With no current panel nothing is hidden and onHide is never sent, because the callback only
     * runs inside the panel's hide.
     */
    fun hide() {
        currentController?.hide {
            listener?.onHide()
        }
    }

    /**
     * Listener setters target one specific panel whatever is current, so they can be set before
     * any panel is shown.
     */
    fun setToolListener(listener: ReadToolController.ToolListener) {
        this.readToolController.listener = listener
    }

    fun setPlayListener(listener: ReadPlayController.PlayListener) {
        this.readPlayController.listener = listener
    }

    fun setTtsListener(listener: ReadTtsController.TtsListener) {
        this.readTtsController.setListener(listener)
    }

    fun setFlipListener(listener: ReadFlipController.FlipListener) {
        this.readFlipController.listener = listener
    }

    fun setFontListener(listener: ReadFontController.FontListener) {
        this.readFontController.listener = listener
    }

    fun setSpaceListener(listener: ReadSpaceController.SpaceListener) {
        this.readSpaceController.listener = listener
    }

    fun hideBdTts(isTiny: Boolean) {
        this.readTtsController.hideBdTts(isTiny)
    }

    fun setDefaultFlip() {
        this.readFlipController.setDefaultFlip()
    }

    /**
     * currentController is set before show(), so the isShowing check applies to the newly chosen
     * panel.
     */
    fun showFontController() {
        currentController = readFontController
        show()
    }

    fun showFlipController() {
        currentController = readFlipController
        show()
    }

    fun showPlayController() {
        currentController = readPlayController
        show()
    }

    fun showSpaceController() {
        currentController = readSpaceController
        show()
    }

    fun showTtsController() {
        currentController = readTtsController
        show()
    }

    /**
     * Update methods store values even while a panel is hidden. ReadPlayController, for example,
     * keeps the speed and refreshes its views only while showing.
     */
    fun updateReadProgress(readProgress: Int) {
        readToolController.readProgress = readProgress
    }

    fun updateNightMode(nightMode: Boolean) {
        readToolController.nightMode = nightMode
    }

    fun updateMarkStatus(hasMarked: Boolean) {
        readToolController.hasMarked = hasMarked
    }

    fun updatePlaySpeed(playSpeed: Int) {
        readPlayController.setPlaySpeed(playSpeed)
    }

    fun updateTtsType(ttsType: Int) {
        readTtsController.setTtsType(ttsType)
    }

    fun updateTtsSpeed(speed: Int) {
        readTtsController.setSpeed(speed)
    }

    fun updateTtsVoicer(voicer: String) {
        readTtsController.setVoicer(voicer)
    }

    fun updateTtsTimer(timer: Int) {
        readTtsController.setTimer(timer)
    }

    fun updateTtsStatus(paused: Boolean) {
        readTtsController.setPaused(paused)
    }

    fun updateFlipStyle(flipStyle: Int) {
        readFlipController.flipStyle = flipStyle
    }

    fun updateLockOrient(isLock: Boolean) {
        readFlipController.lockOrientEnabled = isLock
    }

    fun updateClickFlip(isClickFlip: Boolean) {
        readFlipController.clickFlipEnabled = isClickFlip
    }

    fun updateKeepScreen(isKeep: Boolean) {
        readFlipController.keepScreenEnabled = isKeep
    }

    fun updateVolumeFlip(isVolumeFlip: Boolean) {
        readFlipController.volumeFlipEnabled = isVolumeFlip
    }

    fun updateReadTheme(theme: Int) {
        readFontController.theme = theme
    }

    fun updateFontSize(fontSize: Int) {
        readFontController.fontSize = fontSize
    }

    fun updateBrightMode(brightMode: Int) {
        readFontController.brightMode = brightMode
    }

    fun updateBrightness(brightness: Int) {
        readFontController.brightness = brightness
    }

    fun updateIndent(indent: Int) {
        readSpaceController.indent = indent
    }

    fun updateLineSpace(lineSpace: Float) {
        readSpaceController.lineSpace = lineSpace
    }

    fun updateParaSpace(paraSpace: Float) {
        readSpaceController.paraSpace = paraSpace
    }

    fun updateVerticalSpace(verticalSpace: Float) {
        readSpaceController.verticalSpace = verticalSpace
    }

    fun updateHorizonSpace(horizonSpace: Float) {
        readSpaceController.horizonSpace = horizonSpace
    }

    fun updateSpace(type: Int) {
        readFontController.space = type
    }

    fun updateBookLink(link: String) {
        readToolController.setBookLink(link)
    }

    /**
     * Hides the current panel with a null callback, so the listener gets no onHide. It then clears
     * the current panel, destroys all six panels and drops the context.
     */
    fun destroy() {
        currentController?.hide(null)
        currentController=null
        readToolController.destroy()
        readFlipController.destroy()
        readFontController.destroy()
        readPlayController.destroy()
        readSpaceController.destroy()
        readTtsController.destroy()
        context=null
    }

    /**
     * Both calls arrive from the panels' completion callbacks, after any animation has finished.
     */
    interface ControllerListener {

        fun onShow()

        fun onHide()

    }

}
