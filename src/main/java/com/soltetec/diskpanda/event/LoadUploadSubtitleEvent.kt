package com.soltetec.diskpanda.event

/**
 * EventBus event: subtitles were uploaded over Wi-Fi and should be listed again.
 */
class LoadUploadSubtitleEvent
