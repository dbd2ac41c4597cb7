/*
 * Shows a novel as one continuously scrolling list rather than as pages, with a header for the
 * chapter title and percentage and a footer for the clock and battery. PageRenderer2 opens the
 * book at the saved progress and supplies the rows for a chapter. The view puts those rows into a
 * multi-type adapter. It appends the next chapter when load-more fires near the end of the list,
 * and prepends the previous chapter whenever the first visible row sits below index 20. Scrolling
 * updates the header, reports chapter changes to the ReaderListener and saves progress through
 * SettingManager, while the appearance setters change shared style fields and rebind every row.
 */
package com.soltetec.diskpanda.view.activity.read

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.read.reader.PageRenderer2
import com.android.read.reader.ReaderListener
import com.android.read.reader.ReaderStatus
import com.android.read.reader.ThemeManager
import com.android.read.reader.model.NovelChapter
import com.android.read.reader.model.ScrollReadModel
import com.android.read.utils.Constant
import com.android.read.utils.NovelManager
import com.android.read.utils.ReaderUtils
import com.android.read.utils.SettingManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.NotchUtils
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.CommMultiBaseAdapter
import com.soltetec.diskpanda.utils.CommonUtils.addMargin
import com.soltetec.diskpanda.utils.CommonUtils.px2dp
import com.soltetec.diskpanda.utils.CommonUtils.setMarginPx
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.checkIndexLegal
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible

import io.reactivex.Observable

import java.io.File
import java.io.IOException
import java.text.DecimalFormat

import taobe.tec.jcc.JChineseConvertor

/**
 * chaptersList is handed unchanged to PageRenderer2; listener receives chapter changes and load
 * failures, and scrollReadListener is asked to hide the reading controls when the user starts
 * dragging.
 */
class ScrollReadView(context: Context, private val bookId: String
                     , private val sourceId: String, private val chaptersList: List<NovelChapter>
                     , private val listener: ReaderListener
                     , private val scrollReadListener: ScrollReadListener) : FrameLayout(context) {

    /**
     * Implemented by the host screen; hideController is raised only from onScrollStateChanged when
     * a drag begins.
     */
    interface ScrollReadListener {
        fun hideController()
    }

    /**
     * Formats the progress label with two decimals, so 25f becomes 25.00.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("#0.00")
    private var textSize: Int = 15
    private var textColor: Int = Color.WHITE
    private var titleColor: Int = Color.WHITE
    /**
     * Chapter of the row at the top of the screen; it drives the percentage label and the reported
     * chapter, and it picks which rows survive when the list is trimmed during loading.
     */
    private var currentChapter: Int = 1
    /**
     * Multiplier for setLineSpacing; initParam and setLineSpace both store it 0.1 below the chosen
     * setting.
     */
    private var lineSpace: Float = 1f
    /**
     * Paragraph gap in dp, converted with dp2Px each time a content row is bound.
     */
    private var paraSpace: Int = 15
    /**
     * These defaults are overwritten by initParam from the saved settings during construction.
     */
    private var verticalMargin: Int = dp2Px(15)
    private var horMargin: Int = dp2Px(15)
    private var typeFace = Typeface.DEFAULT
    private lateinit var recyclerview: TouchRecyclerview
    private var touchCallback: TouchRecyclerview.ITouchCallBack? = null
    internal lateinit var adapter: CommMultiBaseAdapter<ScrollReadModel>
    internal lateinit var pageRenderer: PageRenderer2
    private lateinit var container: LinearLayout
    private lateinit var llTop: LinearLayout
    private lateinit var tvCurrChapter: TextView
    private lateinit var tvPercent: TextView
    private lateinit var tvTime: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var flBottom: FrameLayout
    private lateinit var pbBattery: ProgressBar
    private var isShowLoadAd = false
    /**
     * Blocks a second previous-chapter load while one is running, because onScrolled fires on
     * every scroll frame; loadPrePos clears it in both onError and onNext.
     */
    private var isLoadingPre = false
    /**
     * The view must be created with an Activity context, otherwise this cast throws during
     * construction.
     */
    private val activity: Activity = context as Activity
    /**
     * Read once at construction, so a later change to the setting does not affect this view's
     * header title.
     */
    private var isTw = SettingManager.getInstance().isTraditionText
    /**
     * Set by changeSource; while true, onDetachedFromWindow skips saving the reading position.
     */
    private var isChangeSource = false

    /**
     * Replaces the recycler's touch callback directly and may be called any time after
     * construction.
     */
    fun setTouchCallback(touchCallback: TouchRecyclerview.ITouchCallBack) {
        recyclerview.setITouchCallBack(touchCallback)
    }

    /**
     * Views are looked up before the init calls because initParam writes header colors and
     * initData builds the adapter; initListener must come last since it reads the lateinit
     * adapter.
     */
    init {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.scroll_read_layout, this)
        recyclerview = view.findViewById(R.id.recyclerView)
        container = view.findViewById(R.id.container)
        llTop = view.findViewById(R.id.llTop)
        tvCurrChapter = view.findViewById(R.id.tvCurrChapter)
        tvPercent = view.findViewById(R.id.tvPercent)
        tvTime = view.findViewById(R.id.tvTime)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        flBottom = view.findViewById(R.id.flBottom)
        pbBattery = view.findViewById(R.id.pbBattery)
        isClickable = true
        initView()
        initData()
        initListener()
    }


    /**
     * Converts Simplified text to Traditional; on IOException it shows a toast and returns the
     * input unchanged.
     */
    private fun changeToTw(changeText: String): String {
        var changeText = changeText
        try {
            changeText = JChineseConvertor.getInstance().s2t(changeText)
        } catch (e: IOException) {
            ToastUtils.showShort("转换繁体失败")
            e.printStackTrace()
        }

        return changeText
    }

    /**
     * Scrolls up by half the screen height, e.g. 960 px on a 1920 px tall screen; post queues it
     * behind any pending layout pass.
     */
    fun scrollTop() {
        val i = Resources.getSystem().displayMetrics.heightPixels / 2
        recyclerview.post {
            recyclerview.smoothScrollBy(0, -i
                    , AccelerateDecelerateInterpolator())
        }
    }

    fun scrollBottom() {
        val i = Resources.getSystem().displayMetrics.heightPixels / 2
        recyclerview.post {
            recyclerview.smoothScrollBy(0, i
                    , AccelerateDecelerateInterpolator())
        }
    }

    /**
     * Wires scroll tracking, previous-chapter preloading and the next-chapter load-more handler.
     */
    private fun initListener() {
        recyclerview.setITouchCallBack(touchCallback)
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Hides the reading controls as soon as a finger drag starts; flings and
                // programmatic scrolls do not trigger this.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollReadListener.hideController()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // The header describes the first visible row, and the work below runs only when
                // its label text changes. That way the chapter callback and the progress save
                // happen once per chapter boundary rather than on every frame.
                val i = manager.findFirstVisibleItemPosition()
                if (i.checkIndexLegal(adapter.data)) {
                    adapter.getItem(i)?.let {
                        // Special rows have no chapter number, so only their title is shown.
                        val string = if (!it.isSpecial) {
                            (it.chapter ?: "") + " " + (it.chapterTitle ?: "")
                        } else {
                            it.chapterTitle ?: ""
                        }
                        if (tvCurrChapter.text.toString() != string) {
                            tvCurrChapter.text = string
                            currentChapter = it.chapterNum
                            // Example: chapter 30 of 120 gives 30 * 100 / 120 = 25.0, shown as
                            // 25.00%.
                            val percent = currentChapter.toFloat() * 100 / pageRenderer.chapterSize
                            tvPercent.text = "${decimalFormat.format(percent)}%"
                            listener.onChapterChanged(currentChapter)
                            saveReadRecord()
                        }
                    }
                }
                // Once the top visible row is within the first 20 items, the chapter before the
                // first loaded row is fetched.
                if (i < 20) {
                    if (!isLoadingPre) {
                        isLoadingPre = true
                        loadPrePos()
                    }
                }
            }

        })
        // Runs when the adapter's load-more module fires within preLoadNumber rows of the end of
        // the list.
        adapter.loadMoreModule.setOnLoadMoreListener {
            //下一页
          val loadNextObservable=  Observable.just("")
                    .map {
                        // After this call the code treats pageRenderer.allContent as the rows of
                        // the chapter just loaded.
                        val status = pageRenderer.loadNextChapter()
                        // At 100 or more rows the list is trimmed. With currentChapter 5, it scans
                        // from the end for the last row of chapter 4, keeps every row after it and
                        // appends the new chapter. If no such row exists, newData stays empty and
                        // diffResult stays null.
                        if (adapter.data.size >= 100) {
                            var newData: MutableList<ScrollReadModel> = mutableListOf()
                            var diffResult: DiffUtil.DiffResult? = null
                            for (i in adapter.data.size - 1 downTo 0) {
                                val s1 = adapter.getItem(i)
                                if ((s1?.chapterNum ?: 0) == currentChapter-1) {
                                    newData = ArrayList(adapter.data.subList(i + 1
                                            , adapter.data.size))
                                    newData.addAll(pageRenderer.allContent)
                                    val diffCallback = ScrollReadDiffCallback(newData)
                                    diffCallback.setOldList(adapter.data)
                                    // Move detection is off, since rows are only dropped from the
                                    // front and added at the end.
                                    diffResult = DiffUtil.calculateDiff(diffCallback, false)
                                    break
                                }
                            }
                            val arrayList = ArrayList(newData)
                            LoadReadContent(status, arrayList, diffResult)
                        } else {
                            val arrayList = ArrayList(pageRenderer.allContent)
                            LoadReadContent(status, arrayList, null)
                        }
                    }.compose(RxUtils.rxSchedulerHelper())
            // Maps the renderer status onto the adapter's load-more states; statuses not listed
            // end load-more like NO_NEXT_PAGE does.
            loadNextObservable.subscribeTo(onError = {
                adapter.loadMoreModule.loadMoreFail()
            }, onSubscribe = {
            }, onNext = {
                when (it.status) {
                    ReaderStatus.LOAD_SUCCESS -> {
                        // Without a diff, the rows appended are pageRenderer.allContent read again
                        // here, not it.data.
                        if (it.diffResult == null) {
                            adapter.addData(pageRenderer.allContent)
                            adapter.loadMoreModule.loadMoreComplete()
                        } else {
                            adapter.setDiffNewData(it.diffResult, it.data)
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    ReaderStatus.NO_NEXT_PAGE -> {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                    ReaderStatus.NEXT_CHAPTER_LOAD_FAILURE -> {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    else -> {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }
            })
        }
    }

    //前一章
    private fun loadPrePos() {
        // Loads the chapter before adapter.data[0].chapterNum; an empty list yields
        // PRE_CHAPTER_LOAD_FAILURE without calling the renderer.
        val loadPreObservable = Observable.just("")
                .map {
                    if (adapter.data.isEmpty()) {
                        val arrayList = ArrayList<ScrollReadModel>()
                        LoadReadContent(ReaderStatus.PRE_CHAPTER_LOAD_FAILURE, arrayList, null)
                    } else {
                        val status = pageRenderer.loadPreChapter(adapter.data[0].chapterNum)
                        // At 800 or more rows the list is trimmed. With currentChapter 5, it keeps
                        // rows up to the first row of chapter 6 and puts the new chapter in front.
                        // If chapter 6 is absent, newData stays empty and diffResult null.
                        if (adapter.data.size >= 800) {
                            var newData = mutableListOf<ScrollReadModel>()
                            var diffResult: DiffUtil.DiffResult? = null
                            for ((i, s1) in adapter.data.withIndex()) {
                                if (s1.chapterNum == currentChapter + 1) {
                                    newData = ArrayList(adapter.data.subList(0, i))
                                    newData.addAll(0, pageRenderer.allContent)
                                    val diffCallback = ScrollReadDiffCallback(newData)
                                    diffCallback.setOldList(adapter.data)
                                    diffResult = DiffUtil.calculateDiff(diffCallback, false)
                                    break
                                }
                            }
                            val arrayList = ArrayList(newData)

                            LoadReadContent(status, arrayList, diffResult)

                        } else {
                            val arrayList = ArrayList(pageRenderer.allContent)
                            LoadReadContent(status, arrayList, null)
                        }
                    }
                }.compose(RxUtils.rxSchedulerHelper())
        loadPreObservable.subscribeTo(onError = {
            isLoadingPre = false
        }, onSubscribe = {

        }, onNext = {
            if (it.status == ReaderStatus.LOAD_SUCCESS) {
                // Inserts the new rows at index 0, ahead of the existing ones.
                if (it.diffResult == null) {
                    adapter.addData(0, it.data)
                } else {
                    adapter.setDiffNewData(it.diffResult, it.data)
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            isLoadingPre = false
        })
    }

    /**
     * initParam must run first because the bind lambda captures the style fields it sets.
     */
    private fun initData() {
        initParam()
        //类型: 2 正文, 1 章节标题, 3 广告
        val layoutList = listOf(
                Pair(2, R.layout.adapter_scroll_read),
                Pair(1, R.layout.adapter_scroll_read_chapter_title),
                Pair(3, R.layout.adapter_scroll_read_ad))
        adapter = CommMultiBaseAdapter({ holder: BaseViewHolder, item: ScrollReadModel ->
            when (item.itemType) {
                1 -> {
                    val tvChapterName = holder.getView<TextView>(R.id.tvName)
                    val tvChapter = holder.getView<TextView>(R.id.tvChapter)
                    tvChapterName.text = item.chapterTitle
                    tvChapter.text = item.chapter
                    // Title rows are colored with textColor; titleColor is used only by the header
                    // and footer labels.
                    tvChapterName.setTextColor(textColor)
                    tvChapter.setTextColor(textColor)
                    if (item.isSpecial) {
                        tvChapter.gone()
                    } else {
                        tvChapter.visible()
                    }
                }
                2 -> {
                    val tvContent = holder.getView<TextView>(R.id.textView)
                    tvContent.setTextColor(textColor)
                    tvContent.textSize = textSize.toFloat()
                    tvContent.text = item.content
                    tvContent.typeface = typeFace
                    // Paragraph spacing becomes the row's bottom margin, so 15 dp adds 15 dp below
                    // each paragraph.
                    tvContent.setMarginPx(0, 0, 0, dp2Px(paraSpace))
                    // Adds 1.1 extra pixels and multiplies the line height by lineSpace.
                    tvContent.setLineSpacing(1.1f, lineSpace)
                }
            }
        }, { it.type }, layoutList)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.upFetchModule.isUpFetchEnable = true
        // Load-more fires once the list is within 20 rows of its end.
        adapter.loadMoreModule.preLoadNumber = 20
        pageRenderer = PageRenderer2(context, bookId, sourceId, chaptersList, true)
        pageRenderer.setReaderListener(listener)
    }

    /**
     * Custom colors win over the theme, and night colors are used only when custom colors are off.
     */
    private fun initParam() {
        if (SettingManager.getInstance().isChooseCustomColor) {
            textColor = SettingManager.getInstance().customTextColor
            titleColor = SettingManager.getInstance().customTitleColor
        } else {
            if (SettingManager.getInstance().isNightMode) {
                textColor = ContextCompat.getColor(context, R.color.chapter_content_night)
                titleColor = ContextCompat.getColor(context, R.color.chapter_title_night)
            } else {
                textColor = ContextCompat.getColor(context, R.color.chapter_content_day)
                titleColor = ContextCompat.getColor(context, R.color.chapter_title_day)
            }
        }
        val defLine = SettingManager.getInstance().defaultSpace
        // Levels 0 to 3 map to fixed multipliers; any other value reads a custom multiplier with
        // 1.2 as the default.
        lineSpace = when (defLine) {
            0 -> {
                //小
                1f
            }
            1 -> {
                //中
                1.2f
            }
            2 -> {
                //大
                1.4f
            }
            3 -> {
                //超大
                1.6f
            }
            else -> {
                //自定义
                SettingManager.getInstance().getLineSpace(1.2f)
            }
        }
        // Example: level 1 gives 1.2f, stored as 1.1f.
        lineSpace -= 0.1f
        //段间距
        paraSpace = (SettingManager.getInstance().getParaSpace(1.0f) * 15).toInt()
        setReadInfoColor()
        textSize = SettingManager.getInstance().getFontSize(20)
        // Margins are stored here, but they reach the layout only when refreshReadMargin runs from
        // the margin setters.
        verticalMargin = dp2Px((SettingManager.getInstance().getVerticalSpace(1.0f) * 15).toInt())
        horMargin = dp2Px((SettingManager.getInstance().getHorizonSpace(1.0f) * 15).toInt())
        initFont()
    }

    private fun initFont() {
        val readFont = SettingManager.getInstance().readFont
        // The two built-in names map to the default and bold system typefaces; any other name is
        // loaded from a font file.
        typeFace = when (readFont) {
            "系统" -> {
                Typeface.DEFAULT
            }
            "系统（加粗）" -> {
                Typeface.DEFAULT_BOLD
            }
            else -> try {
                // A font named Foo is loaded from DIR_FONT, a separator, then Foo.ttf.
                val fontPath = String.format("%s%s%s.ttf", Constant.DIR_FONT, File.separator
                        , readFont)
                Typeface.createFromFile(fontPath)
            } catch (e: Exception) {
                // If the file cannot be loaded, the saved font is reset to the system default so
                // the next read does not fail again.
                SettingManager.getInstance().saveReadFont("系统")
                Typeface.DEFAULT
            }
        }
    }

    private fun initView() {
        //父容器添加刘海屏状态栏高度
        if (SettingManager.getInstance().isNotchAdapter && NotchUtils.hasNotchScreen(this)) {
            container.addMargin(0, ImmersionBar.getStatusBarHeight(activity).px2dp(), 0, 0)
        }
        // Pull-to-refresh stays disabled; previous chapters load through scrolling instead.
        swipeRefreshLayout.isEnabled = false
        if (SettingManager.getInstance().isChooseCustomColor) {
            container.setBackgroundColor(SettingManager.getInstance().customBgColor)
        } else {
            ThemeManager.setReaderTheme(SettingManager.getInstance().readTheme, container)
        }
    }

    //开始阅读
    fun startRead() {
        // The background is applied again in case the theme changed after construction.
        if (SettingManager.getInstance().isChooseCustomColor) {
            container.setBackgroundColor(SettingManager.getInstance().customBgColor)
        } else {
            ThemeManager.setReaderTheme(SettingManager.getInstance().readTheme, container)
        }
        // progress holds chapter, begin position and end position, in the order getReadPosition
        // returns them.
        val progress = SettingManager.getInstance().getReadProgress(bookId)
        // A return of 0 means the chapter could not be opened; its cached file is deleted so it is
        // fetched again.
        if (pageRenderer.openBook(progress[0], intArrayOf(progress[1], progress[2])) == 0) {
            NovelManager.getInstance().getChapterFile(bookId, sourceId, progress[0])?.let {
                ReaderUtils.deleteFile(it)
            }
            //             章节加载失败
            listener.onLoadChapterFailure(progress[0])
        } else {
            currentChapter = pageRenderer.currentChapter
            val percent = currentChapter.toFloat() * 100 / pageRenderer.chapterSize
            tvPercent.text = "${decimalFormat.format(percent)}%"
            tvTime.text = TimeUtils.formatHm(System.currentTimeMillis())
            val contentList = pageRenderer.allContent
            adapter.setList(contentList)
            initEdgeView()
            // Scrolls to the saved chapter at its saved begin position.
            jumpToLastRead(progress[0], progress[1])
            listener.onChapterChanged(currentChapter)
        }
    }



    //从进度跳转
    fun setChapterProgress(percent: Double, chapter: Int) {
        // Example: a file size of 10000 and percent 0.3 jump to the first row of that chapter at
        // position 3000 or later.
        val posPercent = pageRenderer.fileSize * percent
        jumpToLastRead(chapter, posPercent.toInt())
    }

    //跳转到上次阅读的位置
    private fun jumpToLastRead(chapter: Int, pos: Int) {
        // i counts rows from 1, so i - 1 is the adapter index of the matching row.
        var i = 0
        adapter.data.forEach {
            i++
            if (it.chapterNum == chapter && it.pos >= pos) {
                // The first row of the chapter whose pos is at least the target is aligned to the
                // top with zero offset; if none matches, nothing scrolls.
                recyclerview.scrollToPosition(i - 1)
                (recyclerview.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(i - 1, 0)
                return
            }
        }
    }

    private fun setReadInfoColor() {
        tvCurrChapter.setTextColor(titleColor)
        tvPercent.setTextColor(titleColor)
        tvTime.setTextColor(titleColor)
    }

    /**
     * Shows the renderer's chapter title in the header, converted to Traditional script when isTw
     * is set.
     */
    private fun initEdgeView() {
        val chapterTitle = pageRenderer.chapterTitle
        if (!chapterTitle.isNullOrBlank()) {
            // Removes bracketed numbers, e.g. [12]Title becomes Title.
            var title = chapterTitle.replace(Regex("[\\[]\\d+[]]"), "")
            if (isTw) {
                title = changeToTw(title)
            }
            tvCurrChapter.text = title
        }
    }

    //刷新边距
    private fun refreshReadMargin() {
        // Header and footer get the side and outer margins plus a fixed 10 dp gap toward the list,
        // and the list gets only the side margins.
        llTop.setMarginPx(horMargin, verticalMargin, horMargin, dp2Px(10))
        flBottom.setMarginPx(horMargin, dp2Px(10), horMargin, verticalMargin)
        swipeRefreshLayout.setMarginPx(horMargin, 0, horMargin, 0)
    }

    //修改垂直边距
    fun setVerticalMargin(space: Float) {
        // Example: space 1.2 gives 18 dp before conversion to pixels.
        verticalMargin = dp2Px((space * 15).toInt())
        refreshReadMargin()
        SettingManager.getInstance().saveVerticalSpace(space)
    }

    //修改水平边距
    fun setHorMargin(space: Float) {
        horMargin = dp2Px((space * 15).toInt())
        refreshReadMargin()
        SettingManager.getInstance().saveHorizonSpace(space)
    }

    fun getFileSize() = pageRenderer.getFileSize()


    private fun findFirstVisibleItem(): ScrollReadModel? {
        val manager = recyclerview.layoutManager as LinearLayoutManager
        val firstVisiblePosition = manager.findFirstVisibleItemPosition()
        return if (firstVisiblePosition.checkIndexLegal(adapter.data)) {
            adapter.getItem(firstVisiblePosition)
        } else {
            null
        }
    }

    fun getPageSize(): Int {
        val manager = recyclerview.layoutManager as LinearLayoutManager
        val firstVisiblePosition = manager.findFirstVisibleItemPosition()
        val lastVisiblePosition = (recyclerview.layoutManager
                as LinearLayoutManager).findLastVisibleItemPosition()
        // Returns the last visible row's pos; only when that row is missing does it fall back to
        // the negated pos of the first visible row, or 0.
        return adapter.getItemOrNull(lastVisiblePosition)?.run {
            pos
        }
                ?: (0 - (adapter.getItemOrNull(firstVisiblePosition)?.pos ?: 0))
    }

    fun getBeginPos(): Int {
        val firstVisiblePosition = (recyclerview.layoutManager
                as LinearLayoutManager).findFirstVisibleItemPosition()
        // Position of the first visible row, or 0 when there are no rows.
        return adapter.getItemOrNull(firstVisiblePosition)?.pos ?: 0
    }

    fun getEndPos(): Int {
        val lastVisiblePosition = (recyclerview.layoutManager
                as LinearLayoutManager).findLastVisibleItemPosition()
        return adapter.getItemOrNull(lastVisiblePosition)?.pos ?: 0
    }

    val twoLines: String get() {
        val firstVisiblePosition = (recyclerview.layoutManager
                as LinearLayoutManager).findFirstVisibleItemPosition()
        // Content of the first visible row; title rows with no content give an empty string.
        return adapter.getItemOrNull(firstVisiblePosition)?.run {
            content ?: ""
        } ?: ""
    }

    //章节进度
    val chapterProgress get() = getEndPos() * 1.0 / getFileSize()


    fun getReadPosition() = intArrayOf(currentChapter, getBeginPos(), getEndPos())

    //改变字体大小
    fun changeContentSize(size: Int) {
        textSize = size
        // Size and the other style fields are read at bind time, so each setter rebinds every row
        // to apply the change.
        adapter.notifyDataSetChanged()
    }

    //行间距
    fun setLineSpace(space: Float) {
        // Subtracts 0.1 in the same way initParam does.
        lineSpace = space - 0.1f
        adapter.notifyDataSetChanged()
    }

    //段落间距
    fun setParaSpace(space: Float) {
        paraSpace = (space * 15).toInt()
        adapter.notifyDataSetChanged()
    }

    //更新时间
    fun updateTime() {
        tvTime.text = TimeUtils.formatHm(System.currentTimeMillis())
    }

    //更新电量
    fun updateBattery(level: Int) {
        pbBattery.progress = level
    }

    fun setTheme(isNight: Boolean, theme: Int, contentColor: Int, titleColor: Int) {
        // The theme is saved, then both label colors and the battery drawable are updated before
        // the rows are rebound.
        ThemeManager.setReaderTheme(theme, container)
        SettingManager.getInstance().saveReadTheme(theme)
        this.titleColor = titleColor
        this.textColor = contentColor
        setReadInfoColor()
        if (isNight) {
            pbBattery.progressDrawable = ContextCompat.getDrawable(context
                    , R.drawable.seekbar_battery_night_bg)
        } else {
            pbBattery.progressDrawable = ContextCompat.getDrawable(context
                    , R.drawable.seekbar_battery_bg)
        }
        adapter.notifyDataSetChanged()
    }

    fun changeTextColor(color: Int) {
        textColor = color
        adapter.notifyDataSetChanged()
    }

    fun changeTitleColor(color: Int) {
        titleColor = color
        // Only the header and footer labels change; rows keep using textColor.
        setReadInfoColor()
    }

    fun changeBgColor(color: Int) {
        container.setBackgroundColor(color)
    }

    fun changeFont() {
        initFont()
        adapter.notifyDataSetChanged()
    }

    //直接跳转章节
    fun jumpToChapter(chapter: Int) {
        // Opens the chapter at its start, replaces the whole list and scrolls to the top; on
        // failure it deletes the cached file and reports the failure, as startRead does.
        if (pageRenderer.openBook(chapter, intArrayOf(0, 0)) == 0) {
            //             章节加载失败
            NovelManager.getInstance().getChapterFile(bookId, sourceId, chapter)?.let {
                ReaderUtils.deleteFile(it)
            }
            listener.onLoadChapterFailure(chapter)
        } else {
            currentChapter = pageRenderer.currentChapter
            val percent = currentChapter.toFloat() * 100 / pageRenderer.chapterSize
            tvPercent.text = "${decimalFormat.format(percent)}%"
            tvTime.text = TimeUtils.formatHm(System.currentTimeMillis())
            val contentList = pageRenderer.allContent
            adapter.setList(contentList)
            recyclerview.scrollToPosition(0)
            (recyclerview.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            listener.onChapterChanged(currentChapter)
        }
    }

    fun changeSource() {
        isChangeSource = true
    }

    fun saveReadRecord() {
        // The first visible row's pos is saved as both the begin and the end position.
        if (adapter.data.isNotEmpty()) {
            val manager = recyclerview.layoutManager as LinearLayoutManager
            val i = manager.findFirstVisibleItemPosition()
            if (i.checkIndexLegal(adapter.data))
                SettingManager.getInstance().saveReadProgress(bookId, adapter.data[i].chapterNum,
                        adapter.data[i].pos, adapter.data[i].pos)
        }
    }

    fun getChapterTitle() = pageRenderer.chapterTitle


    override fun onDetachedFromWindow() {
        // Saves the position on detach unless changeSource was called.
        if (!isChangeSource) {
            saveReadRecord()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Compares the list handed to the constructor against the list set by setOldList; both are
     * needed before DiffUtil.calculateDiff runs.
     */
    class ScrollReadDiffCallback(list:List<ScrollReadModel>) : BaseQuickDiffCallback<ScrollReadModel>(list) {
        override fun areItemsTheSame(oldItem: ScrollReadModel, newItem: ScrollReadModel): Boolean {
            // Rows of different types never match; title rows match by chapter number, and other
            // rows match by position and text.
            return if (oldItem.type != newItem.type) {
                false
            } else {
                if (oldItem.type == 1) {
                    oldItem.chapterNum == newItem.chapterNum
                } else {
                    oldItem.pos == newItem.pos && oldItem.content == newItem.content
                }
            }
        }

        override fun areContentsTheSame(oldItem: ScrollReadModel, newItem: ScrollReadModel): Boolean {
            // Special titles compare only their title, while normal titles compare both chapter
            // label and title.
            return if (oldItem.type == 1) {
                if (oldItem.isSpecial) {
                    oldItem.chapterTitle == newItem.chapterTitle
                } else {
                    oldItem.chapter == newItem.chapter && oldItem.chapterTitle == newItem.chapterTitle
                }
            } else {
                oldItem.content == newItem.content
            }
        }

    }
}
