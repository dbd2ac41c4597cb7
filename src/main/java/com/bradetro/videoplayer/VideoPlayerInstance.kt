/*
 * Holds process-wide player settings, the application context and a toast listener. init must run
 * before getContext or showToast, because both read lateinit fields that throw if they are unset.
 * init also registers the LibVLC factory with FactoryManager.
 */
package com.bradetro.videoplayer

import android.content.Context
import org.videolan.libvlc.FactoryManager
import org.videolan.libvlc.LibVLCFactory
import org.videolan.libvlc.interfaces.ILibVLCFactory

internal object VideoPlayerInstance {
    var openSubtitleAgent: String = "nPlayer v3"//打开外部字匹配字幕的插件名
    private lateinit var appContext: Context
    private lateinit var listener: VideoPlayerInstanceListener
    var localSubtitleDir = ""//本地字幕目录
    var wifiUploadDir = ""//wifi上传目录

    fun init(context: Context, listener: VideoPlayerInstanceListener) {
        appContext = context
        this.listener = listener
        FactoryManager.registerFactory(ILibVLCFactory.factoryId, LibVLCFactory())
    }

    fun getContext(): Context {
        return appContext
    }

    fun showToast(text: String) {
        listener.showToast(text)
    }

    interface VideoPlayerInstanceListener {
        fun showToast(text: String)
    }
}
