/*
 * Lists the device's text-to-speech engines in a centered dialog and ticks the engine saved in
 * settings. Tapping an engine passes it to the listener from setListener and then closes the
 * dialog. initData reads the engines once from a short-lived TextToSpeech and binds them to the
 * recycler view.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.databinding.DialogChooseLocalVoiceBinding
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup

class ChooseLocalVoiceDialog : BaseBindingCenterDialogFragment() {
    private lateinit var binding: DialogChooseLocalVoiceBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_choose_local_voice, container, false)
        return binding.root
    }

    override fun initView() {
    }

    override fun initData() {
        var saveEngine = SettingManager.getInstance().getTTSReadVoicer(6)
        val t = TextToSpeech(context, null)
        // An empty saved value falls back to the system default engine, so a fresh setup still
        // shows a tick. If the default is null, the empty string matches no engine and no row is
        // ticked.
        if (saveEngine == "") {
            saveEngine = t.defaultEngine ?: ""
        }
        val engines = t.engines
        // The instance is needed only to read the default engine and the engine list, and it is
        // shut down before the rows are bound.
        t.shutdown()
        binding.recyclerView.linear().setup(R.layout.adapter_local_voice_item, engines) {
            onBind { holder, info ->
                holder.setText(R.id.textView, info.label)
                if (saveEngine == info.name) {
                    holder.setVisible(R.id.ivSelect, true)
                } else {
                    holder.setVisible(R.id.ivSelect, false)
                }
            }
            // With no listener set, a tap only dismisses the dialog.
            onItemClick { position, _ ->
                listener?.onChooseVoice(getItem(position))
                dismissAllowingStateLoss()
            }
        }
    }

    override fun initListener() {

    }

    private var listener: OnChooseLocalVoiceListener? = null

    fun setListener(listener: OnChooseLocalVoiceListener) {
        this.listener = listener
    }

    interface OnChooseLocalVoiceListener {
        fun onChooseVoice(engine: TextToSpeech.EngineInfo)
    }


}
