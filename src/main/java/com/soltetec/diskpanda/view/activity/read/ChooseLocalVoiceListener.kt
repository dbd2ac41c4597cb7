/*
 * Handles a voice picked from the local TTS engine dialog. It saves the engine name under voicer
 * type 6, passes the name to the TTS presenter when one exists, and shows the engine's label in
 * the reading controls.
 */
package com.soltetec.diskpanda.view.activity.read

import android.speech.tts.TextToSpeech
import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.view.dialog.ChooseLocalVoiceDialog

class ChooseLocalVoiceListener(private val activity: ReadActivity) : ChooseLocalVoiceDialog.OnChooseLocalVoiceListener {
    override fun onChooseVoice(engine: TextToSpeech.EngineInfo) {
        // 6: voice provided by a local TTS engine
        SettingManager.getInstance().saveTTSReadVoicer(6, engine.name)
        activity.ttsPresenter?.setVoicer(engine.name)
        activity.readController.updateTtsVoicer(engine.label)
    }
}
