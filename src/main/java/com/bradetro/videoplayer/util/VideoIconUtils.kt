/*
 * Maps audio-track strings to drawable ids through fixed tables; input is trimmed and lowercased
 * first, and anything not recognised yields -1.
 */
package com.bradetro.videoplayer.util

import com.bradetro.videoplayer.R
import java.util.Locale

/**
 * Badge icons for audio track details. Each lookup gives a resource id, or -1 when there is no
 * icon for the value, in which case callers hide the icon or show the text.
 */
object VideoIconUtils {

    /**
     * Channel layout given as a count ("2", "6") or a name ("5.1", "stereo").
     */
    fun getAudioChannelIcon(channel: String?): Int {
        // A null channel makes the subject null, which matches no branch and gives -1; " Stereo "
        // matches after trimming.
        return when (channel?.trim()?.lowercase(Locale.ROOT)) {
            "1", "1.0", "mono" -> R.mipmap.ic_audio_channel_mono
            "2", "2.0", "stereo" -> R.mipmap.ic_audio_channel_stereo
            "6", "5.1" -> R.mipmap.ic_audio_channel_5_1
            "8", "7.1" -> R.mipmap.ic_audio_channel_7_1
            else -> -1
        }
    }

    /**
     * Codec given as a name ("aac", "E-AC-3") or a MIME type ("audio/mp4a-latm").
     */
    fun getAudioCodeIcon(format: String?): Int {
        // Dropping hyphens turns "E-AC-3" into "eac3" and "audio/mp4a-latm" into "audio/mp4alatm",
        // which then matches on "mp4a".
        val code = format?.trim()?.lowercase(Locale.ROOT)?.replace("-", "") ?: return -1
        return when {
            // Order matters: "eac3" contains "ac3", so E-AC-3 is tested first or it would get the
            // AC-3 icon.
            code.contains("eac3") || code.contains("ec3") -> R.mipmap.ic_audio_code_eac3
            code.contains("ac3") -> R.mipmap.ic_audio_code_ac3
            code.contains("truehd") -> R.mipmap.ic_audio_code_truehd
            code.contains("dts") -> R.mipmap.ic_audio_code_dts
            code.contains("aac") || code.contains("mp4a") -> R.mipmap.ic_audio_code_aac
            code.contains("flac") -> R.mipmap.ic_audio_code_flac
            code.contains("mp3") || code == "audio/mpeg" -> R.mipmap.ic_audio_code_mp3
            else -> -1
        }
    }

    /**
     * Language given as an ISO 639-1 or 639-2 code ("en", "eng") or an English name.
     */
    fun getAudioLangIcon(lang: String?): Int {
        // Hyphens are kept here, so "zh-CN" becomes "zh-cn" and matches, while a region form such
        // as "en-us" gives -1.
        return when (lang?.trim()?.lowercase(Locale.ROOT)) {
            "en", "eng", "english" -> R.mipmap.ic_lang_en
            "zh", "chi", "zho", "chinese", "zh-cn", "zh-tw" -> R.mipmap.ic_lang_zh
            "ja", "jpn", "japanese" -> R.mipmap.ic_lang_ja
            "ko", "kor", "korean" -> R.mipmap.ic_lang_ko
            "fr", "fre", "fra", "french" -> R.mipmap.ic_lang_fr
            "de", "ger", "deu", "german" -> R.mipmap.ic_lang_de
            "es", "spa", "spanish" -> R.mipmap.ic_lang_es
            else -> -1
        }
    }
}
