/*
 * Handles a voice picked from the voice list dialog. It saves the voice key under voicer type 5,
 * hands the key to the TTS presenter if one exists, and shows the voice's readable name in the
 * reading controls.
 */
package com.soltetec.diskpanda.view.activity.read

import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.utils.tts.TtsNameKey
import com.soltetec.diskpanda.view.dialog.ChooseVoiceDialog

class ChooseVoiceListener(private val activity: ReadActivity) : ChooseVoiceDialog.OnSelectVoiceListener {
    override fun onVoiceSelect(ttsNameKey: TtsNameKey) {
        // 5: voice chosen from the voice list dialog
        SettingManager.getInstance().saveTTSReadVoicer(5, ttsNameKey.key)
        activity.ttsPresenter?.setVoicer(ttsNameKey.key)
        activity.readController.updateTtsVoicer(ttsNameKey.name)
    }
}
