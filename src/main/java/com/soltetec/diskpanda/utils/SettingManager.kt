/*
 * Reads and saves user settings as keyed string and boolean values through SPStaticUtils, pairing
 * each setting's getter and setter on one fixed key. Getters return a built-in default until a
 * value is saved. The constants name the values the preview, sort and recent modes and the channel
 * take, and each default is either one of them or a literal.
 */
package com.soltetec.diskpanda.utils

import com.soltetec.diskpanda.utils.tool.SPStaticUtils

object SettingManager {

    const val FILE_PREVIEW_MODE_LIST = "file_preview_mode_list"
    const val FILE_PREVIEW_MODE_THUMB = "file_preview_mode_thumb"
    const val FILE_PREVIEW_MODE_THUMB_NO_FILENAME = "file_preview_mode_thumb_no_filename"
    const val FILE_PREVIEW_MODE_STAGGERED_FILENAME = "file_preview_mode_staggered_filename"
    const val FILE_PREVIEW_MODE_NULL = "file_preview_mode_null"
    const val SORT_MODE_DEFAULT = "Global"
    const val SORT_MODE_INDEPENDENT = "Independent"
    const val RECENT_MODE_GROUP = "recent_mode_group"
    const val RECENT_MODE_THUMB = "recent_mode_thumb"

    const val TEST_CHANNEL = "test_channel"
    const val INTERNAL_CHANNEL = "internal_channel"
    const val INTERNATIONAL_CHANNEL = "international_channel"

    const val LANGUAGE = "language"

    fun saveLanguage(language:String){
        SPStaticUtils.put("language",language)
    }

    fun getLanguage():String{
        // Returns an empty string when no language has been saved.
        return SPStaticUtils.getString("language","")
    }

    fun saveChannel(channel:String){
        SPStaticUtils.put("channel",channel)
    }

    fun getChannel():String{
        return SPStaticUtils.getString("channel","")
    }

    fun saveFilePreviewMode(mode:String){
        SPStaticUtils.put("file_mode",mode)
    }

    /**
     * Falls back to the list preview mode when nothing is stored.
     */
    fun getFilePreviewMode():String{
        return SPStaticUtils.getString("file_mode",FILE_PREVIEW_MODE_LIST)
    }

    @JvmStatic
    fun isNightMode(): Boolean {
        // Defaults to true, so night mode counts as on until saveNightMode(false) is called.
        return SPStaticUtils.getBoolean("night_mode",true)
    }

    fun saveNightMode(nightMode:Boolean){
        SPStaticUtils.put("night_mode",nightMode)
    }

    @JvmStatic
    fun saveThemeMode(mode:String){
        SPStaticUtils.put("theme_mode",mode)
    }

    fun getThemeMode():String{
        // The default "Automatic" is a literal, not one of the constants above.
        return SPStaticUtils.getString("theme_mode","Automatic")
    }

    fun saveDownloadRule(rule:String){
        SPStaticUtils.put("download_quality_rule",rule)
    }

    fun getDownloadRule():String{
        // The value is an ordered, comma-separated list of qualities, and its first entry is the
        // active choice.
        return SPStaticUtils.getString("download_quality_rule","1080P,720P,360P,4K,8K,ORG")
    }

    fun getCurrDownloadRule():String{
        // With the default, "1080P,720P,..." gives "1080P". A saved empty string splits into [""],
        // so index 0 still exists and "" is returned.
        return getDownloadRule().split(",")[0]
    }

    /**
     * Reads a flag that this object never writes, so it stays true unless set elsewhere.
     */
    fun showDownloadRule():Boolean{
        return SPStaticUtils.getBoolean("show_download_rule",true)
    }

    fun getSortMode():String{
        // Returns "Global" until a sort mode is saved.
        return SPStaticUtils.getString("file_sort_mode", SORT_MODE_DEFAULT)
    }

    fun saveSortMode(mode:String){
        SPStaticUtils.put("file_sort_mode",mode)
    }


    fun getRecentMode():String{
        return SPStaticUtils.getString("recent_preview_mode",RECENT_MODE_GROUP)
    }

    fun saveRecentMode(mode:String){
        SPStaticUtils.put("recent_preview_mode",mode)
    }
}
