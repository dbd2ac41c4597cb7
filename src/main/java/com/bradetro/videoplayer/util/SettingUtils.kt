/*
 * Keeps the video player's settings as a singleton that reads and writes each one through
 * SPUtils.getInstance() under its own private key constant, with a default for when nothing was
 * saved yet. The one exception is playSpeed, which lives only in a field of this object, so it is
 * not persisted and starts over each time the process does.
 */
package com.bradetro.videoplayer.util

import android.graphics.Color

object SettingUtils {

    //记忆播放速度
    private const val REMEMBER_PLAY_SPEED = "remember_play_speed"

    fun isRememberPlaySpeed(): Boolean {
        // Returns false until saveRememberPlaySpeed(Boolean) has stored a value.
        return SPUtils.getInstance().getBoolean(REMEMBER_PLAY_SPEED,false)
    }

    fun saveRememberPlaySpeed(remember:Boolean) {
        SPUtils.getInstance().put(REMEMBER_PLAY_SPEED,remember)
    }

    //记忆播放速度
    private const val PLAY_SPEED = "play_speed"

    /**
     * This overload shares its name with the Boolean one but writes to PLAY_SPEED, so Kotlin picks
     * the key by argument type. saveRememberPlaySpeed(true) sets the flag, while
     * saveRememberPlaySpeed(1.5f) stores the speed.
     */
    fun saveRememberPlaySpeed(speed:Float) {
        SPUtils.getInstance().put(PLAY_SPEED,speed)
    }

    fun getRememberPlaySpeed():Float {
        // Falls back to 1f when no speed was ever stored.
        return SPUtils.getInstance().getFloat(PLAY_SPEED,1f)
    }

    //始终横屏
    private const val ALWAYS_Landscape = "always_landscape"

    fun saveAlwaysLandscape(always: Boolean) {
        SPUtils.getInstance().put(ALWAYS_Landscape, always)
    }

    fun isAlwaysLandscape(): Boolean {
        return SPUtils.getInstance().getBoolean(ALWAYS_Landscape, false)
    }

    // 字幕位置
    private const val SUBTITLE_POS = "subtitle_pos"

    fun getSubtitlePos():Float {
        return SPUtils.getInstance().getFloat(SUBTITLE_POS,0f)
    }

    fun saveSubtitlePos(pos:Float) {
        SPUtils.getInstance().put(SUBTITLE_POS,pos)
    }

    // 字幕大小
    private const val SUBTITLE_SIZE = "subtitle_size"

    fun getSubtitleSize():Int {
        // Defaults to 18 until saveSubtitleSize is called.
        return SPUtils.getInstance().getInt(SUBTITLE_SIZE,18)
    }

    fun saveSubtitleSize(size:Int) {
        SPUtils.getInstance().put(SUBTITLE_SIZE,size)
    }

    //播放速度
    private var playSpeed = 0f

    /**
     * Returns 0f until savePlaySpeed or resetPlaySpeed has run in this process, because the field
     * starts at 0f and is never loaded from storage.
     */
    fun getPlaySpeed(): Float {
        return playSpeed
    }

    fun savePlaySpeed(speed: Float) {
        playSpeed = speed
    }

    fun resetPlaySpeed() {
        // Sets 1f, not the 0f the field starts with.
        playSpeed = 1f
    }

    //比例
    private const val SCALE_RATIO = "scale_ratio"

    fun getScaleRatio(): Int {
        // Defaults to 0 when no ratio was saved.
        return SPUtils.getInstance().getInt(SCALE_RATIO, 0)
    }

    fun saveScaleRatio(type: Int) {
        SPUtils.getInstance().put(SCALE_RATIO, type)
    }

    //播放器内核
    private const val PLAYER_ENGINE = "player_engine"

    fun getPlayerEngine(): String {
        // Defaults to "AUTO" when no engine was saved.
        return SPUtils.getInstance().getString(PLAYER_ENGINE,"AUTO")
    }

    fun savePlayerEngine(engine: String) {
        SPUtils.getInstance().put(PLAYER_ENGINE, engine)
    }

    //字幕背景状态
    private const val SUBTITLE_BG = "subtitle_bg"

    fun getSubtitleBgStatus(): Boolean {
        return SPUtils.getInstance().getBoolean(SUBTITLE_BG, false)
    }

    fun saveSubtitleBgStatus(on: Boolean) {
        SPUtils.getInstance().put(SUBTITLE_BG, on)
    }

    //字幕背景颜色
    private const val SUBTITLE_BG_COLOR = "subtitle_bg_color"

    fun getSubtitleBgColor(): Int {
        return SPUtils.getInstance().getInt(SUBTITLE_BG_COLOR, Color.parseColor("#B3000000"))
    }

    fun saveSubtitleBgColor(color: Int) {
        SPUtils.getInstance().put(SUBTITLE_BG_COLOR, color)
    }

    //字幕颜色
    private const val SUBTITLE_COLOR = "subtitle_color"

    fun getSubtitleColor(): Int {
        return SPUtils.getInstance().getInt(SUBTITLE_COLOR, Color.WHITE)
    }

    fun saveSubtitleColor(color: Int) {
        SPUtils.getInstance().put(SUBTITLE_COLOR, color)
    }

    //字幕字体: a font file path, blank for the default font
    private const val SUBTITLE_FONT = "subtitle_font"

    fun getSubtitleFont(): String {
        return SPUtils.getInstance().getString(SUBTITLE_FONT, "")
    }

    fun saveSubtitleFont(font: String) {
        SPUtils.getInstance().put(SUBTITLE_FONT, font)
    }

}
