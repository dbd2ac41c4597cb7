package com.bradetro.videoplayer.player

import android.content.Context
import com.bradetro.videoplayer.SingletonHolder

/**
 * The one VlcPlayer of the app, made from the application context on first use.
 */
object VlcPlayerInstance : SingletonHolder<VlcPlayer, Context>({ VlcPlayer(it.applicationContext) })
