package com.bradetro.videoplayer.livedata

import android.net.Uri
import com.raltezo.subtitle.model.Subtitle
import com.bradetro.videoplayer.model.SelectAudioTack
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Groups the event holders that pass requests between the player and its host screen.
 */
class NotifyActivityManager {

    /**
     * Each nested holder keeps one static instance in its companion, created on first get() and
     * reused after that.
     */
    class LoadImdbInfoLivaData : UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: LoadImdbInfoLivaData? = null
            fun get(): LoadImdbInfoLivaData = sInstance ?: LoadImdbInfoLivaData().also { sInstance = it }
        }
    }

    class LoadFebSubtitle : UnPeekLiveData<Boolean>() {
        companion object {
            /**
             * The cached field and the return type both use LoadImdbInfoLivaData, not this class.
             */
            private var sInstance: LoadImdbInfoLivaData? = null
            fun get(): LoadImdbInfoLivaData = sInstance ?: LoadImdbInfoLivaData().also { sInstance = it }
        }
    }

    /**
     * Carries a transcoding request as a single string.
     */
    class TransCodeLivaData : UnPeekLiveData<String>() {
        companion object {
            private var sInstance: TransCodeLivaData? = null
            fun get(): TransCodeLivaData = sInstance ?: TransCodeLivaData().also { sInstance = it }
        }
    }

    /**
     * Pairs a string with the list of subtitles to choose from for transcoding.
     */
    class ChooseTransCodeSubtitleLivaData : UnPeekLiveData<Pair<String, List<Subtitle>>>() {
        companion object {
            private var sInstance: ChooseTransCodeSubtitleLivaData? = null
            fun get(): ChooseTransCodeSubtitleLivaData = sInstance ?: ChooseTransCodeSubtitleLivaData().also { sInstance = it }
        }
    }

    /**
     * Asks for a subtitle to be transcoded again, identified by a string.
     */
    class ReTransCodeSubtitleLivaData : UnPeekLiveData<String>() {
        companion object {
            private var sInstance: ReTransCodeSubtitleLivaData? = null
            fun get(): ReTransCodeSubtitleLivaData = sInstance ?: ReTransCodeSubtitleLivaData().also { sInstance = it }
        }
    }

    /**
     * Web subtitle search request made of two strings.
     */
    class SearchWebSubtitleLivaData : UnPeekLiveData<Pair<String, String>>() {
        companion object {
            private var sInstance: SearchWebSubtitleLivaData? = null
            fun get(): SearchWebSubtitleLivaData = sInstance ?: SearchWebSubtitleLivaData().also { sInstance = it }
        }
    }

    /**
     * A Boolean signal that starts or stops subtitle upload over Wi-Fi.
     */
    class WifiUploadSubtitleLivaData : UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: WifiUploadSubtitleLivaData? = null
            fun get(): WifiUploadSubtitleLivaData = sInstance ?: WifiUploadSubtitleLivaData().also { sInstance = it }
        }
    }

    /**
     * Carries the Uri of a local subtitle file the user picked.
     */
    class ChooseLocalSubtitleLivaData : UnPeekLiveData<Uri>() {
        companion object {
            private var sInstance: ChooseLocalSubtitleLivaData? = null
            fun get(): ChooseLocalSubtitleLivaData = sInstance ?: ChooseLocalSubtitleLivaData().also { sInstance = it }
        }
    }

    class ExternalAudioTrackLivaData: UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: ExternalAudioTrackLivaData? = null
            fun get(): ExternalAudioTrackLivaData = sInstance ?: ExternalAudioTrackLivaData().also { sInstance = it }
        }
    }

    /**
     * Requests the URL for the chosen audio track; AudioUrlLoadedLiveData reports the result.
     */
    class LoadAudioTackUrlLivaData: UnPeekLiveData<SelectAudioTack>() {
        companion object {
            private var sInstance: LoadAudioTackUrlLivaData? = null
            fun get(): LoadAudioTackUrlLivaData = sInstance ?: LoadAudioTackUrlLivaData().also { sInstance = it }
        }
    }

    /**
     * Boolean switch for the floating-window mode.
     */
    class FloatWindowLiveData: UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: FloatWindowLiveData? = null
            fun get(): FloatWindowLiveData = sInstance ?: FloatWindowLiveData().also { sInstance = it }
        }
    }

    class AudioTrackLiveData: UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: AudioTrackLiveData? = null
            fun get(): AudioTrackLiveData = sInstance ?: AudioTrackLiveData().also { sInstance = it }
        }
    }

    /**
     * A Boolean signal asking for the current URL to be loaded again.
     */
    class ReloadUrlLiveData: UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: ReloadUrlLiveData? = null
            fun get(): ReloadUrlLiveData = sInstance ?: ReloadUrlLiveData().also { sInstance = it }
        }
    }
}
