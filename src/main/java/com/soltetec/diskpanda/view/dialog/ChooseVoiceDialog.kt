/*
 * Shows a bottom sheet listing online text-to-speech voices for one language, highlights the
 * currently configured voice, and passes the tapped voice to a listener before closing. The full
 * voice list is cached as JSON under the "xf_tts_voice" preference. initData reads that cache and
 * calls getVoice to fetch from the server only when the cache is blank. A child language dialog
 * refilters the same cache and relabels the country header. The adapter field is assigned in
 * initData's setup block, and both the fetch result and the language callback replace its list.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import com.alibaba.fastjson.JSONObject
import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogChooseVoiceBinding
import com.soltetec.diskpanda.model.VoiceResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tts.TtsNameKey
import java.util.Locale
import kotlin.math.roundToInt

class ChooseVoiceDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: DialogChooseVoiceBinding

    private var listener: OnSelectVoiceListener? = null

    /**
     * Assigned only inside the setup block in initData; because it is lateinit, reading it before
     * that block runs throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseAdapter<TtsNameKey>

    fun setListener(listener: OnSelectVoiceListener) {
        this.listener = listener
    }

    companion object {
        /**
         * The language stored here is read only by getVoice's result handler; the cached path in
         * initData filters by SettingManager's onlineTtsCountryLang instead.
         */
        fun newInstance(lang: String?): ChooseVoiceDialog {
            val dialog = ChooseVoiceDialog()
            dialog.arguments = bundleOf(
                "lang" to lang
            )
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_choose_voice, container, false)
        return binding.root
    }

    override fun initListener() {
        binding.flChooseLanguage.setOnClickListener {
            val dialog =
                ChooseVoiceLanguageDialog.newInstance(SettingManager.getInstance().onlineTtsCountryLang)
            dialog.setListener(object : ChooseVoiceLanguageDialog.ChooseVoiceLanguageListener {
                override fun onChooseLanguage(lang: String) {
                    // Refilters the cached list rather than requesting again, keeping only voices
                    // whose lang equals the chosen code.
                    val ttsList = SPStaticUtils.getString("xf_tts_voice")
                    adapter.setList(JSONObject.parseArray(ttsList, TtsNameKey::class.java)
                        .filter { c ->
                            c.lang == lang
                        })

                    // The three Chinese codes get fixed labels; any other code is shown through
                    // Locale's display language, so "en" appears as "English" on an
                    // English-language device.
                    when (lang) {
                        "zh-CN" -> {
                            binding.tvCountry.text = "中文-普通话"
                        }

                        "zh-HK" -> {
                            binding.tvCountry.text = "中文-香港"
                        }

                        "zh-TW" -> {
                            binding.tvCountry.text = "中文-台湾"
                        }

                        else -> {
                            val locale = Locale(lang ?: "")
                            binding.tvCountry.text = locale.displayLanguage
                        }
                    }
                }
            })
            dialog.show(
                childFragmentManager,
                ChooseVoiceLanguageDialog::class.java.simpleName
            )
        }
    }

    private fun getVoice() {
        Api.getNovelVoice()
            .request()
            .compose(RxUtils.rxTranslate2Bean(VoiceResponse::class.java))
            .transform(this)
            .subscribeTo(
                { e ->
                    hideLoadingView()
                }, onSubscribe = {
                    showLoadingView()
                }) { res ->
                hideLoadingView()
                // The fetched list is filtered by the argument passed to newInstance, not by the
                // stored setting.
                val lang = arguments?.getString("lang")
                // Cache the full voice list so later opens can skip the request
                SPStaticUtils.put("xf_tts_voice", JSONObject.toJSONString(res.list))
                val ttsNameKeys = res.list?.filter { c ->
                    c.lang == lang
                } ?: listOf()
                // find stops at the first voice whose key equals the saved voicer, so at most one
                // item is flagged even if keys repeat.
                val voicer = SettingManager.getInstance().getTTSReadVoicer(5)
                ttsNameKeys.find { c ->
                    c.key == voicer
                }?.isSelect = true
                adapter.setList(ttsNameKeys)
            }
    }

    override fun initData() {
        // Stays empty when the cache is blank, so the list first renders with no rows and is
        // filled once getVoice succeeds.
        val default = mutableListOf<TtsNameKey>()
        val ttsList = SPStaticUtils.getString("xf_tts_voice")
        if (ttsList.isNullOrBlank()) {
            getVoice()
        } else {
            default.addAll(JSONObject.parseArray(ttsList, TtsNameKey::class.java).filter { c ->
                c.lang == SettingManager.getInstance().onlineTtsCountryLang
            })
            val voicer = SettingManager.getInstance().getTTSReadVoicer(5)
            default.find { c ->
                c.key == voicer
            }?.isSelect = true
        }
        // Uses the same label mapping as the language callback, so the header matches the stored
        // setting when the sheet opens.
        SettingManager.getInstance().onlineTtsCountryLang.let { s ->
            when (s) {
                "zh-CN" -> {
                    binding.tvCountry.text = "中文-普通话"
                }

                "zh-HK" -> {
                    binding.tvCountry.text = "中文-香港"
                }

                "zh-TW" -> {
                    binding.tvCountry.text = "中文-台湾"
                }

                else -> {
                    val locale = Locale(s ?: "")
                    binding.tvCountry.text = locale.displayLanguage
                }
            }
        }
        // setup creates the adapter and stores it in the field before any click or fetch result
        // can use it.
        binding.recyclerView.linear().setup(
            R.layout.adapter_choose_voice, default
        ) {
            adapter = this
            onBind { holder, item ->
                val textView = holder.getView<TextView>(R.id.textView)
                textView.text = item.name
                // The selected voice is drawn in mainBlue; every other row takes a colour that
                // depends on night mode.
                val resId = if (com.soltetec.diskpanda.utils.SettingManager.isNightMode()) {
                    R.color.main_text_color
                } else {
                    R.color.main_text_color_white
                }
                if (item.isSelect) {
                    textView.setTextColor(
                        colorInt(R.color.mainBlue)
                    )
                } else {
                    textView.setTextColor(
                        colorInt(resId)
                    )
                }
            }
            // The listener is optional; the sheet is dismissed after a tap even when no listener
            // has been set.
            onItemClick { position, view ->
                listener?.onVoiceSelect(getItem(position))
                dismiss()
            }
        }
    }

    override fun initView() {
        binding.linearLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            // Fixes the sheet's height at 70% of the screen, e.g. a 2000 px screen gives 1400 px,
            // rounded to the nearest pixel.
            height = (CommonUtils.getScreenHeight() * 0.7).roundToInt()
        }
    }

    /**
     * Receives the tapped TtsNameKey just before the sheet dismisses itself.
     */
    interface OnSelectVoiceListener {
        fun onVoiceSelect(ttsNameKey: TtsNameKey)
    }


}
