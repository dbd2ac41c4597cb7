package com.bradetro.videoplayer.model

import java.io.File

/**
 * A subtitle file found on the device (downloaded or uploaded over Wi-Fi); checked marks the one
 * the player uses now.
 */
data class WifiUploadSubtitle(
    var file: File? = null,
    var checked: Boolean = false
)
