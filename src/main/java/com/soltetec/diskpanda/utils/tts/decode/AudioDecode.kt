/*
 * Turns a compressed audio file into a WAV file: MediaExtractor pulls samples from the first audio
 * track, a MediaCodec decoder turns them into PCM, and each output buffer is appended after a
 * 44-byte placeholder. When the loop ends, the placeholder is overwritten with a header built from
 * the byte count and the latest sample rate and channel count. convertMusicFileToPcmFile wraps
 * decode so that any exception counts as failure, deletes the output on failure, and then calls
 * either decodeSuccess or decodeFail exactly once. updateDecodeProgress may fire many times before
 * that. The codec and extractor are released in a finally block whatever the outcome.
 */
package com.soltetec.diskpanda.utils.tts.decode

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.io.RandomAccessFile

/**
 * Decodes a compressed audio file (mp3, aac...) into 16-bit PCM with MediaExtractor and
 * MediaCodec. The output file starts with a 44-byte WAV header (format, rate, channels, length),
 * followed by the samples. Runs on the calling thread; the listener is told the outcome there.
 * A decode whose thread is interrupted (its request disposed, as when reading aloud stops) ends
 * there and fails.
 */
class AudioDecode {

    companion object {
        /**
         * Wait per dequeue call in microseconds (10 ms); together with MAX_IDLE_ROUNDS it sets the
         * grace period after input ends.
         */
        private const val TIMEOUT_US = 10_000L
        /**
         * Size of both the placeholder written first and the header written last;
         * XfOnlinePresenter.subBytes drops the same count.
         */
        private const val WAV_HEADER_SIZE = 44
        /** Rounds of waiting for output after the input ended before giving up (about 5 s). */
        private const val MAX_IDLE_ROUNDS = 500
    }

    /**
     * Exceptions from decode, such as an unreadable source or an unsupported format, become false,
     * so the listener always hears one outcome.
     */
    fun convertMusicFileToPcmFile(musicFilePath: String, pcmFilePath: String, listener: DecodeOperateInterface?) {
        val decoded = try {
            decode(musicFilePath, pcmFilePath, listener)
        } catch (e: Exception) {
            false
        }
        if (decoded) {
            listener?.decodeSuccess()
        } else {
            // The output is removed on any failure, so a caller never finds a half-written file.
            File(pcmFilePath).delete()
            listener?.decodeFail()
        }
    }

    private fun decode(input: String, output: String, listener: DecodeOperateInterface?): Boolean {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(input)
            var format: MediaFormat? = null
            // Only the first track whose mime starts with "audio/" is selected, so readSampleData
            // returns samples from that track only.
            for (i in 0 until extractor.trackCount) {
                val trackFormat = extractor.getTrackFormat(i)
                if (trackFormat.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    extractor.selectTrack(i)
                    format = trackFormat
                    break
                }
            }
            if (format == null) return false
            val mime = format.getString(MediaFormat.KEY_MIME) ?: return false
            // These are the input's values; the decoder may report others through
            // INFO_OUTPUT_FORMAT_CHANGED, and the header uses whichever came last.
            var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // A duration of zero turns progress reporting off instead of dividing by zero.
            val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L

            val decoder = MediaCodec.createDecoderByType(mime)
            codec = decoder
            // With no surface and no crypto, output buffers hold raw PCM bytes that can be copied
            // straight to the file.
            decoder.configure(format, null, null, 0)
            decoder.start()

            File(output).parentFile?.mkdirs()
            RandomAccessFile(output, "rw").use { out ->
                out.setLength(0)
                // setLength(0) clears any older file of that name, and the zeroed header keeps
                // room for the real one, which is written once the size is known.
                out.write(ByteArray(WAV_HEADER_SIZE))
                var dataLength = 0L
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                var outputDone = false
                var idleRounds = 0
                var lastPercent = -1
                // Each round feeds at most one input buffer and drains at most one output buffer;
                // an interrupt ends the loop between rounds.
                while (!outputDone && !Thread.currentThread().isInterrupted) {
                    if (!inputDone) {
                        val inIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val buffer = decoder.getInputBuffer(inIndex)!!
                            val size = extractor.readSampleData(buffer, 0)
                            if (size < 0) {
                                // An empty buffer flagged END_OF_STREAM tells the decoder input is
                                // over; it then flushes the remaining output and marks its last
                                // buffer the same way.
                                decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                if (durationUs > 0) {
                                    // A sampleTime of 1,500,000 us in a 6,000,000 us file gives
                                    // 25; a callback fires only when the whole percent changes.
                                    val percent = (extractor.sampleTime * 100 / durationUs).toInt().coerceIn(0, 100)
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        listener?.updateDecodeProgress(percent)
                                    }
                                }
                                extractor.advance()
                            }
                        }
                    }
                    val outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    when {
                        outIndex >= 0 -> {
                            idleRounds = 0
                            if (info.size > 0) {
                                val buffer = decoder.getOutputBuffer(outIndex)!!
                                val chunk = ByteArray(info.size)
                                // Reading info.size bytes from info.offset copies only the valid
                                // part of this buffer.
                                buffer.position(info.offset)
                                buffer.get(chunk, 0, info.size)
                                out.write(chunk)
                                dataLength += info.size
                            }
                            // Every output buffer must be handed back to the codec, or later
                            // dequeueOutputBuffer calls would find none free.
                            decoder.releaseOutputBuffer(outIndex, false)
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                outputDone = true
                            }
                        }
                        outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            val newFormat = decoder.outputFormat
                            sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            channels = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        }
                        // Timeouts count as idle only after input has ended; more than 500 empty
                        // rounds in a row end the loop even without an END_OF_STREAM buffer.
                        inputDone -> {
                            idleRounds++
                            if (idleRounds > MAX_IDLE_ROUNDS) outputDone = true
                        }
                    }
                }
                out.seek(0)
                // Seeking back overwrites only the placeholder, so the file stays 44 + dataLength
                // bytes long.
                out.write(wavHeader(dataLength, sampleRate, channels))
                if (dataLength > 0) listener?.updateDecodeProgress(100)
                // No decoded bytes, or an interrupt, counts as failure even though a header was
                // written; the caller then deletes the file.
                return dataLength > 0 && !Thread.currentThread().isInterrupted
            }
        } finally {
            try {
                // stop throws when the codec never reached the started state, for example when
                // configure failed; release must still run.
                codec?.stop()
            } catch (e: Exception) {
                // not started
            }
            codec?.release()
            extractor.release()
        }
    }

    /** The RIFF/WAVE header of 16-bit PCM data of dataLength bytes. */
    private fun wavHeader(dataLength: Long, sampleRate: Int, channels: Int): ByteArray {
        // Two bytes per 16-bit sample per channel; 16000 Hz mono gives 32000 bytes per second.
        val byteRate = sampleRate * channels * 2
        val header = ByteArray(WAV_HEADER_SIZE)
        fun putInt(offset: Int, value: Long) {
            // Little-endian, as WAV requires; the value 1036 (36 + 1000) is written as bytes 0x0C,
            // 0x04, 0, 0.
            header[offset] = (value and 0xff).toByte()
            header[offset + 1] = (value shr 8 and 0xff).toByte()
            header[offset + 2] = (value shr 16 and 0xff).toByte()
            header[offset + 3] = (value shr 24 and 0xff).toByte()
        }
        fun putShort(offset: Int, value: Int) {
            header[offset] = (value and 0xff).toByte()
            header[offset + 1] = (value shr 8 and 0xff).toByte()
        }
        "RIFF".toByteArray().copyInto(header, 0)
        // RIFF size counts everything after this field: the 36 remaining header bytes plus the
        // data.
        putInt(4, dataLength + 36)
        "WAVE".toByteArray().copyInto(header, 8)
        "fmt ".toByteArray().copyInto(header, 12)
        // A 16-byte fmt chunk, where format code 1 means uncompressed PCM.
        putInt(16, 16)
        putShort(20, 1)
        putShort(22, channels)
        putInt(24, sampleRate.toLong())
        putInt(28, byteRate.toLong())
        // Block align is the bytes per sample frame, e.g. 4 for 16-bit stereo.
        putShort(32, channels * 2)
        putShort(34, 16)
        "data".toByteArray().copyInto(header, 36)
        // The data chunk size is the count of sample bytes that follow the header.
        putInt(40, dataLength)
        return header
    }
}
