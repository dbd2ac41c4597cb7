/*
 * Holds the shared play mode and mirrors each value into SPStaticUtils under "music_play_mode" as
 * a mode name, which get() reads back when it first builds the instance.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

import com.soltetec.diskpanda.utils.tool.SPStaticUtils

// Play modes: 1 single loop, 3 list loop, 2 list once, -1 random play
class MusicPlayModeLiveData() : MutableLiveData<Int>() {

    /**
     * Persists the mode only after storing the value, so observers and storage end up with the
     * same mode.
     */
    override fun setValue(value: Int?) {
        super.setValue(value)
        when (value) {
            1 -> {
                SPStaticUtils.put("music_play_mode", "SINGLE_LOOP")
            }
            3 -> {
                SPStaticUtils.put("music_play_mode", "LIST_LOOP")
            }
            -1 -> {
                SPStaticUtils.put("music_play_mode", "RANDOM_PLAY")
            }
            else -> {
                // Catches 2 as well as null or any other number, and saves all of them as
                // LIST_ONCE.
                SPStaticUtils.put("music_play_mode", "LIST_ONCE")
            }
        }
    }

    companion object {
        private var sInstance: MusicPlayModeLiveData? = null

        fun get(): MusicPlayModeLiveData {
            if (sInstance != null) {
                return sInstance!!
            }
            val modeString =
                SPStaticUtils.getString(
                    "music_play_mode",
                    "LIST_ONCE"
                )
            // A missing entry reads as LIST_ONCE, which gives 2, while an unrecognised stored name
            // gives 3.
            val modeInt = when (modeString) {
                "SINGLE_LOOP" -> 1
                "LIST_LOOP" -> 3
                "LIST_ONCE" -> 2
                "RANDOM_PLAY" -> -1
                else -> 3
            }
            // This assignment goes through the setValue override and rewrites the name, so an
            // unknown stored name is saved back as LIST_LOOP.
            sInstance = MusicPlayModeLiveData().also {
                it.value = modeInt
            }
            return sInstance!!
        }
    }
}
