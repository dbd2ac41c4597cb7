/*
 * Groups process-wide event channels as nested UnPeekLiveData subclasses of a holder class that
 * has no members of its own. Most nested classes cache one instance of themselves in a companion
 * field and return it from get(), so every poster and observer of a given channel shares that
 * object. Payloads are Boolean flags, Strings, String pairs, a Uri, a SelectAudioTack, or a String
 * paired with a Subtitle list.
 */
package com.bradetro.videoplayer.livedata

import android.net.Uri
import com.raltezo.subtitle.model.Subtitle
import com.bradetro.videoplayer.model.SelectAudioTack
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Callers reach the channels as NotifyActivityManager.X.get() without creating a
 * NotifyActivityManager, because Kotlin nested classes do not capture an outer instance.
 */
class NotifyActivityManager {

    class LoadImdbInfoLiveData : UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: LoadImdbInfoLiveData? = null
            /**
             * The first call builds the instance and stores it in sInstance; every later call
             * returns that same object, so a value posted through it reaches observers registered
             * through any other get() call.
             */
            fun get(): LoadImdbInfoLiveData = sInstance ?: LoadImdbInfoLiveData().also { sInstance = it }
        }
    }

    class LoadFebSubtitle : UnPeekLiveData<Boolean>() {
        companion object {
            /**
             * The cached field and the return type both use LoadImdbInfoLiveData, not this class.
             */
            private var sInstance: LoadImdbInfoLiveData? = null
            fun get(): LoadImdbInfoLiveData = sInstance ?: LoadImdbInfoLiveData().also { sInstance = it }
        }
    }

    class TransCodeLiveData : UnPeekLiveData<String>() {
        companion object {
            private var sInstance: TransCodeLiveData? = null
            fun get(): TransCodeLiveData = sInstance ?: TransCodeLiveData().also { sInstance = it }
        }
    }

    /**
     * The payload pairs a String with a list of Subtitle objects, posted as one value so both
     * parts reach observers together.
     */
    class ChooseTransCodeSubtitleLiveData : UnPeekLiveData<Pair<String, List<Subtitle>>>() {
        companion object {
            private var sInstance: ChooseTransCodeSubtitleLiveData? = null
            fun get(): ChooseTransCodeSubtitleLiveData = sInstance ?: ChooseTransCodeSubtitleLiveData().also { sInstance = it }
        }
    }

    class ReTransCodeSubtitleLiveData : UnPeekLiveData<String>() {
        companion object {
            private var sInstance: ReTransCodeSubtitleLiveData? = null
            fun get(): ReTransCodeSubtitleLiveData = sInstance ?: ReTransCodeSubtitleLiveData().also { sInstance = it }
        }
    }

    /**
     * Carries two Strings in one Pair value, which observers read through first and second.
     */
    class SearchWebSubtitleLiveData : UnPeekLiveData<Pair<String, String>>() {
        companion object {
            private var sInstance: SearchWebSubtitleLiveData? = null
            fun get(): SearchWebSubtitleLiveData = sInstance ?: SearchWebSubtitleLiveData().also { sInstance = it }
        }
    }

    class WifiUploadSubtitleLiveData : UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: WifiUploadSubtitleLiveData? = null
            fun get(): WifiUploadSubtitleLiveData = sInstance ?: WifiUploadSubtitleLiveData().also { sInstance = it }
        }
    }

    /**
     * The payload is an android.net.Uri rather than a path String.
     */
    class ChooseLocalSubtitleLiveData : UnPeekLiveData<Uri>() {
        companion object {
            private var sInstance: ChooseLocalSubtitleLiveData? = null
            fun get(): ChooseLocalSubtitleLiveData = sInstance ?: ChooseLocalSubtitleLiveData().also { sInstance = it }
        }
    }

    class ExternalAudioTrackLiveData: UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: ExternalAudioTrackLiveData? = null
            fun get(): ExternalAudioTrackLiveData = sInstance ?: ExternalAudioTrackLiveData().also { sInstance = it }
        }
    }

    /**
     * It has the same payload type as AudioUrlLoadedLiveData but is a separate singleton, so
     * values posted to one are never seen by observers of the other.
     */
    class LoadAudioTackUrlLiveData: UnPeekLiveData<SelectAudioTack>() {
        companion object {
            private var sInstance: LoadAudioTackUrlLiveData? = null
            fun get(): LoadAudioTackUrlLiveData = sInstance ?: LoadAudioTackUrlLiveData().also { sInstance = it }
        }
    }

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

    class ReloadUrlLiveData: UnPeekLiveData<Boolean>() {
        companion object {
            private var sInstance: ReloadUrlLiveData? = null
            fun get(): ReloadUrlLiveData = sInstance ?: ReloadUrlLiveData().also { sInstance = it }
        }
    }
}
