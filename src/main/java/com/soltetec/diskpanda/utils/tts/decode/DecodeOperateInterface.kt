/*
 * Callbacks through which a decode reports its progress and whether it succeeded or failed.
 */
package com.soltetec.diskpanda.utils.tts.decode

/** The result of AudioDecode.convertMusicFileToPcmFile. */
interface DecodeOperateInterface {
    fun decodeSuccess()

    fun decodeFail()

    /** Percent of the input decoded so far, 0 to 100. */
    fun updateDecodeProgress(progress: Int)
}
