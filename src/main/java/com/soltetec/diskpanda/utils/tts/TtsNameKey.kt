/*
 * Holds one voice entry as a mutable bean with empty defaults, so fastjson's parseArray can fill
 * its fields by property name from the saved JSON.
 */
package com.soltetec.diskpanda.utils.tts

/**
 * One voice of the online text-to-speech service, as the voice list gives it (and as it is kept
 * under the setting "xf_tts_voice"): key identifies the voice, name is shown, lang is the
 * language tag (e.g. "zh-CN"), url is where its speech is made. isSelect marks the chosen row of
 * a list.
 */
class TtsNameKey {
    var key: String = ""
    var name: String = ""
    var lang: String = ""
    var url: String = ""
    var isSelect: Boolean = false
}
