/*
 * Runs a book reader screen. It reads the book's ids and server progress from the launching
 * intent, asks ReadViewModel for the chapter list, builds one page view for the saved flip style,
 * and opens the current chapter either from cache or after a fetch. The ReadController panels
 * report taps and setting changes through the listener objects below. Those push the changes into
 * SettingManager and into the live view, which is picked each time by re-reading flipStyle rather
 * than by a stored flag. Listening and auto-scroll need a paged view, so both switch a
 * scroll-style reader to style 2 and use lastScrollView to switch back when they stop. Progress is
 * posted and saved in onStop.
 */
package com.soltetec.diskpanda.view.activity.read

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.android.read.reader.BaseReadView
import com.android.read.reader.NoEffectWidget
import com.android.read.reader.OverlapWidget
import com.android.read.reader.ReaderListener
import com.android.read.reader.SimulateWidget
import com.android.read.reader.ThemeManager
import com.android.read.reader.controller.ReadController
import com.android.read.reader.controller.ReadFlipController
import com.android.read.reader.controller.ReadFontController
import com.android.read.reader.controller.ReadPlayController
import com.android.read.reader.controller.ReadSpaceController
import com.android.read.reader.controller.ReadToolController
import com.android.read.reader.controller.ReadTtsController
import com.android.read.reader.model.NovelChapter
import com.android.read.reader.tts.IViewController
import com.android.read.utils.NovelManager
import com.android.read.utils.SettingManager
import com.gyf.immersionbar.ImmersionBar
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityReadBinding
import com.soltetec.diskpanda.livedata.BatteryLevelLiveData
import com.soltetec.diskpanda.livedata.BookProgressLiveData
import com.soltetec.diskpanda.livedata.ChangeChapterLiveData
import com.soltetec.diskpanda.livedata.FontChangedLiveData
import com.soltetec.diskpanda.livedata.JumpToRemarkLiveData
import com.soltetec.diskpanda.livedata.TimeChangedLiveData
import com.soltetec.diskpanda.livedata.UpdateListenerChapterLiveData
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.BookResponse
import com.soltetec.diskpanda.receiver.ReaderReceiver
import com.soltetec.diskpanda.service.BackgroundService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.tts.AbsTTSPresenter
import com.soltetec.diskpanda.utils.tts.OnTTSReadListener
import com.soltetec.diskpanda.utils.tts.TtsNameKey
import com.soltetec.diskpanda.view.dialog.ChooseBookSourceDialog
import com.soltetec.diskpanda.view.dialog.ChooseLocalVoiceDialog
import com.soltetec.diskpanda.view.dialog.ChooseVoiceDialog
import com.soltetec.diskpanda.view.dialog.ColorPickerDialog
import com.soltetec.diskpanda.view.dialog.FontListDialog
import com.soltetec.diskpanda.viewmodel.ReadViewModel

/**
 * Also acts as the IViewController that TTS presenters attach to, so its showLoading and
 * hideLoading are what a presenter drives while it prepares speech.
 */
class ReadActivity : BaseBindingActivity(), IViewController {
    private val binding: ActivityReadBinding by ActivityDataBindingDelegate(
        ActivityReadBinding::class.java, this
    )
    private val viewModel: ReadViewModel by viewModels()

    /**
     * Book identity and launch data, filled from the intent extras in initData; fid, ossFid and
     * parentFid fall back to empty strings when an extra is missing.
     */
    private var fid = ""
    private var bookName: String? = null
    /**
     * Set only by the chapters observer. Anything that reads it before the first chapter list
     * arrives (onNewIntent, the chapter and tool callbacks) throws, while startBackService checks
     * isInitialized first.
     */
    private lateinit var bookResponse: BookResponse
    private var novel = 0
    private var ossFid = ""
    private var parentFid = ""
    /**
     * Chapter number in the range 1..chapters.size: onPrevClick refuses to go to 0 and onNextClick
     * refuses to go past chapters.size.
     */
    private var currentChapter = 0
    private var currentChapterPath: String? = null
    /**
     * Last chapter whose load failure started a fetch. onLoadChapterFailure compares against it,
     * and onPageChanged resets it to 0 so the same chapter can be fetched again.
     */
    private var failedChapter = 0
    private var updateTime = 0L
    private var serverChapter = 0
    /**
     * Fraction of a chapter to restore when it opens; 0.0 means open without restoring, because
     * startRead skips setChapterProgress for 0.0. It is zeroed whenever the user picks a chapter
     * so the saved server position is not applied to the wrong chapter.
     */
    private var serverPercent = 0.0
    private var isOrientLocked = false
    private var shareUid = ""
    private var shareFid = ""
    /**
     * Set when listening or auto-scroll forced a switch from scroll style 3 to style 2, and
     * cleared once the stop handlers have saved style 3 again and rebuilt the scroll view.
     */
    private var lastScrollView = false //最后一次停留的是ScrollView
    /**
     * Cached so that a freshly built view in initReadView starts with the last reported level
     * instead of waiting for the next battery broadcast.
     */
    private var currBatteryLevel = 0
    private val chapters = arrayListOf<NovelChapter>()
    private var currentTheme = 13

    /** The font panel's brightness, 0 to 100 (its seek bar's range). */
    private var brightness = 0

    lateinit var readView: BaseReadView
    lateinit var scrollReadView: ScrollReadView
    /**
     * readView keeps pointing at the last paged widget when style 3 is chosen, so
     * readView.isInitialized does not tell which view is on screen; the code branches on flipStyle
     * first.
     */
    lateinit var readController: ReadController
    lateinit var readerReceiver: BroadcastReceiver
    var ttsPresenter: AbsTTSPresenter? = null

    companion object {
        /**
         * Packs the launch data under the same extra keys that initData and onNewIntent read back;
         * bookName is optional and only used as a fallback title for the background service.
         */
        fun start(
            context: Context,
            ossFid: String,
            parentFid: String,
            fid: String,
            shareFid: String,
            shareUid: String,
            time: Long,
            serverChapter: Int,
            percent: Double,
            novel: Int,
            bookName: String? = null,
        ) {
            val intent = Intent(context, ReadActivity::class.java)
            intent.putExtra("ossFid", ossFid)
            intent.putExtra("parentFid", parentFid)
            intent.putExtra("fid", fid)
            intent.putExtra("shareFid", shareFid)
            intent.putExtra("shareUid", shareUid)
            intent.putExtra("time", time)
            intent.putExtra("serverChapter", serverChapter)
            intent.putExtra("percent", percent)
            intent.putExtra("novel", novel)
            intent.putExtra("bookName", bookName)
            context.startActivity(intent)
        }
    }

    override fun initListener() {

        // Consumes only ACTION_DOWN, and only while the TTS panel is the current controller, so
        // taps on blank space toggle that panel; every other touch returns false and passes
        // through to the views underneath.
        binding.rlController.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                //如果控制栏在tts状态，点击空白处切换tts控制栏的显示
                if (readController.currentController is ReadTtsController) {
                    if (readController.isShowing) {
                        readController.hideTts()
                    } else {
                        readController.showTts()
                    }
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    override fun initData() {
        // Each extra falls back to an empty string or zero, so a launch without a key behaves like
        // a book with no server progress.
        ossFid = intent.getStringExtra("ossFid") ?: ""
        fid = intent.getStringExtra("fid") ?: ""
        parentFid = intent.getStringExtra("parentFid") ?: ""
        shareUid = intent.getStringExtra("shareUid") ?: ""
        shareFid = intent.getStringExtra("shareFid") ?: ""
        updateTime = intent.getLongExtra("time", 0L)
        serverChapter = intent.getIntExtra("serverChapter", 0)
        novel = intent.getIntExtra("novel", 0)
        serverPercent = intent.getDoubleExtra("percent", 0.0)
        bookName = intent.getStringExtra("bookName")

        //本地已有阅读记录时，不使用服务器进度
        val readProgress = SettingManager.getInstance().getReadProgress(ossFid)
        // The server percentage is kept only when the stored local progress still looks like the
        // untouched start, that is, chapter 1 or nothing recorded in the second slot, the same rule
        // by which ReadViewModel moves the book to serverChapter. Otherwise the local position
        // wins over serverPercent.
        if (readProgress[0] != 1 && readProgress[1] != 0) {
            serverPercent = 0.0
        }

        // The chapter list request answers through viewModel.chapters, whose observer is
        // registered by observeData below; LiveData hands an already posted value to an observer
        // when it starts observing, so that order is not lost.
        viewModel.init(this, this)
        viewModel.getChapters(ossFid, parentFid, updateTime, serverChapter, novel)

        // 注册接收器
        readerReceiver = ReaderReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(readerReceiver, filter)
        observeData()
    }

    /**
     * Refreshes the clock on return, since minute ticks sent while the screen was hidden were
     * missed.
     */
    override fun onResume() {
        super.onResume()
        if (SettingManager.getInstance().flipStyle == 3) {
            if (this::scrollReadView.isInitialized) {
                scrollReadView.updateTime()
            }
        } else {
            if (this::readView.isInitialized) {
                readView.updateTime()
            }
        }
    }

    /**
     * Entered twice when the reader is in scroll style. The first pass saves style 2, rebuilds a
     * paged view, records lastScrollView and posts startTts again; the observer then calls
     * startTts a second time, and that pass takes the paged branch and starts speech.
     */
    private fun startTts() {
        if (SettingManager.getInstance().flipStyle == 3) {
            SettingManager.getInstance()
                .saveFlipStyle(2)
            initReadView()
            startRead()
            viewModel.startTts.value = true
            lastScrollView = true
        } else {
            startBackService()
            // Any earlier presenter is detached before a new one is made, so two engines never
            // stay attached to this activity.
            val oldPresenter = this.ttsPresenter
            oldPresenter?.detachView()
            // Without a network connection the saved TTS type is forced to 6, the type that
            // getVoiceMap fills from the engines installed on the device.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("无网络连接，使用本地语音")
                SettingManager.getInstance().saveTTSType(6)
            }
            val ttsType = SettingManager.getInstance().getTTSType()
            ttsPresenter = AbsTTSPresenter.getTTSPresenter(ttsType)
            ttsPresenter?.attachView(this)
            ttsPresenter?.setListener(ttsReadListener)
            updateTtsController(ttsType)

            // Reading starts only when no presenter is already playing and the current page has
            // text. It then feeds the current and next page, hides the view's bar and locks
            // orientation so a rotation doesn't rebuild the view mid-speech.
            if (this.ttsPresenter?.isPlaying != true) {
                if (this::readView.isInitialized) {
                    val content = readView.ttsPageContent
                    if (!TextUtils.isEmpty(content)) {
                        ttsPresenter?.setContent(content)
                        ttsPresenter?.setNextPageContent(readView.nextPageContent)
                        ttsPresenter?.init()
                        readView.setBarShow(false)
                        CommonUtils.lockOrient(this, true)
                    }
                }
            }
        }
    }

    //渲染数据
    private fun observeData() {
        // A font change needs a full rebuild of a paged view, restarting at the current chapter
        // with no saved fraction, while the scroll view can re-lay itself out in place.
        FontChangedLiveData.get().observeInActivity(this) {
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this::scrollReadView.isInitialized) {
                    scrollReadView.changeFont()
                }
            } else {
                initReadView()
                startRead()
            }
        }

        // The pair carries the bookmark's chapter first and its fraction second. Setting
        // serverPercent before getChapterContent makes the chapter open at that fraction.
        JumpToRemarkLiveData.get().observeInActivity(this) {
            currentChapter = it.first
            serverPercent = it.second
            getChapterContent()
        }
        // When no online voice language is saved yet, a device set to zh-CN gets that language and
        // the first type-5 voice whose lang is zh-CN saved for it. Any other device language opens
        // the voice chooser instead of starting speech. The TTS controller is shown in every case.
        viewModel.startTts.observe(this) {
            if (SettingManager.getInstance().onlineTtsCountryLang.isNullOrBlank()) {
                if (MyApplication.deviceLang == "zh-CN") {
                    SettingManager.getInstance().saveOnlineTtsCountryLang("zh-CN")
                    val parseArray = JSONObject.parseArray(
                        SPStaticUtils.getString("xf_tts_voice"),
                        TtsNameKey::class.java
                    )
                    for ((_, e) in parseArray.withIndex()) {
                        if (e.lang == "zh-CN") {
                            SettingManager.getInstance().saveTTSReadVoicer(5, e.key)
                            break
                        }
                    }
                    startTts()
                } else {
                    val chooseVoiceDialog =
                        ChooseVoiceDialog.newInstance(SettingManager.getInstance().onlineTtsCountryLang)
                    chooseVoiceDialog.show(
                        supportFragmentManager, ChooseVoiceDialog::class.java.simpleName
                    )
                }
            } else {
                startTts()
            }
            readController.showTtsController()
        }
        BatteryLevelLiveData.get().observeInActivity(this) {
            currBatteryLevel = it
            //显示电池电量
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this::scrollReadView.isInitialized) {
                    scrollReadView.updateBattery(it)
                }
            } else {
                if (this::readView.isInitialized) {
                    readView.updateBattery(it)
                }
            }
        }
        TimeChangedLiveData.get().observeInActivity(this) {
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this::scrollReadView.isInitialized) {
                    scrollReadView.updateTime()
                }
            } else {
                if (this::readView.isInitialized) {
                    readView.updateTime()
                }
            }
        }
        // A chapter picked from outside the reader opens at its start: serverPercent is zeroed and
        // the saved local progress is reset to that chapter with both remaining slots 0.
        ChangeChapterLiveData.get().observeInActivity(this) {
            //隐藏bar
            if (readController.isShowing) {
                readController.hide()
            }
            currentChapterPath = it.path
            currentChapter = it.sort
            serverPercent = 0.0
            SettingManager.getInstance().saveReadProgress(bookResponse.bookid, currentChapter, 0, 0)
            //获取这一章的内容
            getChapterContent()
        }
        // An empty list closes the screen. Otherwise the book's stored chapter becomes the current
        // one, the list is replaced in place, and the view is rebuilt before the chapter content
        // is asked for, because startRead needs the view to exist.
        viewModel.chapters.observe(this) {
            val chapterList = it.second
            if (chapterList.isEmpty()) {
                ToastUtils.showShort("无章节数据")
                finish()
            } else {
                bookResponse = it.first
                currentChapter = bookResponse.chapter
                chapters.clear()
                chapters.addAll(chapterList)
                initReadView()
                //读取这本书的对应章节
                getChapterContent()
            }
        }
        // Fired once a fetched chapter is ready, so fetched chapters also open at serverPercent.
        viewModel.startRead.observe(this) {
            startRead(serverPercent)
        }
    }

    //tts的名字从voicer的名字map中取值
    private fun updateTtsController(ttsType: Int) {
        // Pushes type, a not-playing status and speed to the panel before the voicer name is
        // resolved. When the name lookup fails only the name update is skipped and a toast is
        // shown.
        val ttsVoicer = SettingManager.getInstance().getTTSReadVoicer(ttsType)
        val ttsSpeed = SettingManager.getInstance().getTTSReadSpeed(ttsType)
        readController.updateTtsType(ttsType)
        readController.updateTtsStatus(false)
        readController.updateTtsSpeed(ttsSpeed)
        // For the device engine type with no saved voicer, a throwaway TextToSpeech is created
        // just to read the system default engine's package name and is shut down at once.
        val key = if (ttsType == 6 && TextUtils.isEmpty(ttsVoicer)) {
            TextToSpeech(this, null).run { defaultEngine.also { shutdown() } }
        } else {
            ttsVoicer
        }
        val voiceMap = getVoiceMap(ttsType)
        val voicerName = voiceMap[key]
        if (voicerName == null) {
            ToastUtils.showShort("当前语音不可用")
            return
        }
        readController.updateTtsVoicer(voicerName)
    }

    //获取手机所有的语音
    private fun getVoiceMap(ttsType: Int): LinkedHashMap<String, String> {
        val voiceKeyList = arrayListOf<String>()
        val voicerKeyList = arrayListOf<String>()
        val voiceNameList = arrayListOf<String>()
        val voicerNameList = arrayListOf<String>()
        if (ttsType == 5) {
            val voicers = SPStaticUtils.getString("xf_tts_voice")//讯飞支持的语音json串
            // An empty stored string leaves both lists empty, so the map is empty and
            // updateTtsController shows its unavailable toast.
            if (!TextUtils.isEmpty(voicers)) {
                val list = JSONObject.parseArray(voicers, TtsNameKey::class.java)
                for (keyMap in list) {
                    val name = keyMap.name
                    voiceKeyList.add(name)
                    val key = keyMap.key
                    voicerKeyList.add(key)
                }
            }
        } else {
            val tts = TextToSpeech(this, null)
            val ttsEngines = tts.engines//获取系统安装的tts引擎
            tts.shutdown()
            for (e in ttsEngines) {
                val label = e.label
                voiceNameList.add(label)
                val name = e.name
                voicerNameList.add(name)
            }
        }
        val voiceNames = if (ttsType == 5) {
            voiceKeyList
        } else {
            voiceNameList
        }

        val voicerName = if (ttsType == 5) {
            voicerKeyList
        } else {
            voicerNameList
        }
        // The two lists are walked in step, and the walk stops at the shorter one. A repeated key
        // keeps its first insertion position but takes the later name, and insertion order is kept
        // for display. For example, engines with names a, b and labels A, B give a to A and b to
        // B.
        val voiceNameIterator = voiceNames.iterator()
        val voicerNameIterator = voicerName.iterator()
        val voiceMap = linkedMapOf<String, String>()
        while (voicerNameIterator.hasNext() && voiceNameIterator.hasNext()) {
            voiceMap[voicerNameIterator.next()] = voiceNameIterator.next()
        }
        return voiceMap
    }

    //获取章节内容
    private fun getChapterContent() {
        // A chapter already stored by NovelManager opens straight away with serverPercent.
        // Otherwise the view model fetches it, and the startRead observer resumes later.
        val chapterFile =
            NovelManager.getInstance().getChapterFile(
                bookResponse.bookid,
                bookResponse.sourceid,
                currentChapter
            )
        //书籍缓存了，直接开始阅读
        if (chapterFile != null) {
            startRead(serverPercent)
        } else {
            viewModel.getChapterContent(
                ossFid,
                currentChapter,
                parentFid,
                novel
            )
        }
    }

    //开始阅读
    private fun startRead(percent: Double = 0.0) {
        // The scroll view always restarts and then seeks by fraction. A paged view jumps to the
        // chapter if it is already prepared, or is initialised with the current theme if not. In
        // both paged cases a non-zero fraction is applied on a 300 ms delay instead of at once.
        if (SettingManager.getInstance().flipStyle == 3) {
            scrollReadView.startRead()
            if (percent != 0.0) {
                scrollReadView.setChapterProgress(percent, currentChapter)
            }
        } else {
            if (readView.isPrepared) {
                // For example, percent 0.4 on a prepared view jumps to currentChapter and then,
                // 300 ms later, moves to the page at 0.4 of that chapter; percent 0.0 just jumps.
                if (percent != 0.0) {
                    readView.jumpToChapter(currentChapter)
                    readView.postDelayed({
                        readView.setChapterProgress(percent)
                    }, 300)
                } else {
                    readView.jumpToChapter(currentChapter)
                }
            } else {
                readView.init(currentTheme)
                if (percent != 0.0) {
                    readView.postDelayed({
                        readView.setChapterProgress(percent)
                    }, 300)
                }
            }
        }
    }

    override fun initView() {
        //导航栏透明化
        ImmersionBar.with(this).transparentNavigationBar().init()
        hideSystemUI()
        // readController must exist before any chapter, TTS or touch event arrives, since the
        // observers and listeners use it without an isInitialized check.
        readController = ReadController(this, binding.rlController)
        initReadController()
        binding.frameLayout.keepScreenOn = SettingManager.getInstance().isKeepScreenOn
    }

    private fun initReadController() {
        // The theme depends on the saved night flag. initReadView may later overwrite it with the
        // saved readTheme when no custom colour is chosen.
        currentTheme =
            SettingManager.getInstance().getReadTheme(SettingManager.getInstance().isNightMode)
        readController.listener = controllerListener
        readController.setToolListener(toolListener)
        readController.setFlipListener(flipListener)
        readController.setFontListener(fontListener)
        readController.setSpaceListener(spaceListener)
        readController.setPlayListener(playListener)
        readController.setTtsListener(ttsListener)
        readController.updateNightMode(SettingManager.getInstance().isNightMode)
        readController.updateLockOrient(isOrientLocked)
        readController.updateKeepScreen(SettingManager.getInstance().isKeepScreenOn)
        readController.updateReadTheme(currentTheme)
        readController.updateFlipStyle(SettingManager.getInstance().flipStyle)
        readController.updateClickFlip(SettingManager.getInstance().isAllAreaFlipEnabled)
        readController.updateVolumeFlip(SettingManager.getInstance().isVolumeFlipEnable)
        readController.updateFontSize(SettingManager.getInstance().getFontSize(20))
        readController.updateIndent(SettingManager.getInstance().getIndent(2))
        readController.updateLineSpace(SettingManager.getInstance().getLineSpace(1.0F))
        readController.updateParaSpace(SettingManager.getInstance().getParaSpace(1.0F))
        readController.updateVerticalSpace(SettingManager.getInstance().getVerticalSpace(1.0F))
        readController.updateHorizonSpace(SettingManager.getInstance().getHorizonSpace(1.0F))
        readController.updateSpace(SettingManager.getInstance().defaultSpace)
    }

    //初始化阅读视图
    private fun initReadView() {
        // The old paged widget is recycled before a new one replaces it. In scroll style only
        // scrollReadView is replaced, and readView keeps its old reference.
        if (this::readView.isInitialized) {
            readView.recycle()
        }
        when (SettingManager.getInstance().flipStyle) {
            2 -> {
                readView = OverlapWidget(
                    this,
                    bookResponse.bookid,
                    bookResponse.sourceid,
                    chapters,
                    readListener
                )
            }
            3 -> {
                if (this::readView.isInitialized) {
                    readView.recycle()
                }
                scrollReadView = ScrollReadView(
                    this,
                    bookResponse.bookid ?: "",
                    bookResponse.sourceid ?: "",
                    chapters,
                    readListener,
                    scrollListener
                )
            }
            1 -> {
                readView = SimulateWidget(
                    this,
                    bookResponse.bookid,
                    bookResponse.sourceid,
                    chapters,
                    readListener
                )
            }
            else -> {
                readView = NoEffectWidget(
                    this,
                    bookResponse.bookid,
                    bookResponse.sourceid,
                    chapters,
                    readListener
                )
            }
        }
        // Style is read again here to decide which freshly built view is configured and placed.
        // The frame is cleared first so only one reader view is ever attached.
        if (SettingManager.getInstance().flipStyle == 3) {
            scrollReadView.setTouchCallback(touchCallback)
            scrollReadView.updateBattery(currBatteryLevel)
            binding.flReadView.removeAllViews()
            binding.flReadView.addView(scrollReadView)
        } else {
            readView.setAllAreaFlip(SettingManager.getInstance().isAllAreaFlipEnabled)
            readView.updateBattery(currBatteryLevel)
            // With a custom colour chosen, theme and colours are left to the view's own handling
            // and chooseCustomColor. Otherwise night colours are applied when night mode is on,
            // and the saved theme is set on both the view and the surrounding frame.
            if (!SettingManager.getInstance().isChooseCustomColor) {
                //如果是夜间模式
                if (SettingManager.getInstance().isNightMode) {
                    readView.setFontText(
                        ContextCompat.getColor(this, R.color.chapter_content_night),
                        ContextCompat.getColor(this, R.color.chapter_title_night)
                    )
                }
                currentTheme = SettingManager.getInstance().readTheme
                readView.setTheme(currentTheme)
                ThemeManager.setReaderTheme(currentTheme, binding.frameLayout)
            }
            binding.flReadView.removeAllViews()
            binding.flReadView.addView(readView)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Re-points the book at the new ossFid and reloads its chapters; the chapters observer then
     * rebuilds the view. parentFid, updateTime, serverChapter and novel keep their values from the
     * first launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        //隐藏bar
        if (readController.isShowing) {
            readController.hide()
        }

        this.ossFid = intent.getStringExtra("ossFid") ?: ""
        this.fid = intent.getStringExtra("fid") ?: ""
        bookResponse.sourceid = this.ossFid
        bookResponse.bookid = this.ossFid
        binding.flReadView.removeAllViews()
        viewModel.getChapters(ossFid, parentFid, updateTime, serverChapter, novel)
    }

    //页面方向发送变化
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (readController.isShowing) {
            readController.hide()
        }

        if (SettingManager.getInstance().flipStyle != 3) {
            initReadView()
            startRead()
        }
    }

    /**
     * Volume keys turn pages only in a paged style, only when volume flip is enabled and only
     * while no presenter is speaking. Otherwise they go to the default handling and change the
     * volume.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (SettingManager.getInstance().flipStyle == 3) {
            return super.dispatchKeyEvent(event)
        }
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                ttsPresenter?.let {
                    if (it.isPlaying) {
                        return super.dispatchKeyEvent(event)
                    }
                }
                // Both the down and up events are consumed so the volume doesn't change, but the
                // page turns only on ACTION_UP, so one press turns exactly one page.
                if (SettingManager.getInstance().isVolumeFlipEnable) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (this::readView.isInitialized) {
                            readView.prevPage()
                        }
                    }
                    return true
                }
                return super.dispatchKeyEvent(event)
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                ttsPresenter?.let {
                    if (it.isPlaying) {
                        return super.dispatchKeyEvent(event)
                    }
                }
                if (SettingManager.getInstance().isVolumeFlipEnable) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (this::readView.isInitialized) {
                            readView.nextPage()
                        }
                    }
                    return true
                }
                return super.dispatchKeyEvent(event)
            }
            else -> {
                return super.dispatchKeyEvent(event)
            }
        }
    }

    //改变阅读模式，夜间或者日间模式的切换
    /** Bright mode 1 follows the system's brightness; mode 0 gives the window the panel's brightness. */
    private fun applyBrightness(brightMode: Int) {
        // For example, panel brightness 0 becomes 1 and then 0.01, so the window never gets a zero
        // value that would blank the screen. A value of 55 gives 0.55.
        window.attributes = window.attributes.apply {
            screenBrightness = if (brightMode == 1) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            else brightness.coerceAtLeast(1) / 100f
        }
    }

    /**
     * Applies the night or day text and title colours together with currentTheme to whichever view
     * is live. The panel's night indicator is updated only when that view exists.
     */
    private fun changeMode(isNight: Boolean) {
        if (SettingManager.getInstance().flipStyle == 3) {
            if (this::scrollReadView.isInitialized) {
                scrollReadView.setTheme(
                    isNight,
                    currentTheme,
                    ContextCompat.getColor(
                        this,
                        if (!isNight) R.color.chapter_content_day else R.color.chapter_content_night
                    ),
                    ContextCompat.getColor(
                        this,
                        if (!isNight) R.color.chapter_title_day else R.color.chapter_title_night
                    )
                )
                readController.updateNightMode(isNight)
            }

        } else {
            if (this::readView.isInitialized) {
                readView.setTheme(currentTheme)
                //更新文字颜色
                readView.setFontText(
                    ContextCompat.getColor(
                        this,
                        if (!isNight) R.color.chapter_content_day else R.color.chapter_content_night
                    ),
                    ContextCompat.getColor(
                        this,
                        if (!isNight) R.color.chapter_title_day else R.color.chapter_title_night
                    )
                )
                ThemeManager.setReaderTheme(currentTheme, binding.frameLayout)
                //更新电池
                readView.updateBattery(readView.battery)
                //刷新当前View
                readView.postInvalidate()
                readController.updateNightMode(isNight)
            }
        }
    }

    /** 滚动阅读模式和非滚动阅读模式对各种回调进行统一处理ListenerGroup **/
    //ScrollRead的监听
    private val scrollListener = object : ScrollReadView.ScrollReadListener {
        override fun hideController() {
            if (readController.isShowing) {
                readController.hide()
            }
        }
    }

    //readView的各种交互事件的监听
    private val readListener = object : ReaderListener {
        override fun onPrevEnd() {
            ToastUtils.showShort("没有上一页了")
        }

        override fun onNextEnd() {
            ToastUtils.showShort("没有下一页了")
        }

        override fun onBookEnd() {

        }

        override fun onCloseAdvert() {

        }

        // Progress is the chapter's share of the book. Chapter 3 of 10 gives 3 * 1.0 / 10 * 100 =
        // 30, and the last chapter gives 100. Nearby chapter content is also requested, and the
        // new title is posted for listeners of UpdateListenerChapterLiveData.
        override fun onChapterChanged(chapter: Int) {
            currentChapter = chapter
            val progress = (currentChapter * 1.0 / chapters.size * 100).toInt()
            readController.updateReadProgress(progress)
            //获取最近章节的内容
            viewModel.getRecentChapterContent(currentChapter, chapters.size, novel)
            if (this@ReadActivity::readView.isInitialized) {
                UpdateListenerChapterLiveData.get().postValue(readView.chapterTitle)
            }
        }

        // A chapter not yet cached is fetched as the contents list does, and reading goes on in it.
        // One that still can't be opened after its fetch (an empty chapter) is not fetched again
        // until a page of the book is turned.
        override fun onLoadChapterFailure(chapter: Int) {
            if (chapter != failedChapter) {
                failedChapter = chapter
                currentChapter = chapter
                getChapterContent()
            }
        }

        // While speech is playing, each page turn hands the new page and the one after it to the
        // presenter and restarts reading. Together with onTTSReadComplete turning the page, this
        // chains speech from page to page.
        override fun onPageChanged(chapter: Int, page: Int) {
            failedChapter = 0
            if (this@ReadActivity::readView.isInitialized) {
                ttsPresenter?.let {
                    if (it.isPlaying) {
                        it.setContent(readView.ttsPageContent)
                        it.setNextPageContent(readView.nextPageContent)
                        it.setNewContent()
                        it.startReading()
                    }
                }
            }
        }

        override fun onShowAdvert() {

        }

        override fun onTipsClick() {

        }

        // With the TTS panel showing, a tap hides only that panel. Otherwise the tap toggles the
        // main controller and keeps the view's own bar flag in step with it.
        override fun onBarAreaClick() {
            if (readController.isShowing) {
                if (readController.currentController is ReadTtsController) {
                    readController.hideTts()
                } else {
                    readController.hide()
                    if (this@ReadActivity::readView.isInitialized) {
                        readView.setBarShow(false)
                    }
                }
            } else {
                readController.show()
                if (this@ReadActivity::readView.isInitialized) {
                    readView.setBarShow(true)
                }
            }
        }

        override fun onFlip() {
            if (readController.currentController is ReadTtsController) {
                readController.hideTts()
            } else {
                readController.hide()
            }
            //隐藏view的状态栏
            readView.setBarShow(false)
        }

        // During auto-scroll a tap either pauses movement and opens the play panel with the
        // current step, or hides the panel and resumes. Orientation stays locked either way.
        override fun onPlayClick() {
            //获取重绘速度
            if (this@ReadActivity::readView.isInitialized) {
                if (readController.isShowing) {
                    readController.hide()
                    readView.resumeMove()
                } else {
                    readView.pauseMove()
                    readController.showPlayController()
                    val moveStep = readView.step
                    readController.updatePlaySpeed(moveStep)
                }
                CommonUtils.lockOrient(this@ReadActivity, true)
            }
        }
    }

    //点击事件的回掉
    private val controllerListener = object : ReadController.ControllerListener {
        override fun onShow() {
            showSystemUI()
        }

        override fun onHide() {
            hideSystemUI()
        }
    }

    //竖向滚动的点击事件的回调
    private val touchCallback: TouchRecyclerview.ITouchCallBack =
        object : TouchRecyclerview.ITouchCallBack {
            // Middle taps toggle the controller. Top and bottom taps first close an open
            // controller and only scroll when it is already hidden, so one tap never does both.
            override fun middleClick() {
                if (readController.isShowing) {
                    readController.hide()
                } else {
                    readController.show()
                }
            }

            override fun bottomClick() {
                if (readController.isShowing) {
                    readController.hide()
                } else {
                    if (::readController.isInitialized) {
                        scrollReadView.scrollBottom()
                    }
                }
            }

            override fun topClick() {
                if (readController.isShowing) {
                    readController.hide()
                } else {
                    if (::readController.isInitialized) {
                        scrollReadView.scrollTop()
                    }
                }
            }
        }

    //阅读工具条的监听
    private val toolListener = object : ReadToolController.ToolListener {
        override fun onBackClick() {
            finish()
        }

        override fun onListenClick() {
            viewModel.getVoiceList()
        }

        // Action 1 adds a bookmark from the live view's chapter fraction and its twoLines text for
        // the current chapter.
        override fun onActionClick(action: Int) {
            when (action) {
                1 -> {
                    if (SettingManager.getInstance().flipStyle == 3) {
                        if (this@ReadActivity::scrollReadView.isInitialized) {
                            viewModel.addRemark(
                                fid,
                                currentChapter,
                                scrollReadView.chapterProgress,
                                scrollReadView.twoLines,
                                shareUid
                            )
                        }
                    } else {
                        if (this@ReadActivity::readView.isInitialized) {
                            viewModel.addRemark(
                                fid,
                                currentChapter,
                                readView.chapterProgress,
                                readView.twoLines,
                                shareUid
                            )
                        }
                    }
                }
            }
        }

        override fun onOpenActionClick() {
        }

        // In scroll style this saves style 2, rebuilds and restarts a paged view, then calls
        // itself again; the second call sees style 2 and starts movement. lastScrollView lets
        // onPlayStopped return to scroll style.
        override fun onPlayClick() {
            //滚动模式下先切换到覆盖翻页，重新进行阅读，然后启动自动阅读
            if (SettingManager.getInstance().flipStyle == 3) {
                SettingManager.getInstance()
                    .saveFlipStyle(2)
                initReadView()
                startRead()
                onPlayClick()
                lastScrollView = true
            } else {
                if (this@ReadActivity::readView.isInitialized) {
                    readView.startMove()
                    readView.setBarShow(false)
                    val moveStep = readView.step
                    readController.updatePlaySpeed(moveStep)
                    // The screen is kept on during auto-scroll whatever the saved setting;
                    // onPlayStopped restores the setting.
                    binding.frameLayout.keepScreenOn = true
                }
            }
        }

        // Chapters are numbered from 1, so stepping back from chapter 1 gives 0 and is refused.
        // onNextClick likewise refuses anything past chapters.size.
        override fun onPrevClick() {
            val prevChapter = currentChapter - 1
            if (prevChapter == 0) {
                ToastUtils.showShort("没有上一章啦")
                return
            }
            currentChapter = prevChapter
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this@ReadActivity::scrollReadView.isInitialized) {
                    scrollReadView.jumpToChapter(prevChapter)
                }
            } else {
                if (this@ReadActivity::readView.isInitialized) {
                    readView.jumpToChapter(prevChapter)
                }
            }
        }

        override fun onNextClick() {
            val nextChapter = currentChapter + 1
            if (nextChapter > chapters.size) {
                ToastUtils.showShort("没有下一章啦")
                return
            }
            currentChapter = nextChapter
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this@ReadActivity::scrollReadView.isInitialized) {
                    scrollReadView.jumpToChapter(nextChapter)
                }
            } else {
                if (this@ReadActivity::readView.isInitialized) {
                    readView.jumpToChapter(nextChapter)
                }
            }
        }

        override fun startBookLinkToBrowser(link: String) {

        }

        // Maps the seek bar's 0..100 onto a chapter number by truncation, clamped to 1..size. With
        // 10 chapters, progress 45 gives 4.5, which becomes chapter 4; progress 5 gives 0, which
        // is clamped to 1; progress 100 gives 10.
        override fun onChapterChange(progress: Int) {
            val chapterCount = (progress * 1.0 / 100 * chapters.size).toInt()
            currentChapter = when {
                chapterCount <= 1 -> {
                    1
                }
                chapterCount >= chapters.size -> {
                    chapters.size
                }
                else -> {
                    chapterCount
                }
            }
            // The chosen chapter opens at its start, and the saved local progress is reset to it,
            // as in the ChangeChapterLiveData observer.
            serverPercent = 0.0
            SettingManager.getInstance().saveReadProgress(bookResponse.bookid, currentChapter, 0, 0)
            getChapterContent()
        }

        override fun onOpenIndex() {
            BookDirsActivity.start(
                this@ReadActivity,
                this@ReadActivity.ossFid,
                bookResponse.bookid ?: "",
                fid,
                this@ReadActivity.shareUid,
                updateTime,
                currentChapter,
                bookResponse.name ?: "",
                novel
            )
        }

        override fun onCommentBtnClick() {
        }

        override fun onOpenSource() {
            // The share ids and time are read again from the current intent rather than from the
            // fields.
            val chooseBookSourceDialog = ChooseBookSourceDialog.newInstance(
                this@ReadActivity.parentFid,
                this@ReadActivity.fid,
                intent.getStringExtra("shareFid") ?: "",
                intent.getStringExtra("shareUid") ?: "",
                intent.getLongExtra("time", 0L),
                novel,
                ossFid
            )
            chooseBookSourceDialog.show(
                supportFragmentManager, ChooseBookSourceDialog::class.java.simpleName
            )
        }

        override fun onOpenDownload() {
        }

        // The inverted night flag only chooses which saved theme to use; ThemeManager.isNightTheme
        // of that theme decides whether night or day colours are applied.
        override fun onDayNightClick() {
            val isNightMode = !SettingManager.getInstance().isNightMode
            currentTheme = SettingManager.getInstance().getReadTheme(isNightMode)
            val nightTheme = ThemeManager.isNightTheme(currentTheme)
            changeMode(nightTheme)
        }
    }

    //阅读模式的转换
    private val flipListener = object : ReadFlipController.FlipListener {
        // The bar flag is cleared on the old view before the rebuild. The new style is saved first
        // because initReadView and startRead both read it from SettingManager.
        override fun onFlipStyleChange(style: Int) {
            if (this@ReadActivity::readView.isInitialized) {
                readView.setBarShow(false)
            }
            SettingManager.getInstance().saveFlipStyle(style)
            initReadView()
            startRead()
        }

        // When locking, the app records both that the screen is locked and whether it was
        // landscape at that moment. Unlocking clears only the locked flag.
        override fun onLockOrientChange(enabled: Boolean) {
            CommonUtils.lockOrient(this@ReadActivity, enabled)
            if (enabled) {
                SettingManager.getInstance().saveScreenLocked(true)
                if (CommonUtils.isScreenLandscape(this@ReadActivity)) {
                    SettingManager.getInstance().saveScreenOriLocked(true)
                } else {
                    SettingManager.getInstance().saveScreenOriLocked(false)
                }
            } else {
                SettingManager.getInstance().saveScreenLocked(false)
            }
        }

        override fun onClickFlipChange(enabled: Boolean) {
            SettingManager.getInstance().saveAllAreaFlip(enabled)
            if (this@ReadActivity::readView.isInitialized) {
                readView.setAllAreaFlip(SettingManager.getInstance().isAllAreaFlipEnabled)
            }
        }

        override fun onKeenScreenChange(enabled: Boolean) {
            SettingManager.getInstance().saveKeepScreenOn(enabled)
            binding.frameLayout.keepScreenOn = enabled
        }

        override fun onVolumeFlipChange(enabled: Boolean) {
            SettingManager.getInstance().saveVolumeFlipEnable(enabled)
        }
    }


    private val fontListener = object : ReadFontController.FontListener {
        override fun onFontSizeChange(fontSize: Int) {
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this@ReadActivity::scrollReadView.isInitialized) {
                    scrollReadView.changeContentSize(fontSize)
                    SettingManager.getInstance().saveFontSize(fontSize)
                }
            } else {
                if (this@ReadActivity::readView.isInitialized) {
                    readView.setFontSize(fontSize)
                }
            }
        }

        override fun onFontClick() {
            val fontListDialog = FontListDialog()
            fontListDialog.show(supportFragmentManager, FontListDialog::class.java.simpleName)
        }

        override fun onThemeClick(position: Int) {
            val isNightMode = SettingManager.getInstance().isNightMode
            currentTheme = position
            changeMode(isNightMode)
        }

        override fun showColorPicker() {
            val dialog = ColorPickerDialog()
            dialog.setListener(FontColorPickerListener(this@ReadActivity))
            dialog.show(supportFragmentManager, ColorPickerDialog::class.java.simpleName)
        }

        override fun onBrightModeChange(brightMode: Int) {
            readController.updateBrightMode(brightMode)
            applyBrightness(brightMode)
        }

        // The seek bar value becomes the new brightness and is applied as a manual override (mode
        // 0).
        override fun onBightChange(progress: Int) {
            brightness = progress
            applyBrightness(0)
        }

        override fun onBrightDown() {
            // Steps of 10 are clamped to the 0..100 range and echoed back to the panel. For
            // example, 5 down gives 0, and 95 up gives 100.
            brightness = (brightness - 10).coerceAtLeast(0)
            readController.updateBrightness(brightness)
            applyBrightness(0)
        }

        override fun onBrightUp() {
            brightness = (brightness + 10).coerceAtMost(100)
            readController.updateBrightness(brightness)
            applyBrightness(0)
        }

        // Choosing a preset also stores its position as the default space, which
        // initReadController later restores through updateSpace.
        override fun onLineSpaceChange(position: Int, space: Float) {
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this@ReadActivity::scrollReadView.isInitialized) {
                    scrollReadView.setLineSpace(space)
                }
            } else {
                if (this@ReadActivity::readView.isInitialized) {
                    readView.setLineSpace(space)
                }
            }
            readController.updateLineSpace(space)
            SettingManager.getInstance().saveDefaultSpace(position)
        }

        override fun chooseCustomColor() {
            if (SettingManager.getInstance().flipStyle == 3) {
                if (this@ReadActivity::scrollReadView.isInitialized) {
                    scrollReadView.changeBgColor(SettingManager.getInstance().customBgColor)
                    scrollReadView.changeTextColor(SettingManager.getInstance().customTextColor)
                    scrollReadView.changeTitleColor(SettingManager.getInstance().customTitleColor)
                }
            } else {
                if (this@ReadActivity::readView.isInitialized) {
                    readView.changeBgColor(SettingManager.getInstance().customBgColor)
                    readView.setFontText(
                        SettingManager.getInstance().customTextColor,
                        SettingManager.getInstance().customTitleColor
                    )
                }
            }
        }
    }

    private val spaceListener = object : ReadSpaceController.SpaceListener {
        // Type 0 is line space, 1 paragraph space, 2 vertical margin, 3 horizontal margin and 4
        // indent. Each value is applied to the live view, and types 0 to 3 are also saved.
        override fun onValueChange(type: Int, value: Number) {
            when (type) {
                0 -> {
                    if (SettingManager.getInstance().flipStyle == 3) {
                        if (this@ReadActivity::scrollReadView.isInitialized) {
                            scrollReadView.setLineSpace(value.toFloat())
                        }
                    } else {
                        if (this@ReadActivity::readView.isInitialized) {
                            readView.setLineSpace(value.toFloat())
                        }
                    }
                    SettingManager.getInstance().saveLineSpace(value.toFloat())
                    // A hand-set line space clears the preset selection: -1 is written to both the
                    // panel and the saved default space.
                    readController.updateSpace(-1)
                    SettingManager.getInstance().saveDefaultSpace(-1)
                }
                1 -> {
                    if (SettingManager.getInstance().flipStyle == 3) {
                        if (this@ReadActivity::scrollReadView.isInitialized) {
                            scrollReadView.setParaSpace(value.toFloat())
                        }
                    } else {
                        if (this@ReadActivity::readView.isInitialized) {
                            readView.setParaSpace(value.toFloat())
                        }
                    }
                    SettingManager.getInstance().saveParaSpace(value.toFloat())
                }
                2 -> {
                    if (SettingManager.getInstance().flipStyle == 3) {
                        if (this@ReadActivity::scrollReadView.isInitialized) {
                            scrollReadView.setVerticalMargin(value.toFloat())
                        }
                    } else {
                        if (this@ReadActivity::readView.isInitialized) {
                            readView.setVerticalSpace(value.toFloat())
                        }
                    }
                    SettingManager.getInstance().saveVerticalSpace(value.toFloat())
                }
                3 -> {
                    if (SettingManager.getInstance().flipStyle == 3) {
                        if (this@ReadActivity::scrollReadView.isInitialized) {
                            scrollReadView.setHorMargin(value.toFloat())
                        }
                    } else {
                        if (this@ReadActivity::readView.isInitialized) {
                            readView.setHorizonSpace(value.toFloat())
                        }
                    }
                    SettingManager.getInstance().saveHorizonSpace(value.toFloat())
                }
                4 -> {
                    if (SettingManager.getInstance().flipStyle == 3) {
                        if (this@ReadActivity::scrollReadView.isInitialized) {
                            // The scroll view has no indent setting, so only a toast is shown.
                            ToastUtils.showShort("当前阅读模式暂不支持")
                        }
                    } else {
                        if (this@ReadActivity::readView.isInitialized) {
                            readView.setIndent(value.toInt())
                        }
                    }
                }
            }
        }
    }

    private val playListener = object : ReadPlayController.PlayListener {
        // Speed steps change the view's step, and the new value is read back so the panel shows
        // what the view actually applied.
        override fun onSpeedUp() {
            if (this@ReadActivity::readView.isInitialized) {
                readView.speedUp()
                val newStep = readView.step
                readController.updatePlaySpeed(newStep)
            }
        }

        override fun onSpeedDown() {
            if (this@ReadActivity::readView.isInitialized) {
                readView.speedDown()
                val newStep = readView.step
                readController.updatePlaySpeed(newStep)
            }
        }

        // Leaving auto-scroll restores the saved keep-screen-on setting and, when scroll style was
        // forced off for the run, style 3. Orientation lock goes back to the saved locked flag.
        override fun onPlayStopped() {
            if (this@ReadActivity::readView.isInitialized) {
                readView.stopMove()
                //隐藏view的状态栏
                readView.setBarShow(false)
                //根据设置恢复屏幕常亮
                binding.frameLayout.keepScreenOn = SettingManager.getInstance().isKeepScreenOn
                ToastUtils.showShort("已退出自动阅读")
                if (lastScrollView) {
                    SettingManager.getInstance()
                        .saveFlipStyle(3) //恢复之前的滚动模式
                    initReadView()
                    startRead()
                    lastScrollView = false
                }
                CommonUtils.lockOrient(
                    this@ReadActivity,
                    SettingManager.getInstance().isScreenLocked
                )
            }
        }
    }

    private val ttsListener = object : ReadTtsController.TtsListener {
        // Type 6 opens the local engine chooser; any other type opens the online voice chooser for
        // the saved language. Nothing opens when there is no presenter yet.
        override fun onChooseVoicer() {
            if (ttsPresenter != null) {
                if (ttsPresenter!!.getTTSType() == 6) {
                    val dialog = ChooseLocalVoiceDialog()
                    dialog.setListener(ChooseLocalVoiceListener(this@ReadActivity))
                    dialog.show(
                        supportFragmentManager,
                        ChooseLocalVoiceDialog::class.java.simpleName
                    )
                } else {
                    JSONObject.parseArray(
                        SPStaticUtils.getString("xf_tts_voice", ""),
                        TtsNameKey::class.java
                    )
                    val chooseVoiceDialog =
                        ChooseVoiceDialog.newInstance(SettingManager.getInstance().onlineTtsCountryLang)
                    chooseVoiceDialog.setListener(ChooseVoiceListener(this@ReadActivity))
                    chooseVoiceDialog.show(
                        supportFragmentManager,
                        ChooseVoiceDialog::class.java.simpleName
                    )
                }
            }
        }

        // The panel's status is set after the toggle, so it reflects the new paused state.
        override fun onPauseClick() {
            ttsPresenter?.let {
                if (it.isPaused) {
                    it.resumeReading()
                } else {
                    it.pauseReading()
                }
                readController.updateTtsStatus(it.isPaused)
            }
        }

        override fun onSetSpeed(speed: Int) {
            ttsPresenter?.setSpeed(speed)
        }

        override fun onBDTtsSelected() {

        }

        override fun onXFTtsSelected() {
        }

        override fun onSetTimer(timer: Int) {
            ttsPresenter?.setCloseTime(timer)
        }

        // Stops the foreground service and the presenter, then switches back to scroll style if
        // listening had forced it off.
        override fun onTtsStopped() {
            stopBackService()
            if (this@ReadActivity::readView.isInitialized) {
                readView.setBarShow(false)
            }
            ttsPresenter?.stopReading()
            if (lastScrollView) {
                SettingManager.getInstance()
                    .saveFlipStyle(3) //恢复之前的滚动模式
                initReadView()
                startRead()
                lastScrollView = false
            }
            ToastUtils.showShort("已退出听书")
        }

        // The text the old presenter had not spoken yet is carried into the new type-6 presenter,
        // so speech goes on from where it stopped. With no presenter, the current page's text is
        // used instead.
        override fun onLocalTtsSelected() {
            val curContent: String?
            if (ttsPresenter != null) {
                curContent = ttsPresenter?.unReadContent
                ttsPresenter?.detachView()
            } else {
                curContent = readView.ttsPageContent
            }
            ttsPresenter = AbsTTSPresenter.getTTSPresenter(6)
            ttsPresenter?.attachView(this@ReadActivity)
            ttsPresenter?.setListener(ttsReadListener)
            ttsPresenter?.setContent(curContent)
            ttsPresenter?.init()
            updateTtsController(6)
            startBackService()
        }

        override fun onALITtsSelected() {
            // The type-5 switch happens only with a network connection. Offline, the panel is just
            // set to show type 6 and the current presenter keeps running.
            if (NetworkUtils.isConnected()) {
                val curContent: String?
                if (ttsPresenter != null) {
                    curContent = ttsPresenter?.unReadContent
                    ttsPresenter?.detachView()
                } else {
                    curContent = readView.ttsPageContent
                }
                ttsPresenter = AbsTTSPresenter.getTTSPresenter(5)
                ttsPresenter?.attachView(this@ReadActivity)
                ttsPresenter?.setListener(ttsReadListener)
                ttsPresenter?.setContent(curContent)
                ttsPresenter?.setNextPageContent(readView.nextPageContent)
                ttsPresenter?.init()
                updateTtsController(5)
                startBackService()
            } else {
                readController.updateTtsType(6)
                ToastUtils.showShort("无网络连接，已使用百度语音")
            }
        }
    }


    /**
     * Undoes what initData and startTts set up. The receiver registered there is unregistered, and
     * the presenter is detached and dropped so it can't call back into a destroyed activity.
     */
    override fun onDestroy() {
        unregisterReceiver(readerReceiver)
        readController.destroy()
        ttsPresenter?.detachView()
        ttsPresenter = null
        super.onDestroy()
    }

    override fun needImmersionBar(): Boolean {
        return false
    }

    /**
     * The notification title is the book's own name, then the launch bookName, then the app name.
     * Any exception, such as reading chapterTitle before readView exists, is caught and printed so
     * starting speech is not aborted.
     */
    private fun startBackService() {
        try {
            if (::bookResponse.isInitialized) {
                val actualBookName =
                    if (bookResponse.name.isNullOrBlank()) bookName else bookResponse.name
                val bName = if (actualBookName.isNullOrBlank()) {
                    getString(R.string.app_name)
                } else {
                    actualBookName
                }
                BackgroundService.startBackgroundService(
                    this,
                    bName,
                    readView.chapterTitle
                )
            } else {
                BackgroundService.startBackgroundService(
                    this,
                    if (bookName.isNullOrBlank()) getString(R.string.app_name) else bookName,
                    readView.chapterTitle
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun stopBackService() {
        try {
            BackgroundService.stopBackgroundService(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 进入全屏
     *
     * 这里用于隐藏界面中的状态栏
     */
    private fun hideSystemUI() {

        val decorView = window.decorView
        // On KitKat and later the immersive flag is added, so the hidden bars stay hidden until
        // the user swipes from an edge.
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                .or(View.SYSTEM_UI_FLAG_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_IMMERSIVE)
        else View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            .or(View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * 退出全屏
     *
     * 这里用于显示状态栏
     */
    private fun showSystemUI() {
        val decorView = getWindow().getDecorView()
        // The layout flags are kept so content stays laid out behind the bars and doesn't jump
        // when they appear.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        showStatusBar()
    }

    /**
     * 显示状态栏
     */
    private fun showStatusBar() {
        val window = getWindow()
        // FLAG_FULLSCREEN is cleared, and a view tagged TAG_STATUS_BAR is made visible only if the
        // decor view has one.
        if (window != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            val mStatusBar = window
                .decorView.findViewWithTag<View>("TAG_STATUS_BAR") ?: return
            mStatusBar.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Progress is taken from whichever view is live. It is both posted to BookProgressLiveData
        // for observers elsewhere and handed to the view model, which receives the share ids too.
        // Nothing is sent when that view was never built.
        if (SettingManager.getInstance().flipStyle == 3) {
            if (this@ReadActivity::scrollReadView.isInitialized) {
                //这里需要发送服务器进行记录
                BookProgressLiveData.get().value =
                    BookProgressData(
                        currentChapter,
                        chapters.size,
                        ossFid,
                        scrollReadView.chapterProgress
                    )
                viewModel.saveProgress(
                    currentChapter,
                    scrollReadView.chapterProgress,
                    chapters.size,
                    fid,
                    shareFid,
                    shareUid
                )
            }

        } else {
            if (this@ReadActivity::readView.isInitialized) {
                //这里需要发送服务器进行记录
                BookProgressLiveData.get().value =
                    BookProgressData(
                        currentChapter,
                        chapters.size,
                        ossFid,
                        readView.chapterProgress
                    )
                viewModel.saveProgress(
                    currentChapter,
                    readView.chapterProgress,
                    chapters.size,
                    fid,
                    shareFid,
                    shareUid
                )
            }
        }
    }

    override fun showLoading() {
        super.showLoadingView()
    }

    override fun hideLoading() {
        super.hideLoadingView()
    }


    private val ttsReadListener = object : OnTTSReadListener {
        // Returns an empty string when no paged view exists, so the presenter gets no next page.
        override fun getNextPageContent(): String {
            return if (this@ReadActivity::readView.isInitialized) {
                readView.nextPageContent
            } else {
                ""
            }
        }

        // Finishing a page turns to the next one, which fires onPageChanged and feeds the
        // presenter the following text.
        override fun onTTSReadComplete(eventReceivedIndex: Int) {
            if (this@ReadActivity::readView.isInitialized) {
                readView.nextPage()
            }
        }

        override fun onTTSTimerTick(residue: Int) {
            readController.updateTtsTimer(residue)
        }

        override fun onTTSReadError(
            eventReceivedIndex: Int,
            errorCode: Int,
            error: String
        ) {
            ToastUtils.showShort(error)
        }

        override fun onTTSInitStart(eventReceivedIndex: Int) {
        }

        override fun onTTSInitError(
            eventReceivedIndex: Int,
            errorCode: Int,
            error: String
        ) {
            ToastUtils.showShort(error)
        }

        override fun onTTSInitSuccess(eventReceivedIndex: Int) {
        }

        // The presenter stopping on its own is handled like the stop button: the service is
        // stopped and scroll style is restored if listening had forced it off.
        override fun onTTsStop() {
            //退出听书模式
            stopBackService()
            ToastUtils.showShort("已退出听书")
            if (lastScrollView) {
                SettingManager.getInstance()
                    .saveFlipStyle(3) //恢复之前的滚动模式
                initReadView()
                startRead()
                lastScrollView = false
            }
        }

        override fun showLoadingView() {
            showLoading()
        }

        override fun hideLoadingView() {
            hideLoading()
        }
    }
}
