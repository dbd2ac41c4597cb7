/*
 * Bottom sheet that lists the distinct languages of the stored text-to-speech voices and reports
 * the one the user taps. initData reads a JSON voice list from shared preferences, reduces it to
 * unique language codes and binds them to the recycler view. A tap hands the code to the listener
 * set through setListener and closes the dialog. initData uses binding, which is only assigned in
 * onCreateView.
 */
package com.soltetec.diskpanda.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogChooseVoiceLanguageBinding
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tts.TtsNameKey
import java.util.Locale
import kotlin.math.roundToInt

class ChooseVoiceLanguageDialog : BaseBindingBottomDialogFragment() {

    private var listener: ChooseVoiceLanguageListener? = null
    private lateinit var binding: DialogChooseVoiceLanguageBinding

    companion object {
        fun newInstance(lang: String?) =
            ChooseVoiceLanguageDialog().apply {
                arguments = bundleOf("lang" to lang)
            }
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val names = SPStaticUtils.getString("xf_tts_voice")
        // parseArray may give null, so the safe call below leaves the list empty in that case.
        val data = JSONObject.parseArray(names, TtsNameKey::class.java)

        // Collapse the voices to their distinct languages
        val langList = hashMapOf<String, String>()
        // Keying the map by lang drops duplicates: voices with zh-CN, en-US and zh-CN give two
        // keys. HashMap order is unspecified, so the rows need not follow the stored order.
        data?.forEach {
            langList[it.lang] = it.lang
        }
        val finalList = mutableListOf<String>()
        langList.forEach {
            finalList.add(it.key)
        }

        binding.recyclerView.linear().setup(R.layout.adapter_choose_voice, finalList) {
            // The three Chinese codes get fixed labels; any other code is passed whole as the
            // language of a Locale and shown by its displayLanguage.
            onBind { holder, item ->
                holder.setText(
                    R.id.textView, when (item) {
                        "zh-CN" -> "中文-普通话"
                        "zh-HK" -> "中文-香港"
                        "zh-TW" -> "中文-台湾"

                        else -> Locale(item).displayLanguage
                    }
                )
            }
            // getItem reads from finalList through the adapter; dismissAllowingStateLoss closes
            // the dialog even after its state has been saved.
            onItemClick { position, _ ->
                listener?.onChooseLanguage(getItem(position))
                dismissAllowingStateLoss()
            }
        }


    }

    /**
     * Seventy percent of screen height, rounded: a 2000-pixel screen gives 1400.
     */
    override fun dialogHeight() = (CommonUtils.getScreenHeight() * 0.7).roundToInt()

    fun setListener(listener: ChooseVoiceLanguageListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_choose_voice_language,
            container,
            false
        )
        return binding.root
    }

    interface ChooseVoiceLanguageListener {
        fun onChooseLanguage(lang: String)
    }
}
