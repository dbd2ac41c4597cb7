/*
 * Reads book pages aloud through an online speech service: text is posted with the voice key,
 * speed and user id, the returned audio URL is downloaded, decoded to PCM and handed to an
 * AudioPlayer. A long page starts with a short first chunk so sound begins quickly. The rest of
 * that page follows through getTtsUrl, and then the next page is prefetched through
 * getNextPageTtsUrl. Sentences are kept whole across pages: the next page's head up to its first
 * punctuation joins the current page, and its trailing partial sentence is held back in
 * lastSentence for the page after. When playback ends, the prefetched audio is swapped in, or the
 * finished path waits for it. Each request retries up to three times, and stopReading cancels
 * every subscription and deletes the download directory.
 */
package com.soltetec.diskpanda.utils.tts

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.android.read.utils.Constant
import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.tts.decode.AudioDecode
import com.soltetec.diskpanda.utils.tts.decode.DecodeOperateInterface
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.Request

/**
 * Holds the playback state shared between requests and the player callback: nextPlayPath and
 * nextAudioData describe the prefetched next page, waitingPlayPath a playback that ended before
 * that prefetch arrived, and the Disposable fields let stopReading cancel in-flight work.
 */
class XfOnlinePresenter : AbsTTSPresenter {
    /**
     * Entries parsed from the "xf_tts_voice" preference; each pairs a voice key with the synthesis
     * URL used for it.
     */
    private var voiceList: List<TtsNameKey> = emptyList()
    /**
     * Sent as the "key" parameter of every request; ttsUrl is always looked up from it.
     */
    private var voice = ""
    /**
     * Sent as the "speed" parameter; init replaces the default 50 with the saved setting.
     */
    private var speed = 50
    /**
     * One retry counter per request kind (remainder, next page, first chunk). A request is retried
     * while its counter is below 3, so counts 0, 1 and 2 give three retries and four attempts
     * before the error is reported.
     */
    private var ttsRetryCount = 0
    private var nextPageRetryCount = 0
    internal var firstTtsRetryCount = 0
    private var isFirst = true
    /**
     * Latest first-chunk, remainder and next-page subscriptions, kept so stopReading can dispose
     * them; getTtsUrl also disposes the previous remainder request before starting another.
     */
    private var firstDisposable: Disposable? = null
    private var firstLeftDisposable: Disposable? = null
    private var nextDisposable: Disposable? = null
    /**
     * Path of the decoded .pcm for the prefetched next page. Blank means nothing is prefetched,
     * which sends startReading down the first-page branch instead of the prefetch branch.
     */
    internal var nextPlayPath = ""
    /**
     * Bytes of the prefetched page; non-null means ready to play, and onReadComplete consumes it
     * and sets it back to null so it plays once.
     */
    internal var nextAudioData: ByteArray? = null
    /**
     * Play path of audio that finished before the prefetch was decoded; getNextPageTtsUrl ends it
     * again once the data exists.
     */
    private var waitingPlayPath: String? = null
    /**
     * Every subscription made so far; stopReading disposes all of them.
     */
    private val disposables = ArrayList<Disposable>()
    /**
     * Text of the current page after the first chunk, plus the next page's head up to its first
     * punctuation mark; synthesized by getTtsUrl after the first chunk decodes.
     */
    internal var firstPageLeftContent = ""
    /**
     * Trailing partial sentence cut from the next page (from its last punctuation mark on);
     * startReading prepends it to the following page so the sentence is read in one piece.
     */
    private var lastSentence = ""
    private var ttsUrl = ""
    /**
     * Posts listener calls onto the main thread; stopReading removes anything still queued.
     */
    private val handle = Handler(Looper.getMainLooper())
    /**
     * Characters treated as sentence ends: full-width and ASCII punctuation, including the double
     * quote.
     */
    private val dots = arrayOf('，', ',', '。', '！', '？', '"', '；', ';', '!', '?', '.')
    /**
     * Recreated on each init, so callers must not keep an older instance.
     */
    var audioPlayer: AudioPlayer? = null
    constructor() : super() {
        // 5 is the value this engine passes to SettingManager and listener callbacks to identify
        // itself.
        ttsType = 5
        val temp = SPStaticUtils.getString("xf_tts_voice")
        // voiceList stays empty when no voices are saved, so findUrlByVoice finds no url.
        if (!temp.isNullOrBlank()) {
            voiceList = JSONObject.parseArray(temp, TtsNameKey::class.java)
        }
    }

    /**
     * Linear scan: with duplicate keys the first entry wins, and an unknown or empty voice yields
     * "".
     */
    private fun findUrlByVoice(voice: String): String {
        for (tn in voiceList) {
            if (tn.key == voice) {
                return tn.url
            }
        }
        return ""
    }

    override fun isSpeaking(): Boolean {
        return false
    }

    /**
     * deInit runs first so playback and requests under the old voice stop. The voicer is saved
     * before init because init reads the voice back from SettingManager. Clearing the prefetch
     * makes init's startReading resynthesize the current page; a null voicer becomes "" and finds
     * no URL.
     */
    override fun setVoicer(voicer: String?) {
        deInit()
        voice = voicer ?: ""
        ttsUrl = findUrlByVoice(voice)
        SettingManager.getInstance().saveTTSReadVoicer(ttsType, voicer)
        this.isSpeaking = false
        updateContent()
        this.nextPageContent = listener?.nextPageContent?.replace("@", "")
        nextPlayPath = ""
        nextAudioData = null
        init()
    }

    override fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Recreates the voice directory because stopReading deletes it, reloads voice, URL and speed
     * from settings, builds a new player and starts reading. currPageContent should be set before
     * this runs.
     */
    override fun init() {
        val dir = File(Constant.DIR_DOWNLOAD_VOICE)
        if (!dir.exists()) {
            dir.mkdir()
        }
        voice =
            SettingManager.getInstance().getTTSReadVoicer(ttsType)
        ttsUrl = findUrlByVoice(voice)
        speed =
            SettingManager.getInstance().getTTSReadSpeed(ttsType)
        audioPlayer = AudioPlayer(object : AudioPlayer.onReadCompleteListener {
            override fun onReadComplete() {

            }

            override fun onReadComplete(playPath: String?) {
                // When playback ends and there is no next page, the played file is deleted and
                // completion is reported. Otherwise the prefetched audio is handed to the player
                // once, and cleared. If the prefetch has not finished, the played path waits for
                // it, and getNextPageTtsUrl ends it again when the audio lands.
                if (nextPageContent.isNullOrBlank()) {
                    LogUtils.logD(TAG, "下一页为空")
                    File(playPath).delete()
                    nextPlayPath = ""
                    isSpeaking = false
                    listener?.onTTSReadComplete(ttsType)
                } else {
                    if (nextAudioData == null) {
                        waitingPlayPath = playPath
                    }
                    nextAudioData?.let {
                        nextAudioData = null
                        File(playPath).delete()
                        LogUtils.logD(TAG, "跳转下一页")
                        isSpeaking = false
                        audioPlayer?.setAudioData(it, nextPlayPath)
                        // Posted to the main looper so the listener runs on the main thread;
                        // isSpeaking is set true only after it, and stopReading can drop the post.
                        handle.post {
                            listener?.onTTSReadComplete(ttsType)
                            isSpeaking = true
                        }
                    }
                }
            }
        })
        startReading()
    }

    private fun findFirstSentence(content: String): String {
        if (content.length <= 50) {
            return content
        }
        val str = charArrayOf(',', '。', '！', '？', '；', ';', '!', '?', '.')
        var sc = ""
        var charIndex = 0
        while (sc.length <= 50) {
            for (c in str) {
                charIndex += content.indexOf(c)
                sc = content.substring(0, charIndex)
            }
        }
        return sc
    }

    /**
     * True when c appears in dots; the whole array is scanned.
     */
    private fun isDot(c: Char): Boolean {
        var result = false
        for (d in dots) {
            if (d == c) {
                result = true
            }
        }
        return result
    }

    /**
     * Returns the position of the first punctuation mark: index counts characters seen, so for
     * "ab，c" it reaches '，' at count 3 and returns 2. Blank text or no punctuation gives -1.
     */
    private fun getFirstSentenceIndexFromContent(content: String): Int {
        if (content.isBlank()) {
            return -1
        }
        var index = 0
        for (c in content) {
            index++
            if (isDot(c)) {
                return index - 1
            }
        }
        return -1
    }

    private fun getLastSentence(content: String): String {
        if (content.isBlank()) {
            return content
        }
        for (c in dots) {
            var lastDR = -1
            for (i in content.indices.reversed()) {
                if (c == content[i]) {
                    lastDR = i
                    break
                }
            }
            if (lastDR != -1) {
                return content.substring(lastDR)
            }
        }
        return ""
    }

    /**
     * Scans from the end for any punctuation mark: "ab.cd" gives 2. Blank text or no punctuation
     * gives -1.
     */
    private fun getLastSentenceIndex(content: String): Int {
        if (content.isBlank()) {
            return -1
        }
        for (i in content.indices.reversed()) {
            if (isDot(content[i])) {
                return i
            }
        }
        return -1
    }

    /**
     * Empty text counts as ending in punctuation, so callers skip splitting it.
     */
    private fun isLastLetterDot(content: String): Boolean {
        if (content.isEmpty()) {
            return true
        }
        if (isDot(content[content.length - 1])) {
            return true
        }
        return false
    }

    /**
     * Paragraphs are split on '@' and trimmed. Each is appended to the first chunk while the chunk
     * is still at most 50 characters, and later ones go to the remainder. The length check runs
     * before appending, so with paragraphs of 30, 30 and 40 characters the chunk ends at 60 and
     * the 40-character one goes to the remainder. Paragraphs are joined with no separator.
     */
    private fun getFirstTtsContent(content: String): String {
        val split = content.split("@")
        val temp = StringBuilder()
        val tempLeft = StringBuilder()
        for (s in split) {
            if (temp.length <= 50) {
                temp.append(s.trim())
            } else {
                tempLeft.append(s.trim())
            }
        }
        // When this page ends mid-sentence, the next page's text before its first punctuation
        // joins the remainder, and nextPageContent then starts at that mark, so the sentence is
        // spoken once, with this page's audio.
        if (!isLastLetterDot(content)) {
            val firstSentenceIndex = getFirstSentenceIndexFromContent(nextPageContent)
            if (firstSentenceIndex != -1) {
                firstPageLeftContent = tempLeft.toString() + nextPageContent.substring(
                    0,
                    firstSentenceIndex
                )
                nextPageContent = nextPageContent.substring(firstSentenceIndex)
            } else {
                firstPageLeftContent = tempLeft.toString()
            }
        } else {
            firstPageLeftContent = tempLeft.toString()
        }
        // When the next page ends mid-sentence, the part from its last punctuation mark on, mark
        // included, moves to lastSentence: "ab.cd" leaves "ab" to synthesize and holds ".cd". With
        // no punctuation at all, nothing is cut.
        if (!isLastLetterDot(nextPageContent)) {
            val lastSentenceIndex = getLastSentenceIndex(nextPageContent)
            if (lastSentenceIndex != -1) {
                lastSentence = nextPageContent.substring(lastSentenceIndex)
                nextPageContent = nextPageContent.substring(0, lastSentenceIndex)
            } else {
                lastSentence = ""
            }
        } else {
            lastSentence = ""
        }
        // Only the first chunk is returned; the rest waits in the fields for later requests.
        return temp.toString()
    }

    /**
     * A blank nextPlayPath means nothing is prefetched, so the current page is synthesized: pages
     * of at most 100 characters go in one request, longer ones are split. A blank current page
     * starts nothing.
     */
    override fun startReading() {
        if (nextPlayPath.isBlank()) {
            if (!currPageContent.isNullOrBlank()) {
                if (currPageContent.length <= 100) {
                    getFirstTtsContentUrl(currPageContent)
                } else {
                    getFirstTtsContentUrl(getFirstTtsContent(currPageContent))
                }
            }
        } else {
            // The held tail is prepended and a new partial sentence is cut off before prefetching:
            // lastSentence ".cd" with page "ef.gh" gives ".cdef.gh", whose last mark is at 5, so
            // ".cdef" is requested and ".gh" is held.
            if (!nextPageContent.isNullOrBlank()) {
                nextPageContent = lastSentence + nextPageContent
                if (!isLastLetterDot(nextPageContent)) {
                    val lastSentenceIndex = getLastSentenceIndex(nextPageContent)
                    if (lastSentenceIndex != -1) {
                        lastSentence = nextPageContent.substring(lastSentenceIndex)
                        nextPageContent = nextPageContent.substring(0, lastSentenceIndex)
                    } else {
                        lastSentence = ""
                    }
                } else {
                    lastSentence = ""
                }
                getNextPageTtsUrl(nextPageContent)
            } else {
                // With no next page, clearing nextPlayPath sends the next startReading call back
                // to the first-page branch.
                lastSentence = ""
                nextPlayPath = ""
            }
        }
    }

    // Drops the first 44 bytes (header) of the decoded audio
    internal fun subBytes(src: ByteArray): ByteArray {
        // src must hold at least 44 bytes, or the array size is negative and the allocation
        // throws; a 1044-byte input yields 1000 bytes.
        val head: Int = 44
        val dst = ByteArray(src.size - head)
        for (i in head until src.size) {
            dst[i - head] = src[i]
        }
        return dst
    }

    /**
     * Loading view shows on subscribe and hides on decode success or after the last failed retry.
     * On success the chain goes on to the page remainder, or straight to the next page when there
     * is none.
     */
    private fun getFirstTtsContentUrl(content: String) {
        LogUtils.logD(TAG, "第一次合成内容：" + content);
        HttpRequest.post(
            "novel_tts_request",
            ttsUrl
        )
            .param("content", content)
            .param("key", voice)
            .param(
                "speed",
                speed
            )
            .param(
                "uid",
                UserDataHelper.getInstance().getUserInfo()?.uid_org
            )
            .asRequest()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map {
                // The response must carry a String "path"; a missing or non-String value throws
                // here, which reaches the error callback below and is retried like a network
                // failure.
                val url = it["path"] as String
                LogUtils.logD(TAG, url)
                val request = Request.Builder().url(url).build()
                // execute() blocks inside map until the audio response arrives.
                val source = Http.getOkHttpClient().newCall(request).execute()
                if (source.isSuccessful) {
                    FileUtils.createOrExistsDir(File(Constant.DIR_DOWNLOAD_VOICE))
                    // The download is named after the remote file; the decoded output shares its
                    // base name with a .pcm extension.
                    val file = File(Constant.DIR_DOWNLOAD_VOICE, FileUtils.getRemoteFileName(url))
                    if (FileUtils.writeFileFromIS(file, source.body?.byteStream())) {
                        val audioDecode = AudioDecode()
                        val outputFileName =
                            Constant.DIR_DOWNLOAD_VOICE + File.separator + FileUtils.getFileName(
                                file.nameWithoutExtension
                            ) + ".pcm";
                        audioDecode.convertMusicFileToPcmFile(
                            file.path,
                            outputFileName,
                            object : DecodeOperateInterface {
                                override fun decodeSuccess() {
                                    firstTtsRetryCount = 0
                                    isPlaying = true
                                    isSpeaking = true
                                    listener?.hideLoadingView()
                                    // The first chunk's bytes are passed unchanged, with the
                                    // downloaded file's path as the play path. Both files are
                                    // deleted right after, once their bytes have been read into
                                    // memory.
                                    audioPlayer?.setAudioData(
                                        FileUtils.getContent(
                                            outputFileName
                                        ), file.path
                                    )
                                    file.delete()
                                    File(outputFileName).delete()
                                    // A non-blank remainder is synthesized first; its own success
                                    // then starts the next-page prefetch, so the order is always
                                    // first chunk, remainder, next page.
                                    if (!firstPageLeftContent.isBlank()) {
                                        getTtsUrl(firstPageLeftContent)
                                    } else {
                                        if (!nextPageContent.isNullOrBlank()) {
                                            getNextPageTtsUrl(nextPageContent)
                                        }
                                    }
                                }

                                override fun decodeFail() {
                                    ToastUtils.showShort("语音转码失败")
                                    listener?.onTTSInitError(
                                        ttsType,
                                        source.code,
                                        "转码失败"
                                    )
                                }

                                override fun updateDecodeProgress(progress: Int) {
                                }
                            })
                    } else {
                        LogUtils.logD(TAG, "第一次请求合成失败：" + source.code)
                        // Retries by starting a fresh request from inside this map with the same
                        // content; on the fourth failure the error goes to the listener and a
                        // toast.
                        if (firstTtsRetryCount == 3) {
                            listener?.hideLoadingView()
                            listener?.onTTSInitError(ttsType, source.code, "请求失败")
                            ToastUtils.showShort("请求失败：" + source.code)
                        } else {
                            LogUtils.logD(TAG, "第一次请求合成失败：请求次数$firstTtsRetryCount")
                            firstTtsRetryCount++
                            getFirstTtsContentUrl(content)
                        }
                    }
                } else {
                    LogUtils.logD(TAG, "第一次请求合成失败：" + source.code)
                    if (firstTtsRetryCount == 3) {
                        listener?.hideLoadingView()
                        listener?.onTTSInitError(ttsType, source.code, "请求失败")
                        ToastUtils.showShort("请求失败：" + source.code)
                    } else {
                        LogUtils.logD(TAG, "第一次请求合成失败：请求次数$firstTtsRetryCount")
                        firstTtsRetryCount++
                        getFirstTtsContentUrl(content)
                    }
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo({
                // Covers network, response-parsing and cast failures under the same counter; the
                // code reported to the listener is -1.
                LogUtils.logD(TAG, "第一次请求合成失败：" + it.message)
                if (firstTtsRetryCount == 3) {
                    listener?.hideLoadingView()
                    listener?.onTTSInitError(ttsType, -1, it.message)
                    ToastUtils.showShort("请求失败：" + it.message)
                } else {
                    LogUtils.logD(TAG, "第一次请求合成失败：请求次数$firstTtsRetryCount")
                    firstTtsRetryCount++
                    getFirstTtsContentUrl(content)
                }
            }, onSubscribe = {
                firstDisposable = it
                disposables.add(it)
                listener?.showLoadingView()
            })
    }

    /**
     * Synthesizes the rest of the first page. Unlike the other two requests, it strips the header
     * with subBytes and passes the .pcm name as the play path. Decoding starts the next-page
     * prefetch.
     */
    internal fun getTtsUrl(content: String) {
        firstLeftDisposable?.dispose()
        LogUtils.logD(TAG, "合成内容：" + content)
        HttpRequest.post(
            "novel_tts_request",
            ttsUrl
        )
            .param("content", content)
            .param("key", voice)
            .param(
                "speed",
                speed
            )
            .param(
                "uid",
                UserDataHelper.getInstance().getUserInfo()?.uid_org
            )
            .asRequest()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map {
                val uri = it["path"] as String
                LogUtils.logD(TAG, uri)
                val request = Request.Builder().url(uri).build()
                val source = Http.getOkHttpClient().newCall(request).execute()
                if (source.isSuccessful) {
                    FileUtils.createOrExistsDir(File(Constant.DIR_DOWNLOAD_VOICE))
                    val file = File(Constant.DIR_DOWNLOAD_VOICE, FileUtils.getRemoteFileName(uri))
                    if (FileUtils.writeFileFromIS(file, source.body?.byteStream())) {
                        val audioDecode = AudioDecode()
                        val outputFileName =
                            Constant.DIR_DOWNLOAD_VOICE + File.separator + FileUtils.getFileName(
                                file.nameWithoutExtension
                            ) + ".pcm";
                        audioDecode.convertMusicFileToPcmFile(
                            file.path,
                            outputFileName,
                            object : DecodeOperateInterface {
                                override fun decodeSuccess() {
                                    // As for the first request, the counter resets only once the
                                    // audio is decoded, so a failed file write counts as a failure.
                                    ttsRetryCount = 0
                                    audioPlayer?.setAudioData(
                                        subBytes(
                                            FileUtils.getContent(
                                                outputFileName
                                            )
                                        ), outputFileName
                                    )
                                    File(outputFileName).delete()
                                    file.delete()
                                    if (!nextPageContent.isNullOrBlank()) {
                                        getNextPageTtsUrl(nextPageContent)
                                    }
                                }

                                override fun decodeFail() {
                                    ToastUtils.showShort("语音转码失败")
                                    listener?.onTTSInitError(
                                        ttsType,
                                        source.code,
                                        "转码失败"
                                    )
                                }

                                override fun updateDecodeProgress(progress: Int) {
                                }
                            })
                    } else {
                        LogUtils.logD(TAG, "请求合成剩余内容失败：" + source.code)
                        if (ttsRetryCount == 3) {
                            listener?.hideLoadingView()
                            listener?.onTTSInitError(ttsType, source.code, "请求失败")
                            ToastUtils.showShort("请求失败：" + source.code)
                        } else {
                            LogUtils.logD(TAG, "请求合成剩余内容失败：请求次数$ttsRetryCount")
                            ttsRetryCount++
                            getTtsUrl(content)
                        }
                    }
                } else {
                    LogUtils.logD(TAG, "请求合成剩余内容失败：" + source.code)
                    if (ttsRetryCount == 3) {
                        listener?.hideLoadingView()
                        listener?.onTTSInitError(ttsType, source.code, "请求失败")
                        ToastUtils.showShort("请求失败：" + source.code)
                    } else {
                        LogUtils.logD(TAG, "请求合成剩余内容失败：请求次数$ttsRetryCount")
                        ttsRetryCount++
                        getTtsUrl(content)
                    }
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo({
                LogUtils.logD(TAG, "请求合成剩余内容失败：" + it.message)
                if (ttsRetryCount == 3) {
                    listener?.hideLoadingView()
                    listener?.onTTSInitError(ttsType, -1, "请求失败")
                    ToastUtils.showShort("请求失败：" + it.message)
                } else {
                    LogUtils.logD(TAG, "请求合成剩余内容失败：请求次数$ttsRetryCount")
                    ttsRetryCount++
                    getTtsUrl(content)
                }
            }, onSubscribe = {
                firstLeftDisposable = it
                disposables.add(it)
            })
    }

    internal fun getNextPageTtsUrl(content: String) {
        // Used only to log how many milliseconds pass until decoding finishes.
        val startTime = System.currentTimeMillis()
        HttpRequest.post(
            "novel_tts_request",
            ttsUrl
        )
            .param("content", content)
            .param("key", voice)
            .param(
                "speed",
                speed
            )
            .param(
                "uid",
                UserDataHelper.getInstance().getUserInfo()?.uid_org
            )
            .asRequest()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map {
                val url = it["path"] as String
                val request = Request.Builder().url(url).build()
                val source = Http.getOkHttpClient().newCall(request).execute()
                if (source.isSuccessful) {
                    // Reset as soon as the HTTP download succeeds, before the file is written or
                    // decoded.
                    nextPageRetryCount = 0
                    FileUtils.createOrExistsDir(File(Constant.DIR_DOWNLOAD_VOICE))
                    val file = File(Constant.DIR_DOWNLOAD_VOICE, FileUtils.getRemoteFileName(url))
                    if (FileUtils.writeFileFromIS(file, source.body?.byteStream())) {
                        val audioDecode = AudioDecode()
                        val outputFileName =
                            Constant.DIR_DOWNLOAD_VOICE + File.separator + FileUtils.getFileName(
                                file.nameWithoutExtension
                            ) + ".pcm";
                        audioDecode.convertMusicFileToPcmFile(
                            file.path,
                            outputFileName,
                            object : DecodeOperateInterface {
                                override fun decodeSuccess() {
                                    LogUtils.logD(TAG, "${(System.currentTimeMillis() - startTime)}")
                                    file.delete()
                                    // The prefetched page is only stored here. onReadComplete
                                    // picks it up when the current audio finishes, or, when that
                                    // audio already ended, the waiting path is ended once more
                                    // (empty data marks it finished). The .pcm file is left on
                                    // disk until playback ends or stopReading wipes the directory.
                                    nextPlayPath = outputFileName
                                    nextAudioData = FileUtils.getContent(outputFileName)
                                    waitingPlayPath?.let {
                                        waitingPlayPath = null
                                        audioPlayer?.setAudioData(null, it)
                                    }
                                }

                                override fun decodeFail() {
                                    ToastUtils.showShort("语音转码失败")
                                    listener?.onTTSInitError(
                                        ttsType,
                                        source.code,
                                        "转码失败"
                                    )
                                }

                                override fun updateDecodeProgress(progress: Int) {}
                            })
                    }
                } else {
                    LogUtils.logD(TAG, "请求下一页内容失败：" + source.code)
                    if (nextPageRetryCount == 3) {
                        listener?.hideLoadingView()
                        listener?.onTTSInitError(ttsType, source.code, "请求失败")
                        ToastUtils.showShort("请求失败：" + source.code)
                    } else {
                        LogUtils.logD(TAG, "请求下一页内容失败：请求次数$nextPageRetryCount")
                        nextPageRetryCount++
                        getNextPageTtsUrl(content)
                    }
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo({
                LogUtils.logD(TAG, "请求下一页内容失败：" + it.message)
                if (nextPageRetryCount == 3) {
                    listener?.hideLoadingView()
                    listener?.onTTSInitError(ttsType, -1, "请求失败")
                    ToastUtils.showShort("请求失败：" + it.message)
                } else {
                    LogUtils.logD(TAG, "请求下一页内容失败：请求次数$nextPageRetryCount")
                    nextPageRetryCount++
                    getNextPageTtsUrl(content)
                }
            }, onSubscribe = {
                nextDisposable = it
                disposables.add(it)
            })
    }

    /**
     * Acts only while playing and not yet paused, so repeated calls do nothing.
     */
    override fun pauseReading() {
        if (isPlaying) {
            if (!isPaused) {
                isPaused = true
                audioPlayer?.pauseReading()
            }
        }
    }

    /**
     * Mirror of pauseReading: acts only while playing and paused.
     */
    override fun resumeReading() {
        if (isPlaying) {
            if (isPaused) {
                isPaused = false
                audioPlayer?.resumeReading()
            }
        }
    }

    /**
     * Clearing both paths keeps a late prefetch from ending a playback that has already stopped,
     * and makes the next startReading begin from the current page.
     */
    override fun deInit() {
        nextPlayPath = ""
        waitingPlayPath = null
        stopReading(true)
    }

    /**
     * The base detach runs before playback and requests are torn down.
     */
    override fun detachView() {
        super.detachView()
        deInit()
    }

    /**
     * Stops the player, cancels every request, resets the flags and drops queued main-thread
     * posts. Deleting the directory removes downloaded and prefetched audio, so init must recreate
     * it before the next request.
     */
    override fun stopReading(isNormal: Boolean) {
        audioPlayer?.stop()
        firstPageLeftContent = ""
        disposables.forEach {
            it.dispose()
        }
        isSpeaking = false
        isPlaying = false
        firstDisposable?.dispose()
        nextDisposable?.dispose()
        firstLeftDisposable?.dispose()
        handle.removeCallbacksAndMessages(null)
        File(Constant.DIR_DOWNLOAD_VOICE).deleteRecursively()
    }

    /**
     * Same sequence as setVoicer. The speed is saved before init because init reads it back from
     * SettingManager and would otherwise restore the old value.
     */
    override fun setSpeed(speed: Int) {
        deInit()
        SettingManager.getInstance().saveTTSReadSpeed(ttsType, speed)
        this.speed = speed
        this.isSpeaking = false
        updateContent()
        this.nextPageContent = listener?.nextPageContent?.replace("@", "")
        nextPlayPath = ""
        nextAudioData = null
        init()
    }
}
