/*
 * Holds the chosen player engine and keeps it in step with the stored setting. get() builds the
 * single instance from the stored engine name, and every setValue writes the name back, so
 * observers and the saved setting move together.
 */
package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.PlayerEngine
import com.bradetro.videoplayer.util.SettingUtils
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class PlayerEngineLiveData : UnPeekLiveData<PlayerEngine>() {

    /**
     * Every assignment, including the initial one in get(), is written back through SettingUtils,
     * so a null value is stored as "VLC".
     */
    override fun setValue(value: PlayerEngine?) {
        // Observers get the new value first; the name is saved after that.
        super.setValue(value)
        // Example: EXO saves "EXO", and VLC reaches the else branch and saves "VLC".
        val engineName = when (value) {
            PlayerEngine.IJK -> "IJK"
            PlayerEngine.EXO -> "EXO"
            PlayerEngine.AUTO -> "AUTO"
            else -> "VLC"
        }
        SettingUtils.savePlayerEngine(engineName)
    }

    companion object {
        private var mInstance: PlayerEngineLiveData? = null
        /**
         * Lazy singleton without locking; two threads calling get() at once could each build an
         * instance.
         */
        fun get(): PlayerEngineLiveData {
            if (mInstance == null) {
                mInstance = PlayerEngineLiveData().apply {
                    // Unknown or missing stored names fall back to VLC, matching the else branch
                    // in setValue.
                    val isVlc = when (SettingUtils.getPlayerEngine()) {
                        "EXO" -> PlayerEngine.EXO
                        "IJK" -> PlayerEngine.IJK
                        "VLC" -> PlayerEngine.VLC
                        "AUTO" -> PlayerEngine.AUTO
                        else -> PlayerEngine.VLC
                    }
                    // This assignment goes through the overridden setValue, so reading the setting
                    // also writes a name back, and an unknown stored name is overwritten with
                    // "VLC". LiveData.setValue must run on the main thread, so the first get()
                    // must as well.
                    value = isVlc
                }
            }
            // Never null here, since the branch above assigns it on the first call.
            return mInstance!!
        }
    }
}
