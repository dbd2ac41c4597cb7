/*
 * Reads a page aloud through an Android TextToSpeech engine, one sentence at a time. init picks
 * the saved or default engine and builds TextToSpeech, and its init callback calls startReading,
 * which fills the queue from the page text and speaks the head. On API 21 and up, the progress
 * listener's onDone calls playNext until the queue is empty, then reports that the page is
 * complete. currReadContent keeps the sentence now being spoken, so pause, speed change and engine
 * change can push it back to the front of the queue and speak it again. lastPageSentence carries a
 * trailing piece with no ending punctuation over to the next page.
 */
package com.soltetec.diskpanda.utils.tts

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.tool.ToastUtils
import java.util.LinkedList
import java.util.Locale

/**
 * 本地tts引擎
 */
class LocalTtsPresenter : AbsTTSPresenter() {
    private var textToSpeech: TextToSpeech? = null
    private var engine = ""
    private val cachePath = "${Constant.DIR_CACHE}/ttsTemp.wav"
    private var player = MediaPlayer()
    /**
     * Text after the last punctuation of the previous page; getCurrContent adds it to the front of
     * the next page's first sentence.
     */
    private var lastPageSentence = ""
    /**
     * Characters that isDot treats as sentence ends, in full-width and ASCII forms.
     */
    private val dots =
        arrayOf('，', ',', '。', '！', '？', '\"', '；', ';', '!', '?', '.')
    /**
     * Sentences not yet spoken; startReading and playNext take them from the front.
     */
    private val queue = LinkedList<String>()
    private var currReadContent = ""//当前播放内容

    override fun setSpeed(speed: Int) {
        //塞到第一个
        queue.offerFirst(currReadContent)
        SettingManager.getInstance().saveTTSReadSpeed(ttsType, speed)
        stopReading()
        isSpeaking = false
        init()
    }

    /** Speaks the paused sentence again, and reading goes on from it. */
    override fun resumeReading() {
        isPlaying = true
        isPaused = false
        queue.offerFirst(currReadContent)
        playNext()
    }

    /** Stops the engine's voice; the queue is held until resumeReading. */
    override fun pauseReading() {
        isPlaying = false
        isPaused = true
        textToSpeech?.stop()
    }

    init {
        // ttsType is the key for the saved speed and voicer, and every listener callback here
        // receives it.
        ttsType = 6
    }

    override fun startReading() {
        // The page is split only when the queue is empty; a queue holding a pushed-back sentence
        // goes on from that sentence.
        if (queue.isEmpty()) {
            getCurrContent().forEach { item ->
                if ("com.google.android.tts" == engine) {
                    // Only for this engine are ellipsis characters removed from each sentence.
                    queue.offer(item.replace("…", ""))
                } else {
                    queue.offer(item)
                }

            }
        }
        textToSpeech?.let {
            val langResult = it.setLanguage(Locale.CHINESE)
            // The saved speed is divided by 50: a saved 50 gives rate 1.0 and 100 gives 2.0.
            it.setSpeechRate(SettingManager.getInstance().getTTSReadSpeed(ttsType) / 50.0f)
            if (langResult == TextToSpeech.SUCCESS) {
                currReadContent = queue.poll()
                val curr = currReadContent
                if (Build.VERSION.SDK_INT >= 21) {
                    textToSpeech!!.setOnUtteranceProgressListener(ttsListener)
                    // The current time in milliseconds is used as the utterance id; onDone does
                    // not read it.
                    it.speak(
                        curr,
                        TextToSpeech.QUEUE_ADD,
                        Bundle(),
                        System.currentTimeMillis().toString()
                    )
                } else {
                    // Below API 21 there is no progress listener, so the completion listener
                    // chains the sentences.
                    it.setOnUtteranceCompletedListener {
                        if (queue.isEmpty()) {
                            listener?.onTTSReadComplete(ttsType)
                            isSpeaking = true
                        } else {
                            playNext()
                        }
                    }
                    it.speak(curr, TextToSpeech.QUEUE_ADD, null)
                }
            } else {
                ToastUtils.showShort("不支持当前系统语言:${Locale.getDefault().displayLanguage}")
            }
        }
    }

    override fun init() {
        engine = SettingManager.getInstance().getTTSReadVoicer(ttsType)
        // With no saved voicer, a throwaway TextToSpeech is asked for the default engine. If it
        // has none, a toast is shown and the method returns without creating textToSpeech.
        if (engine.isBlank()) {
            val tts =
                TextToSpeech(MyApplication.context, object : TextToSpeech.OnInitListener {
                    override fun onInit(status: Int) {
                        logD(this, "")
                    }
                })
            tts.engines
            if (tts.defaultEngine.isNullOrBlank()) {
                ToastUtils.showShort("未发现语音引擎，请手动安装后重新打开听书")
                return
            } else {
                engine = tts.defaultEngine
            }
        }

        // The init callback runs later. On success it reports to the listener and starts reading;
        // on failure it passes on the status code.
        this.textToSpeech =
            TextToSpeech(MyApplication.context, TextToSpeech.OnInitListener { it ->
                if (it == TextToSpeech.SUCCESS) {
                    listener.onTTSInitSuccess(ttsType)
                    startReading()
                } else {
                    listener.onTTSInitError(ttsType, it, "")
                }
            }, engine)
    }

    /**
     * The caller must make sure the queue has a sentence: onDone checks for one, and resumeReading
     * pushes one first.
     */
    private fun playNext() {
        if (Build.VERSION.SDK_INT >= 21) {
            textToSpeech!!.setOnUtteranceProgressListener(ttsListener)
            currReadContent = queue.poll()
            textToSpeech!!.speak(
                currReadContent,
                TextToSpeech.QUEUE_ADD,
                Bundle(),
                System.currentTimeMillis().toString()
            )
        } else {
            // This completion listener reports the page as done after this one sentence and does
            // not chain further.
            textToSpeech!!.setOnUtteranceCompletedListener {
                listener?.onTTSReadComplete(ttsType)
                isSpeaking = true
            }
            currReadContent = queue.poll()
            textToSpeech!!.speak(currReadContent, TextToSpeech.QUEUE_ADD, null)
        }
    }


    private fun getCurrContent(): ArrayList<String> {
        val pageTemp = currPageContent.split("@")
        val retList = ArrayList<String>()
        pageTemp.forEach {
            if (!it.isBlank()) {
                retList.add(it)
            }
        }
        val last = retList.lastOrNull() ?: ""
        var first = lastPageSentence
        // Nothing is held over. The previous fragment, which may be empty, goes in as its own
        // first item.
        if (isLastLetterDot(last)) {
            lastPageSentence = ""
            retList.add(0, first)
            return retList
        }

        //最后一个句子有标点都，截取出来
        val index = getLastSentenceIndex(last)
        if (index == -1) {
            //未发现标点符号
            // 把除了最后一个句子的其他内容添加到语音内
            lastPageSentence = retList.lastOrNull() ?: ""
            if (retList.isNotEmpty()) {
                retList.removeAt(retList.size - 1)
            }
            //第一个句子和上一页的最后一个拼接起来
            first = first + retList.firstOrNull()
            if (retList.isNotEmpty()) {
                retList.removeAt(0)
                retList.add(0, first)
            }

        } else {
            // The held-over part starts at the punctuation itself: for "甲。乙", index is 1, so "。乙"
            // is held over and "甲" is read now.
            lastPageSentence = last.substring(index)
            val beginContent = last.substring(0, index)
            if (retList.isNotEmpty()) {
                retList.removeAt(retList.size - 1)
                retList.add(beginContent)
            }

            //第一个句子和上一页的最后一个拼接起来
            first = first + retList.firstOrNull()
            if (retList.isNotEmpty()) {
                retList.removeAt(0)
                retList.add(0, first)
            }
        }
        return retList
    }

    /**
     * 最后一个标点符号的位置，没有则返回-1
     */
    private fun getLastSentenceIndex(content: String): Int {
        if (content.isBlank()) {
            return -1
        }
        // Scans from the end, so the last punctuation mark wins.
        for (index in content.length - 1 downTo 0) {
            if (isDot(content[index])) {
                return index
            }
        }
        return -1
    }

    private fun isLastLetterDot(content: String): Boolean {
        if (content.isEmpty()) {
            // An empty piece counts as ending in punctuation, so nothing is held over.
            return true
        }
        val lastLetter = content[content.length - 1]
        if (isDot(lastLetter)) {
            return true
        }
        return false
    }

    private fun isDot(word: Char): Boolean {
        dots.forEach { if (it == word) return true }
        return false
    }

    private var ttsListener = object : UtteranceProgressListener() {
        override fun onDone(id: String?) {
            // While paused the queue is held. An empty queue means the page is finished, and the
            // listener is told to move on.
            if (isPaused) {
                return
            }
            if (queue.isEmpty()) {
                listener?.onTTSReadComplete(ttsType)
                isSpeaking = true
            } else {
                playNext()
            }

        }

        // Clears isPlaying and reports error code -1 to the listener.
        override fun onError(id: String?) {
            isPlaying = false
            listener.onTTSReadError(ttsType, -1, "")
        }

        override fun onStart(id: String?) {
            isPlaying = true
        }
    }

    override fun detachView() {
        super.detachView()
        deInit()
    }

    /**
     * Player errors are swallowed. textToSpeech is shut down and set to null, so init must run
     * again before anything can be spoken.
     */
    override fun deInit() {
        isPlaying = false
        try {
            player.release()
        } catch (e: Exception) {

        }
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null

    }

    override fun stopReading(isNormal: Boolean) {
        isSpeaking = false
        isPlaying = false
        textToSpeech?.stop()
        try {

            player.stop()
        } catch (e: Exception) {

        }
    }

    /**
     * 切换语音引擎
     */
    override fun setVoicer(voicer: String?) {
        // Same push-back as setSpeed. A null voicer becomes blank, and init then falls back to the
        // default engine.
        queue.offerFirst(currReadContent)
        stopReading()
        this.engine = voicer ?: ""
        //切换之后应该保存在阅读设置中
        SettingManager.getInstance().saveTTSReadVoicer(ttsType, voicer)
        init()
    }

    override fun isSpeaking(): Boolean {
        // Asks the engine directly and does not read the isSpeaking field set elsewhere in this
        // class.
        return textToSpeech?.isSpeaking ?: false
    }

    override fun isPlaying(): Boolean {
        return isPlaying
    }

}
