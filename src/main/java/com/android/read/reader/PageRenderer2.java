/*
 * Lays out and draws one chapter of a book at a time, where each chapter is its own text file that
 * is memory-mapped, split into paragraphs at line-feed bytes and wrapped to the visible width with
 * Paint.breakText. The reading position is currentChapter plus the byte offsets curBeginPos and
 * curEndPos. pageDown fills mLines forward from curEndPos and pageUp walks back from curBeginPos,
 * while nextPage and prevPage cross chapter ends through openBook after saving the old position in
 * the temp fields that cancelPage restores. Every successful openBook or openPreBook runs
 * loadAllContent, which pre-paginates the whole chapter into pagePosList and pageSize and, when
 * isNeedLoadAll is set, builds a per-paragraph ScrollReadModel list for scroll reading. A view
 * paints a page with draw, drawChapterTiltle and drawReaderInfo. The indent, spacing and font-size
 * setters recompute pixel sizes, lay the current page out again from its start and store the value
 * in SettingManager.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.android.read.R;
import com.android.read.reader.model.NovelChapter;
import com.android.read.reader.model.ScrollReadModel;
import com.android.read.utils.CommUtils;
import com.android.read.utils.Constant;
import com.android.read.utils.ReadApp;
import com.android.read.utils.ReaderUtils;
import com.android.read.utils.SettingManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Nothing is mapped until openBook or openPreBook succeeds; before that mbBufferLen is 0, so the
 * pagination loops do not run and draw shows only the background.
 */
public class PageRenderer2 {
    private static final String TAG = "PageRenderer";
    //每页可以显示的行数
    private int mPageLineCount;
    //标题分割线的宽度
    private float mLineWidth;
    //正文字体
    private Paint mPaint;
    //标题字体
    private Paint mTitlePaint;

    //标题字体
    private Paint mTitlePaint2;
    //默认字体大小（dp为单位）
    public static final int DEFAULT_FONT_SIZE = 20;
    //真实字体大小（px为单位）
    private int mFontSize;
    //标题字体大小（px为单位）
    private int mTitleFontSize;
    /**
     * mTitleFontSize2 (23dp) is the normal size of mTitlePaint2 and also enters the first-page
     * height formulas; mTitleFontSize3 (17dp) is put on mTitlePaint2 only while the chapter label
     * part of a first-page title is drawn.
     */
    private int mTitleFontSize2;
    private int mTitleFontSize3;
    //显示区域高度
    private int mVisibleHeight;
    //显示区域宽度
    private int mVisibleWidth;
    //显示区域相对坐标
    private Rect rectF;
    //页面背景
    private Bitmap mPageBackground;
    //广告图片
    private Bitmap AdvertBitmap;
    //电池图片
    private Bitmap batteryBitmap;


    //首行缩进设置，默认值为2
    public static final int DEFAULT_INDENT = 2;
    /**
     * Used as (2 - indent) full-width spaces skipped at each paragraph start: 2 skips nothing, 1
     * skips one and 0 skips two, which is 6 bytes in UTF-8.
     */
    private int indent = DEFAULT_INDENT;
    //行间距的比例值
    public static final float DEFAULT_LINE_SPACE = 1f;
    /**
     * Base line gap in dp, scaled by lineSpace; for example 5 × 1.5 = 7.5dp is converted to px in
     * mLineSpaceSize.
     */
    private static final int DEFAULT_LINE_SPACE_SIZE = 5;
    private int mLineSpaceSize;
    private float lineSpace = DEFAULT_LINE_SPACE;

    //段落间距的比例值
    public static final float DEFAULT_PARA_SPACE = 1f;
    /**
     * Base paragraph gap in dp times paraSpace; the px result is added below each paragraph's last
     * line and subtracted from the page's line capacity.
     */
    private static final int DEFAULT_PARA_SPACE_SIZE = 15;
    private int mParaSpaceSize;
    //每个段落之间需要额外在空出来的部分
    private float paraSpace = DEFAULT_PARA_SPACE;

    //水平间距的比例值
    public static final float DEFAULT_HORIZON_SPACE = 1f;
    /**
     * Base side margin in dp times horizonSpace; the px value is applied on both sides, so
     * mVisibleWidth loses twice that amount.
     */
    private static final int DEFAULT_HORIZON_SPACE_SIZE = 15;
    private int mHorizonSpaceSize;
    private float horizonSpace = DEFAULT_HORIZON_SPACE;

    //竖直间距的比例值
    public static final float DEFAULT_VERTICAL_SPACE = 1f;
    /**
     * mVerticalSpaceSize is the top offset for the header and text, and mVerticalBottomSpaceSize
     * places the footer. Both start equal in initSpaces, but setTopMargin and setVerticalSpace
     * change only the first.
     */
    private static final int DEFAULT_VERTICAL_SPACE_SIZE = 15;
    private int mVerticalSpaceSize;
    private int mVerticalBottomSpaceSize;
    private float verticalSpace = DEFAULT_VERTICAL_SPACE;


    //阅读界面的宽高
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Byte offsets into the mapped chapter; the page shows bytes from curBeginPos up to curEndPos.
     * A curBeginPos of 0 marks a chapter's first page, which gets the large title layout and a
     * shorter text area.
     */
    private int curEndPos = 0;
    private int curBeginPos = 0;

    /**
     * Each entry is one wrapped line; a trailing "@" marks the last line produced from a
     * paragraph, and drawTextLines strips it and adds paragraph spacing. mNextLines holds the page
     * that readNextPage looks ahead to.
     */
    private Vector<String> mLines = new Vector<>();
    private Vector<String> mNextLines = new Vector<>();
    //电子书书籍大小
    private int mbBufferLen;
    private int mNextBufferLen;

    //时间栏所占的宽度
    private int timeLen = 0;
    //时间百分比所占的宽度
    private int percentLen = 0;
    //页码所占宽度
    private int pageLength = 0;

    /**
     * 1-based index into chaptersList.
     */
    private int currentChapter;//阅读时的章节
    //电子书
    private MappedByteBuffer byteBuffer;
    private MappedByteBuffer nextByteBuffer;
    /**
     * Battery percentage rendered into batteryBitmap by convertBatteryBitmap.
     */
    private int battery = 40;
    /**
     * Cleared on every drawTextLines call, so after any draw getHasAdvert returns false until
     * setHasAdvert(true) is called.
     */
    private boolean hasAdvert = true;

    /**
     * Offsets used only by nextPageDown, so it can lay out a second page without moving
     * curBeginPos and curEndPos.
     */
    private int currNextBeginPos;//当前第二页面开始位置
    private int currNextEndPos;//当前第二页面结束位置

    /**
     * Snapshot taken at the start of nextPage, prevPage and readNextPage; cancelPage restores the
     * chapter and begin offset from it.
     */
    private int tempChapter;
    private int tempBeginPos;
    private int tempEndPos;
    private int tempNextPageChapter;
    private int tempNextBeginPos;
    private int tempNextEndPos;
    /**
     * chapterSize is refreshed from chaptersList on each open; pageSize is counted by
     * loadAllContent; currentPage is 1-based within the chapter.
     */
    private int chapterSize = 0;//总章节数
    private int pageSize;//当前章节总的页码
    private int currentPage = 1;//默认从第1页开始阅读

    private ReaderListener listener;
    private Context mContext;
    /**
     * Replaced by getBookFile with the charset ReaderUtils detects for each chapter file longer
     * than 10 bytes.
     */
    private String charset = "utf-8";//读取文本内容的编码
    /**
     * Byte offset where each page after the first begins, so index 0 holds the start of page 2.
     * calcCurrentPage and pageLast read it.
     */
    private List<Integer> pagePosList = new ArrayList<>();//记录各页面开始的位置
    private String bookId;
    private String sourceId;

    /**
     * When true, loadAllContent also collects each paragraph's wrapped text into allContent for
     * scroll reading.
     */
    private boolean isNeedLoadAll = false;//是否加载全部内容，用于滚动阅读使用

    /**
     * Entry 0 is the chapter title model from addChapterTitle; each following entry is one
     * paragraph or paragraph part that inherits the title's chapter fields.
     */
    private List<ScrollReadModel> allContent;
    /**
     * Always two decimals, so 37.5 prints as "37.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    /**
     * Chapter list the 1-based chapter indexes point into; its size bounds openBook and
     * hasNextPage.
     */
    private List<NovelChapter> chaptersList;


    public int getmLineSpaceSize() {
        return mLineSpaceSize;
    }


    public int getmParaSpaceSize() {
        return mParaSpaceSize;
    }




    public int getmVerticalSpaceSize() {
        return mVerticalSpaceSize;
    }

    public int getmVerticalBottomSpaceSize() {
        return mVerticalBottomSpaceSize;
    }





    public int getmHorizonSpaceSize() {
        return mHorizonSpaceSize;
    }




    public int getChapterSize() {
        return chapterSize;
    }


    /**
     * 阅读界面构造函数，
     *
     * @param context    上下文对象
     * @param screenWidth 阅读控件的宽
     * @param screenHeight  阅读控件的高
     * @param bookId     书籍id
     * @param sourceId   书源id
     * @param chaptersList 章节列表
     * @param isNeedLoadAll 是否加载全部内容
     */
    private PageRenderer2(Context context, int screenWidth, int screenHeight, String bookId, String sourceId, List<NovelChapter> chaptersList, boolean isNeedLoadAll) {
        this.isNeedLoadAll = isNeedLoadAll;
        mContext = context;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // The stored size is in dp and converted to px for the paint, for example 20dp on a 3x
        // screen is 60 px.
        int fontSize = SettingManager.getInstance().getFontSize(DEFAULT_FONT_SIZE);
        mFontSize = CommUtils.dpToPxInt(fontSize);
        mTitleFontSize = CommUtils.dpToPxInt(13f);
        mTitleFontSize2 = CommUtils.dpToPxInt(23f);
        mTitleFontSize3 = CommUtils.dpToPxInt(17f);
        mLineWidth = 3f;
        // initSpaces must run before the next two lines, since mVisibleWidth and calcVisibleHeight
        // read the margin and line-space sizes it sets.
        initSpaces();
        mVisibleWidth = mScreenWidth - mHorizonSpaceSize * 2;
        calcVisibleHeight();
        // curBeginPos is still 0 here, so this count uses the first-page height; pageDown
        // recomputes it for the page it fills. For example 1410 px / (60 + 13) gives 19 lines.
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize); // 可显示的行数
        rectF = new Rect(0, 0, mScreenWidth, mScreenHeight);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(ContextCompat.getColor(context, R.color.chapter_content_day));
        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTextSize(mTitleFontSize);
        mTitlePaint.setColor(ContextCompat.getColor(ReadApp.getContext(), R.color.chapter_title_day));
        mTitlePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint2.setTextSize(mTitleFontSize2);
        mTitlePaint2.setStrokeWidth(mLineWidth);
        mTitlePaint2.setColor(ContextCompat.getColor(ReadApp.getContext(), R.color.chapter_title_day2));

        // Widths are measured on fixed template strings so the footer and header items sit at
        // stable x offsets whatever digits are shown.
        timeLen = (int) mTitlePaint.measureText("00:00");
        percentLen = (int) mTitlePaint.measureText("00.00%");
        pageLength = (int) mTitlePaint.measureText("00/00");


        String fontName = SettingManager.getInstance().getReadFont();
        Typeface typeface;
        // The two system entries map to built-in typefaces; any other name is loaded as "<font
        // dir>/<name>.ttf". If loading fails, the default face is used and the system entry is
        // saved so later constructions do not try the file again.
        switch (fontName) {
            case "系统":
                typeface = Typeface.DEFAULT;
                break;
            case "系统（加粗）":
                typeface = Typeface.DEFAULT_BOLD;
                break;
            default:
                try {
                    typeface = Typeface.createFromFile(String.format("%s%s%s.ttf", Constant.DIR_FONT, File.separator, fontName));
                } catch (Exception e) {
                    typeface = Typeface.DEFAULT;
                    SettingManager.getInstance().saveReadFont("系统");
                }
                break;
        }
        mPaint.setTypeface(typeface);
        mTitlePaint.setTypeface(typeface);
        // The large title paint always uses the default bold face, whatever reading font is
        // chosen.
        mTitlePaint2.setTypeface(Typeface.DEFAULT_BOLD);
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.chaptersList = chaptersList;
    }

    public PageRenderer2(Context context , String bookId, String sourceId, List<NovelChapter> chaptersList, boolean isNeedLoadAll) {
        // Sizes the page to the screen width and height reported by CommUtils.
        this(context, CommUtils.getScreenWidth(context), CommUtils.getRealScreenHeight(context), bookId, sourceId, chaptersList, isNeedLoadAll);
    }

    /**
     * Each multiplier is read and saved back at once, which also stores a default that was never
     * set, and is then converted from dp × multiplier to px. Both vertical sizes start from the
     * same value.
     */
    private void initSpaces() {
        indent = SettingManager.getInstance().getIndent(DEFAULT_INDENT);
        lineSpace = SettingManager.getInstance().getLineSpace(DEFAULT_LINE_SPACE);
        SettingManager.getInstance().saveLineSpace(lineSpace);
        mLineSpaceSize = CommUtils.dpToPxInt(DEFAULT_LINE_SPACE_SIZE * lineSpace);
        paraSpace = SettingManager.getInstance().getParaSpace(DEFAULT_PARA_SPACE);
        SettingManager.getInstance().saveParaSpace(paraSpace);
        mParaSpaceSize = CommUtils.dpToPxInt(DEFAULT_PARA_SPACE_SIZE * paraSpace);
        horizonSpace = SettingManager.getInstance().getHorizonSpace(DEFAULT_HORIZON_SPACE);
        SettingManager.getInstance().saveHorizonSpace(horizonSpace);
        mHorizonSpaceSize = CommUtils.dpToPxInt(DEFAULT_HORIZON_SPACE_SIZE * horizonSpace);
        verticalSpace = SettingManager.getInstance().getVerticalSpace(DEFAULT_VERTICAL_SPACE);
        SettingManager.getInstance().saveVerticalSpace(verticalSpace);
        mVerticalSpaceSize = CommUtils.dpToPxInt(DEFAULT_VERTICAL_SPACE_SIZE * verticalSpace);
        mVerticalBottomSpaceSize = CommUtils.dpToPxInt(DEFAULT_VERTICAL_SPACE_SIZE * verticalSpace);

    }

    /**
     * The first page loses room for both title sizes plus 400 px more. With a 2000 px screen, 40
     * px vertical margin, title sizes 35 and 62, and 13 px line space, this gives
     * 2000-80-97-13-400 = 1410 px, against 2000-80-70-13 = 1837 px on other pages.
     */
    private void calcVisibleHeight() {
        if (curBeginPos == 0) {
            mVisibleHeight = mScreenHeight - mVerticalSpaceSize * 2 - (mTitleFontSize + mTitleFontSize2) - mLineSpaceSize - 400;
        } else {
            mVisibleHeight = mScreenHeight - mVerticalSpaceSize * 2 - mTitleFontSize * 2 - mLineSpaceSize;
        }
    }

    //获取阅读的实时章节
    public int getCurrentChapter() {
        return currentChapter;
    }

    //更新界面上下边距
    public void setTopMargin(int margin) {
        // The margin is added to the 15dp base and the sum is scaled by verticalSpace, for example
        // (20 + 45) × 1 = 65 px. The line count is not recomputed here; the next pageDown picks
        // the change up through calcVisibleHeight.
        mVerticalSpaceSize = (int) (verticalSpace * (margin + CommUtils.dpToPxInt(DEFAULT_VERTICAL_SPACE_SIZE)));
    }

    //更新界面左右边距
    public void setLeftMargin(int margin) {
        // mVisibleWidth is updated at once because breakText wraps against it on the next
        // pagination.
        mHorizonSpaceSize = (int) (horizonSpace * (margin + CommUtils.dpToPxInt(DEFAULT_HORIZON_SPACE_SIZE)));
        mVisibleWidth = mScreenWidth - mHorizonSpaceSize * 2;
    }

    //绘制整个页面内容
    synchronized void draw(Canvas canvas) {
        // Empty mLines means nothing has been paginated since the last open or reset, so curEndPos
        // is pulled back to the page start and the page is laid out again from there.
        if (mLines.isEmpty()) {//当前页无内容时先加载当前页面的内容
            curEndPos = curBeginPos;
            mLines = pageDown();
        }
        drawBackground(canvas);//绘制页面背景
        drawTextLines(canvas);//绘制页面内容
    }

    /**
     * Returns the list built by the last loadAllContent run with isNeedLoadAll set; it stays null
     * until then.
     */
    public List<ScrollReadModel> getAllContent() {
        return allContent;
    }

    //加载当前章节全部内容，用于滚动阅读
    private void loadAllContent(int nextChapter) {
        // allContent is rebuilt for each chapter load, and the title model must be added first
        // because every paragraph entry copies its chapter fields from index 0.
        if (isNeedLoadAll) {
            allContent = new ArrayList<>();
            addChapterTitle(nextChapter);//添加章节标题;
        }
        // pagePosList and pageSize are recomputed from scratch with the same rules pageDown uses,
        // so page numbers match what paging later shows.
        pagePosList.clear();
        //首页需要为章节标题额外留出400
        int contentHeight = mScreenHeight - mVerticalSpaceSize * 2 - (mTitleFontSize2 + mTitleFontSize) - mLineSpaceSize - 400;
        // Height available on every page after the first, matching calcVisibleHeight's non-zero
        // branch.
        int otherContentHeight = mScreenHeight - mVerticalSpaceSize * 2 - mTitleFontSize * 2 - mLineSpaceSize;
        int pageLineCount = contentHeight / (mFontSize + mLineSpaceSize);
        pageSize = 0;
        StringBuilder lineStrBuilder = new StringBuilder();
        int localIndex = 0;
        int lineCount = 0;//记录每一页显示行数
        int paragraphCount = 0;
        while (localIndex < mbBufferLen) {
            // The lineCount != 0 check stops an empty page from being recorded. When a page is
            // full, the offset of the next page is stored, and the capacity switches to the taller
            // later-page height with the paragraph spacing reset.
            if (lineCount != 0 && lineCount >= pageLineCount) {//当前页已满，记录下一页的开始位置
                pagePosList.add(localIndex);
                pageSize++;
                pageLineCount = otherContentHeight / (mFontSize + mLineSpaceSize);
                contentHeight = otherContentHeight;
                lineCount = 0;
                paragraphCount = 0;
            }
            byte[] contByte = readNextLine(localIndex);
            localIndex += contByte.length;//字符数
            // readNextLine leaves out the (2 - indent) leading full-width spaces of a paragraph,
            // so that byte count is added back to step past the whole paragraph; with UTF-8 and
            // indent 0 that is 2 × 3 = 6 bytes.
            localIndex += (2 - indent) * "\u3000".getBytes(Charset.forName(charset)).length; // 按缩进设置补偿首行全角空格的字节数
            // Line endings become the same number of spaces, which keeps the byte length unchanged
            // in ASCII-compatible charsets, so the leftover's byte count further down maps back to
            // file offsets.
            String lineStr = new String(contByte, Charset.forName(charset)).replaceAll("\r\n", "  ").replaceAll("\n", " ");
            while (lineStr.length() > 0) {
                // breakText counts how many leading characters fit in mVisibleWidth at the body
                // font size; that many characters form one line.
                int breakindex = mPaint.breakText(lineStr, true, mVisibleWidth, null);
                if (breakindex > lineStr.length()) {
                    break;
                }
                lineCount++;
                if (isNeedLoadAll) {
                    if (SettingManager.getInstance().isTraditionText()) {
                        lineStrBuilder.append(change(lineStr.substring(0, breakindex)));
                    } else {
                        lineStrBuilder.append(lineStr.substring(0, breakindex));
                    }
                }
                lineStr = lineStr.substring(breakindex);
                // Stops wrapping once the page is full; the unwrapped rest of the paragraph is
                // given back to localIndex below, so the next page starts mid-paragraph.
                if (lineCount >= pageLineCount) {
                    break;
                }
            }
            //每段内容作为一条滚动阅读数据
            if (isNeedLoadAll && allContent != null) {
                ScrollReadModel readModel = new ScrollReadModel(lineStrBuilder.toString(), localIndex);
                ScrollReadModel readTitleModel = allContent.get(0);
                readModel.setChapterNum(readTitleModel.getChapterNum());
                readModel.setChapter(readTitleModel.getChapter());
                readModel.setChapterTitle(readTitleModel.getChapterTitle());
                readModel.setSpecial(readTitleModel.isSpecial());
                allContent.add(readModel);
            }
            lineStrBuilder.setLength(0);
            // Moves localIndex back by the byte length of the text that did not fit, so that text
            // is read again for the next page.
            if (lineStr.length() != 0) {
                localIndex -= lineStr.getBytes(Charset.forName(charset)).length;
            }
            paragraphCount += mParaSpaceSize;
            // Each paragraph uses mParaSpaceSize of height, so the capacity shrinks. With 1410 px,
            // 45 px per paragraph and 73 px per line, it drops from 19 lines to (1410-90)/73 = 18
            // after two paragraphs.
            pageLineCount = (contentHeight - paragraphCount) / (mFontSize + mLineSpaceSize);
        }
        // Counts the last page, which was never closed by the full-page check.
        if (lineCount > 0) {
            pageSize++;
        }
    }
    //添加章节标题
    private void addChapterTitle(int nextChapter) {
        // Builds the title entry for a chapter; the chapter string starts as the number and is
        // replaced when the name contains "章".
        ScrollReadModel nextPageInfoModel = new ScrollReadModel(1);
        nextPageInfoModel.setChapterNum(nextChapter);
        nextPageInfoModel.setChapter(String.valueOf(nextChapter));
        String nextTitle = getChapterTitle(nextChapter);
        // Removes bracketed digit groups, so "第12章：风起 云涌[3]" becomes "第12章：风起 云涌", which then
        // splits into chapter "第12章" and title "风起云涌".
        nextTitle = nextTitle.replaceAll("[\\[]\\d+[]]", "");
        if (nextTitle.contains("章")) {
            String chapter = nextTitle.substring(0, nextTitle.indexOf("章") + 1);
            String title;
            if (nextTitle.indexOf("章") + 1 < nextTitle.length()) {
                // Spaces, ASCII and full-width colons, and dots are removed from the title part; a
                // name ending at "章" gets a single-space title instead.
                title = nextTitle.substring(nextTitle.indexOf("章") + 1, nextTitle.length()).replaceAll("[\\s:：.]", "");
            } else {
                title = " ";
            }
            nextPageInfoModel.setChapter(chapter);
            nextPageInfoModel.setChapterTitle(title);
        } else {
            // Names without "章" are flagged special and keep the whole cleaned name as the title.
            nextPageInfoModel.setSpecial(true);
            nextPageInfoModel.setChapterTitle(nextTitle);
        }
        // allContent is null unless isNeedLoadAll set it up, in which case the built model is
        // discarded.
        if (allContent != null) {
            if (SettingManager.getInstance().isTraditionText()) {
                nextPageInfoModel.setChapterTitle(change(nextPageInfoModel.getChapterTitle()));
                nextPageInfoModel.setChapter(change(nextPageInfoModel.getChapter()));
            }
            allContent.add(nextPageInfoModel);
        }
    }

    /**
     * Lays out the page starting at curEndPos and leaves curEndPos at the first byte not shown.
     * The caller must set curEndPos to the page start first, as draw, nextPage and the setters do.
     */
    private Vector<String> pageDown() {
        // Refreshes mVisibleHeight, since whether curBeginPos is 0 decides between the first-page
        // and later-page heights.
        calcVisibleHeight();
        String strParagraph = "";
        Vector<String> lines = new Vector<>();
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize); // 可显示的行数
        int paragraphCount = 0;
        while (lines.size() < mPageLineCount && curEndPos < mbBufferLen) {
            byte[] paragraph = readNextLine(curEndPos);
            curEndPos += paragraph.length;
            // Adds back the indent bytes readNextLine skipped at the paragraph start, as in
            // loadAllContent.
            curEndPos += (2 - indent) * "\u3000".getBytes(Charset.forName(charset)).length; // 按缩进设置补偿首行全角空格的字节数

            strParagraph = new String(paragraph, Charset.forName(charset)).replaceAll("\r\n", "  ").replaceAll("\n", " ");
            while (strParagraph.length() > 0) {
                int breakindex = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
                if (breakindex > strParagraph.length()) {
                    break;
                }
                // Only the stored line is converted; strParagraph stays unconverted, so the byte
                // arithmetic below still matches the file.
                if (SettingManager.getInstance().isTraditionText()) {
                    lines.add(change(strParagraph.substring(0, breakindex)));
                } else {
                    lines.add(strParagraph.substring(0, breakindex));
                }

                strParagraph = strParagraph.substring(breakindex);

                if (lines.size() >= mPageLineCount) {
                    break;
                }
            }
            // Marks the last line produced so far as a paragraph end, even when the page filled in
            // the middle of the paragraph.
            if (lines.size() >= 1) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
            }
            // Unshown text moves curEndPos back so the next page resumes at the exact byte where
            // wrapping stopped.
            if (strParagraph.length() != 0) {
                curEndPos -= (strParagraph).getBytes(Charset.forName(charset)).length;
            }
            paragraphCount += mParaSpaceSize;
            // Same shrinking capacity as loadAllContent. With 1837 px, 45 px paragraphs and 73 px
            // lines it goes 25, then 24, then 23.
            mPageLineCount = (mVisibleHeight - paragraphCount) / (mFontSize + mLineSpaceSize);
        }
        return lines;
    }

    /**
     * Mirrors pageDown but reads through readNextPageNextLine and advances currNextEndPos, leaving
     * curBeginPos and curEndPos untouched; it still overwrites mPageLineCount and mVisibleHeight.
     */
    private Vector<String> nextPageDown() {
        calcVisibleHeight();
        String strParagraph = "";
        Vector<String> lines = new Vector<>();
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize); // 可显示的行数
        int paragraphCount = 0;
        while (lines.size() < mPageLineCount && currNextEndPos < mbBufferLen) {
            byte[] paragraph = readNextPageNextLine(currNextEndPos);
            currNextEndPos += paragraph.length;
            currNextEndPos += (2 - indent) * "\u3000".getBytes(Charset.forName(charset)).length; // 按缩进设置补偿首行全角空格的字节数

            strParagraph = new String(paragraph, Charset.forName(charset)).replaceAll("\r\n", "  ").replaceAll("\n", " ");
            while (strParagraph.length() > 0) {
                int breakindex = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
                if (breakindex > strParagraph.length()) {
                    break;
                }
                if (SettingManager.getInstance().isTraditionText()) {
                    lines.add(change(strParagraph.substring(0, breakindex)));
                } else {
                    lines.add(strParagraph.substring(0, breakindex));
                }

                strParagraph = strParagraph.substring(breakindex);

                if (lines.size() >= mPageLineCount) {
                    break;
                }
            }
            if (lines.size() >= 1) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
            }
            if (strParagraph.length() != 0) {
                currNextEndPos -= (strParagraph).getBytes(Charset.forName(charset)).length;
            }
            paragraphCount += mParaSpaceSize;
            mPageLineCount = (mVisibleHeight - paragraphCount) / (mFontSize + mLineSpaceSize);
        }
        return lines;
    }

    //页面正文背景
    private void drawBackground(Canvas canvas) {
        // The background bitmap is stretched over the whole screen rect; without one the page is
        // filled white.
        canvas.save();
        if (mPageBackground != null) {
            canvas.drawBitmap(mPageBackground, null, rectF, null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        canvas.restore();
    }

    //绘制页面内容
    private void drawTextLines(Canvas canvas) {
        float lineTxt;
        // drawText places text by baseline, so lineTxt is stepped by one line height before each
        // line is drawn. On a first page, text starts mTitleFontSize2 + 400 px down and a rule is
        // drawn 80 px above that point. For example, with a 40 px margin and a 62 px title, the
        // start is 502, the rule sits at 422 and the first baseline at 575.
        if (curBeginPos == 0) {
            lineTxt = mVerticalSpaceSize + mTitleFontSize2 + 400;//首页标题距离顶部有较长的一段间距
            canvas.drawLine(mHorizonSpaceSize, lineTxt - 80, canvas.getWidth() - mHorizonSpaceSize, lineTxt - 80, mTitlePaint2);
        } else {
            lineTxt = mVerticalSpaceSize + mTitleFontSize;
        }
        canvas.save();
        if (mLines.size() > 0) {
            for (String strLine : mLines) {
                lineTxt += mLineSpaceSize + mFontSize;
                if (strLine.endsWith("@")) {
                    canvas.drawText(strLine.substring(0, strLine.length() - 1), mHorizonSpaceSize, lineTxt, mPaint);
                    // Extra gap after a paragraph's last line, matching the mParaSpaceSize that
                    // pageDown took out of the line capacity.
                    lineTxt += mParaSpaceSize;
                } else {
                    canvas.drawText(strLine, mHorizonSpaceSize, lineTxt, mPaint);
                }
            }
        }
        setHasAdvert(false);
        canvas.restore();
    }


    //读取预读页面的内容
    private byte[] readNextPageNextLine(int curEndPos) {
        // Same scan as readNextLine, applied to nextByteBuffer for nextPageDown.
        int position = curEndPos;
        if (curEndPos < nextByteBuffer.limit()) {
            while (position < nextByteBuffer.limit()) {
                byte b0 = nextByteBuffer.get(position++);
                if (b0 == 0x0a) {
                    break;
                }
            }
            int nEnd = position - curEndPos;
            int line_first = 0;
            if ((curEndPos == 0) || (curEndPos > 0 && curEndPos < nextByteBuffer.limit() && nextByteBuffer.get(curEndPos - 1) == '\n')) {
                line_first = (2 - indent) * "\u3000".getBytes(Charset.forName(charset)).length;//段首按缩进设置跳过的字节数
                nEnd = Math.max(nEnd - line_first, 0);
            }
            byte[] buf = new byte[nEnd];
            for (int i = 0; i < buf.length; i++) {
                if (curEndPos + line_first + i < nextByteBuffer.limit()) {
                    buf[i] = nextByteBuffer.get(curEndPos + line_first + i);
                }
            }
            return buf;
        } else {
            return new byte[0];
        }
    }

    //读取当前页面的内容
    private byte[] readNextLine(int curEndPos) {
        // Returns the bytes from curEndPos through the next line feed, inclusive, or to the buffer
        // end, and returns an empty array when the offset is at or past the limit.
        int position = curEndPos;
        if (curEndPos < byteBuffer.limit()) {
            while (position < byteBuffer.limit()) {
                byte b0 = byteBuffer.get(position++);
                if (b0 == 0x0a) {
                    break;
                }
            }
            int nEnd = position - curEndPos;
            int line_first = 0;
            if ((curEndPos == 0) || (curEndPos > 0 && curEndPos < byteBuffer.limit() && byteBuffer.get(curEndPos - 1) == '\n')) {
                line_first = (2 - indent) * "\u3000".getBytes(Charset.forName(charset)).length;//段首按缩进设置跳过的字节数
                // Keeps the length at zero or more when the line is shorter than the bytes to
                // skip.
                nEnd = Math.max(nEnd - line_first, 0);
            }
            byte[] buf = new byte[nEnd];
            for (int i = 0; i < buf.length; i++) {
                if (curEndPos + line_first + i < byteBuffer.limit()) {
                    buf[i] = byteBuffer.get(curEndPos + line_first + i);
                }
            }
            return buf;
        } else {
            return new byte[0];
        }
    }

    private String change(String str) {
        // On IOException the text is returned unchanged, so the conversion failing only leaves
        // that line unconverted.
        try {
            str = JChineseConvertor.getInstance().s2t(str);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }

    public void setHasAdvert(boolean hasAdvert) {
        this.hasAdvert = hasAdvert;
    }

    public Boolean getHasAdvert(MotionEvent event) {
        if (!hasAdvert || AdvertBitmap == null) {
            return false;
        }
        // A touch counts when it falls inside the bottom band as tall as the ad bitmap plus the
        // bottom margin, less 3dp. For example 2000 - (40 + 100 - 9) = 1869, so any y above 1869
        // px matches.
        float y = mScreenHeight - (mVerticalSpaceSize + AdvertBitmap.getHeight() - CommUtils.dpToPxInt(3));
        if (event.getY() > y) {
            return true;
        }
        return false;
    }

    /**
     * On a chapter's first page, a name containing "章" is drawn in two lines, the chapter label at
     * 17dp and the rest at 23dp below it, and other names in one 23dp line. Later pages show the
     * name in the small title font at top left and the chapter progress percentage at top right.
     */
    void drawChapterTiltle(Canvas canvas) {
        float lineTxt = mVerticalSpaceSize;
        if (curBeginPos == 0) {
            String strPrev1 = getChapterTitle();
            if (SettingManager.getInstance().isTraditionText()) {
                strPrev1 = change(strPrev1);
            }
            if (!TextUtils.isEmpty(strPrev1)) {
                strPrev1 = strPrev1.replaceAll("[\\[]\\d+[]]", "");
                if (strPrev1.indexOf("章") != -1) {
                    String chapter = strPrev1.substring(0, strPrev1.indexOf("章") + 1);
                    String title;
                    if (strPrev1.indexOf("章") + 1 < strPrev1.length()) {
                        title = strPrev1.substring(strPrev1.indexOf("章") + 1, strPrev1.length()).replaceAll("[\\s\\:\\：\\.]", "");
                    } else {
                        title = " ";
                    }
                    if (!TextUtils.isEmpty(chapter) && !TextUtils.isEmpty(title)) {
                        int prev_title_first = mTitlePaint2.breakText(chapter, true, mVisibleWidth, null);
                        mTitlePaint2.breakText(title, true, mVisibleWidth, null);
                        String lineOne;
                        if (prev_title_first < strPrev1.length()) {
                            lineOne = chapter.substring(0, prev_title_first);
                        } else {
                            lineOne = chapter;
                        }
                        canvas.save();
                        // The size is changed only for the label and set back right after, because
                        // mTitlePaint2 also draws the title line and the first-page rule at its
                        // normal size.
                        mTitlePaint2.setTextSize(mTitleFontSize3);
                        canvas.drawText(lineOne, mHorizonSpaceSize, mTitleFontSize2 + lineTxt, mTitlePaint2);
                        mTitlePaint2.setTextSize(mTitleFontSize2);
                        canvas.drawText(title, mHorizonSpaceSize, mTitleFontSize2 + mTitleFontSize2 + lineTxt + mLineSpaceSize + 30, mTitlePaint2);
                        canvas.restore();
                    }
                } else if (!TextUtils.isEmpty(strPrev1)) {
                    int prev_title_first = mTitlePaint2.breakText(strPrev1, true, mVisibleWidth, null);

                    String lineOne;
                    if (prev_title_first < strPrev1.length()) {
                        lineOne = strPrev1.substring(0, prev_title_first);
                    } else {
                        lineOne = strPrev1;
                    }
                    canvas.save();
                    canvas.drawText(lineOne, mHorizonSpaceSize, lineTxt + mTitleFontSize2, mTitlePaint2);
                    canvas.restore();
                }
            }
        } else {
            // getChapterTitle clamps and writes back currentChapter, so drawing the header can
            // change the chapter index when it is out of range.
            String strPrev = getChapterTitle();
            if (SettingManager.getInstance().isTraditionText()) {
                strPrev = change(strPrev);
            }
            if (!TextUtils.isEmpty(strPrev)) {
                strPrev = strPrev.replaceAll("[\\[]\\d+[]]", "");
                if (!TextUtils.isEmpty(strPrev)) {//绘制第一行章节头
                    int title_first = mTitlePaint.breakText(strPrev, true, mVisibleWidth, null);
                    String lineOne;
                    if (title_first < strPrev.length()) {
                        lineOne = strPrev.substring(0, title_first);
                    } else {
                        lineOne = strPrev;
                    }
                    canvas.save();
                    canvas.drawText(lineOne, mHorizonSpaceSize, lineTxt + mTitleFontSize, mTitlePaint);

                    // Progress counts chapters, not bytes: chapter 3 of 8 gives 37.5, printed
                    // "37.50%" and right-aligned using the measured width of "00.00%".
                    float progress = currentChapter * 100f / chapterSize;
                    String textLine = String.format("%s%%", decimalFormat.format(progress));
                    canvas.drawText(textLine, mScreenWidth - mHorizonSpaceSize - percentLen, lineTxt + mTitleFontSize, mTitlePaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Clamps the 1-based index into [1, size], so 0 reads chapter 1 and 99 of 10 reads chapter 10.
     * An empty list ends at index 0 and returns "".
     */
    public String getChapterTitle(int nextPageNum) {
        if (nextPageNum < 1) {
            nextPageNum = 1;
        }
        if (nextPageNum > chaptersList.size()) {
            nextPageNum = chaptersList.size();
        }
        if (nextPageNum - 1 >= 0 && nextPageNum - 1 <= chaptersList.size() - 1) {
            return chaptersList.get(nextPageNum - 1).name;
        } else {
            return "";
        }
    }
    /**
     * Same clamping as the overload, but applied to currentChapter itself; with an empty list
     * currentChapter ends at 0.
     */
    public String getChapterTitle() {
        if (currentChapter < 1) {
            currentChapter = 1;
        }
        if (currentChapter > chaptersList.size()) {
            currentChapter = chaptersList.size();
        }
        if (currentChapter - 1 >= 0 && currentChapter - 1 <= chaptersList.size() - 1) {
            return chaptersList.get(currentChapter - 1).name;
        } else {
            return "";
        }
    }

    void drawReaderInfo(Canvas canvas) {
        canvas.save();
        // The battery image is drawn at the left margin with its bottom near the footer baseline,
        // offset by 3dp.
        if (batteryBitmap != null) {
            float y = mScreenHeight - (mVerticalBottomSpaceSize + batteryBitmap.getHeight() - CommUtils.dpToPxInt(3));
            canvas.drawBitmap(batteryBitmap, mHorizonSpaceSize, y, mTitlePaint);
        }
        // Raises chapterSize to at least 1 before drawChapterTiltle divides by it for the progress
        // figure.
        if (chapterSize <= 0) {
            chapterSize = 1;
        }
        String pageInfo = String.format("%s/%s", currentPage, pageSize);
        // Centred on the width of "00/00" rather than the real text, so a longer page string
        // extends to the right of centre.
        float x = (mScreenWidth - pageLength) / 2;
        canvas.drawText(pageInfo, x, mScreenHeight - mVerticalBottomSpaceSize, mTitlePaint);
        // 绘制时间
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(date);
        canvas.drawText(timeStamp, mScreenWidth - mHorizonSpaceSize - timeLen, mScreenHeight - mVerticalBottomSpaceSize, mTitlePaint);
        canvas.restore();
    }

    /**
     * Top margin plus the large title size plus 5 px.
     */
    int getContentMargin() {
        return mVerticalSpaceSize + mTitleFontSize2 + 5;
    }

    // 取上一页的文字内容
    private void pageUp() {
        // Walks back a paragraph at a time from curBeginPos and prepends its wrapped lines. When
        // there are too many, lines are dropped from the top and curBeginPos moves forward by each
        // one's byte length, so the page ends just before the old begin. The lines are discarded
        // and only the new offsets count, which is why no conversion is done here.
        List<String> lines = new Vector<>();
        String strParagraph = "";
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize); // 可显示的行数
        int paragraphCount = 0;
        // Uses mVisibleHeight as left by the last calculation; it is not recomputed for the
        // earlier page.
        while (lines.size() < mPageLineCount && curBeginPos > 0) {
            List<String> paraLines = new Vector<>();
            // readPrevLine keeps the indent bytes, so subtracting its length moves curBeginPos to
            // the true paragraph start.
            byte[] paragraph = readPrevLine(curBeginPos);
            curBeginPos -= paragraph.length;
            strParagraph = new String(paragraph, Charset.forName(charset)).replaceAll("\r\n", "  ").replaceAll("\n", " ");
            while (strParagraph.length() > 0) {
                int breakindex = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
                paraLines.add(strParagraph.substring(0, breakindex));
                strParagraph = strParagraph.substring(breakindex);
            }
            lines.addAll(0, paraLines);
            // The same-byte-length replacement of line endings keeps these per-line byte counts
            // equal to the file's bytes.
            while (lines.size() > mPageLineCount) {
                curBeginPos += lines.get(0).getBytes(Charset.forName(charset)).length;
                lines.remove(0);
            }
            // prevPage calls pageDown next, which lays out forward from curEndPos, so it must
            // equal the new begin.
            curEndPos = curBeginPos;
            paragraphCount += mParaSpaceSize;
            mPageLineCount = (mVisibleHeight - paragraphCount) / (mFontSize + mLineSpaceSize);
        }
    }

    /**
     * Shows the last page of the chapter that was just opened, starting from the last offset in
     * pagePosList. With a one-page chapter the list is empty and layout starts from the curEndPos
     * openBook set.
     */
    private Vector<String> pageLast() {
        if (pagePosList.size() > 0) {
            curEndPos = pagePosList.get(pagePosList.size() - 1);
        }
        curBeginPos = curEndPos;
        calcVisibleHeight();
        String strParagraph = "";
        Vector<String> lines = new Vector<>();
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize); // 可显示的行数
        int paragraphCount = 0;
        while (lines.size() < mPageLineCount && curEndPos < mbBufferLen) {
            byte[] paragraph = readNextLine(curEndPos);
            curEndPos += paragraph.length;
            curEndPos += (2 - indent) * "\u3000".getBytes(Charset.forName(charset)).length; // 按缩进设置补偿首行全角空格的字节数

            strParagraph = new String(paragraph, Charset.forName(charset)).replaceAll("\r\n", "  ").replaceAll("\n", " ");
            while (strParagraph.length() > 0) {
                int breakindex = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
                if (breakindex > strParagraph.length()) {
                    break;
                }
                if (SettingManager.getInstance().isTraditionText()) {
                    lines.add(change(strParagraph.substring(0, breakindex)));
                } else {
                    lines.add(strParagraph.substring(0, breakindex));
                }

                strParagraph = strParagraph.substring(breakindex);

                if (lines.size() >= mPageLineCount) {
                    break;
                }
            }
            if (lines.size() >= 1) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
            }
            if (strParagraph.length() != 0) {
                curEndPos -= (strParagraph).getBytes(Charset.forName(charset)).length;
            }
            paragraphCount += mParaSpaceSize;
            mPageLineCount = (mVisibleHeight - paragraphCount) / (mFontSize + mLineSpaceSize);
        }
        // Sets the page number directly, since this page was reached by a chapter jump rather than
        // by counting.
        currentPage = pageSize;
        return lines;
    }

    private byte[] readPrevLine(int curBeginPos) {
        // Scans backward for the line feed that ends the previous paragraph, ignoring one at
        // curBeginPos - 1. With "ab\ncd\n" and curBeginPos 6, the scan stops after the feed at
        // offset 2 and returns "cd\n", 3 bytes.
        int position = curBeginPos - 1;
        if (position < byteBuffer.limit()) {
            while (position > 0) {
                byte b0 = byteBuffer.get(position);
                if (b0 == 0x0a && position != curBeginPos - 1) {
                    position++;
                    break;
                }
                position--;
            }
            // Reaching offset 0 without a line feed returns everything before curBeginPos.
            int nEnd = curBeginPos - position;
            byte[] buf = new byte[nEnd];
            for (int i = 0; i < buf.length; i++) {
                if (position + i < byteBuffer.limit()) {
                    buf[i] = byteBuffer.get(position + i);
                } else {
                    break;
                }
            }
            return buf;
        } else {
            return new byte[0];
        }
    }

    /**
     * A previous page exists in any chapter after the first, or in chapter 1 when the page does
     * not start at offset 0.
     */
    private boolean hasPrePage() {
        return currentChapter > 1 || (currentChapter == 1 && curBeginPos > 0);
    }

    /**
     * At a chapter start it opens the previous chapter at offset 0 and shows its last page.
     * Otherwise it re-lays the earlier page by pageUp then pageDown. Listeners get
     * onLoadChapterFailure, onChapterChanged or onPageChanged.
     */
    ReaderStatus prevPage() {
        if (!hasPrePage()) {
            return ReaderStatus.NO_PRE_PAGE;
        }
        tempChapter = currentChapter;
        tempBeginPos = curBeginPos;
        tempEndPos = curEndPos;
        if (tempBeginPos <= 0) {
            currentChapter -= 1;
            if (openBook(currentChapter, new int[]{0, 0}) == 0) { //加载上一章失败
                onLoadChapterFailure(currentChapter);
                // openBook set currentChapter to the failed chapter, so it is moved back here; the
                // offsets were not touched because they are replaced only on a successful map.
                currentChapter += 1;
                return ReaderStatus.PRE_CHAPTER_LOAD_FAILURE;
            } else {
                mLines.clear();
                mLines = pageLast();
                onChapterChanged(currentChapter);
            }
        } else {
            // The setters, pageLast and this branch all clear mLines before replacing it, so draw
            // never shows stale lines for the new offsets.
            mLines.clear();//清空缓存数据
            pageUp();
            mLines = pageDown();
            currentPage -= 1;
            onPageChanged(currentChapter, currentPage);
        }
        return ReaderStatus.LOAD_SUCCESS;
    }

    /**
     * Goes back to the chapter and begin offset saved by the last nextPage, prevPage or
     * readNextPage, maps that chapter again (which reruns loadAllContent) and lays the page out
     * from tempBeginPos.
     */
    void cancelPage() {
        currentChapter = tempChapter;
        curBeginPos = curEndPos = tempBeginPos;
        if (openBook(currentChapter, new int[]{tempBeginPos, tempBeginPos}) == 0) { //加载章节失败
            onLoadChapterFailure(currentChapter);
        } else {
            mLines.clear();
            mLines = pageDown();
        }
    }

    /**
     * Maps and pre-paginates chapter nextChapter without changing currentChapter, then sets
     * currentPage from pos[0]. The buffer and offsets then belong to that chapter while
     * currentChapter keeps its old value. Returns 1 on success and 0 for an empty list, a file of
     * 10 bytes or less, or an IOException.
     */
    public int openPreBook(int nextChapter, int[] pos) {
        int result = 1;
        chapterSize = chaptersList.size();
        if (chapterSize <= 0) {
            return 0;
        }
        if (nextChapter > chapterSize) {
            nextChapter = chapterSize;
        }
        File file = getBookFile(nextChapter);
        String path = file.getPath();
        try {
            file = new File(path);
            long lLen = file.length();
            // Files of 10 bytes or fewer count as not loaded, and getBookFile skips charset
            // detection for them.
            if (lLen > 10) {
                mbBufferLen = (int) lLen;
                byteBuffer = mapReadOnly(file, mbBufferLen);
                curBeginPos = pos[0];
                curEndPos = pos[1];
                mLines.clear();
                loadAllContent(nextChapter);
                // Only valid after loadAllContent has refilled pagePosList for this chapter.
                currentPage = calcCurrentPage();
            } else {
                result = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Makes nextChapter current, clamped to the list size, maps its file and places the page at
     * pos[0] and pos[1]. mLines is cleared so the next draw paginates from there. Returns 1 on
     * success and 0 on the same failures as openPreBook.
     */
    public int openBook(int nextChapter, int[] pos) {
        int result = 1;
        // currentChapter is set before the checks, so callers that fail must put back the old
        // value themselves, as nextPage and prevPage do.
        currentChapter = nextChapter;
        chapterSize = chaptersList.size();
        if (chapterSize <= 0) {
            return 0;
        }
        if (currentChapter > chapterSize) {
            currentChapter = chapterSize;
        }
        File file = getBookFile(currentChapter);
        String path = file.getPath();
        try {
            file = new File(path);
            long lLen = file.length();
            if (lLen > 10) {
                mbBufferLen = (int) lLen;
                byteBuffer = mapReadOnly(file, mbBufferLen);
                curBeginPos = pos[0];
                curEndPos = pos[1];
                mLines.clear();
                loadAllContent(currentChapter);
            } else {
                result = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Entry i of pagePosList starts page i + 2. Offsets [1200, 2500] with curBeginPos 2500 give
     * page 3; an offset matching no entry gives page 1.
     */
    private int calcCurrentPage() {
        int pageIndex = 1;
        for (Integer integer : pagePosList) {
            if (curBeginPos == integer) {
                return pageIndex + 1;
            }
            pageIndex = pageIndex + 1;
        }
        return 1;
    }

    private MappedByteBuffer mapReadOnly(File file, int len) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            // A mapping stays valid after its channel is closed, so closing the file in finally
            // does not invalidate the returned buffer.
            return raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, len);
        } finally {
            raf.close();
        }
    }

    private void onLoadChapterFailure(int chapter) {
        if (listener != null) {
            listener.onLoadChapterFailure(chapter);
        }
    }

    private File getBookFile(int chapter) {
        File file = ReaderUtils.getChapterFile(bookId, sourceId, chapter);
        if (file != null && file.length() > 10) {
            String filePath = file.getAbsolutePath();
            // Updating charset here means every later decode in this class uses the encoding of
            // the chapter file opened last.
            charset = ReaderUtils.getCharset(filePath);
        }
        return file;
    }

    private void onChapterChanged(int chapter) {
        if (listener != null) {
            listener.onChapterChanged(chapter);
        }
    }

    /**
     * Index 0 is the chapter, 1 the page's begin offset and 2 its end offset.
     */
    public int[] getPosition() {
        int[] position = new int[3];
        position[0] = currentChapter;
        position[1] = curBeginPos;
        position[2] = curEndPos;
        return position;
    }

    /**
     * Setting curEndPos back to curBeginPos makes nextPage lay out the current page again from its
     * start with the new indent rather than move ahead.
     */
    void setIndent(int space) {
        indent = space;
        curEndPos = curBeginPos;
        nextPage();
        SettingManager.getInstance().saveIndent(space);
    }

    float getLineSpace() {
        return lineSpace;
    }

    /**
     * The line gap enters both the visible height and the per-line height, so both are recomputed
     * before the page is laid out again.
     */
    void setLineSpace(float space) {
        lineSpace = space;
        mLineSpaceSize = CommUtils.dpToPxInt(DEFAULT_LINE_SPACE_SIZE * space);
        calcVisibleHeight();
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize);
        curEndPos = curBeginPos;
        nextPage();
        SettingManager.getInstance().saveLineSpace(space);
    }

    float getParaSpace() {
        return paraSpace;
    }

    void setParaSpace(float space) {
        paraSpace = space;
        mParaSpaceSize = CommUtils.dpToPxInt(DEFAULT_PARA_SPACE_SIZE * space);
        curEndPos = curBeginPos;
        nextPage();
        SettingManager.getInstance().saveParaSpace(space);
    }

    float getVerticalSpace() {
        return verticalSpace;
    }

    void setVerticalSpace(float space) {
        verticalSpace = space;
        mVerticalSpaceSize = CommUtils.dpToPxInt(DEFAULT_VERTICAL_SPACE_SIZE * space);
        calcVisibleHeight();
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize);
        curEndPos = curBeginPos;
        nextPage();
        SettingManager.getInstance().saveVerticalSpace(space);
    }

    float getHorizonSpace() {
        return horizonSpace;
    }

    void setHorizonSpace(float space) {
        horizonSpace = space;
        mHorizonSpaceSize = CommUtils.dpToPxInt(DEFAULT_HORIZON_SPACE_SIZE * space);
        mVisibleWidth = mScreenWidth - mHorizonSpaceSize * 2;
        curEndPos = curBeginPos;
        nextPage();
        SettingManager.getInstance().saveHorizonSpace(space);
    }

    void setFontColor(int textColor, int chapterColor) {
        mPaint.setColor(textColor);
        mTitlePaint.setColor(chapterColor);
        mTitlePaint2.setColor(chapterColor);
    }

    int getFontSize() {
        return mFontSize;
    }

    /**
     * Font size does not enter the visible height, so only the line count and the layout are
     * redone.
     */
    void setFontSize(int fontsize) {
        mFontSize = CommUtils.dpToPxInt(fontsize);
        mPaint.setTextSize(mFontSize);
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpaceSize);
        curEndPos = curBeginPos;
        nextPage();
        SettingManager.getInstance().saveFontSize(fontsize);
    }

    //章节和分页处理
    ReaderStatus nextPage() {
        // NO_NEXT_PAGE needs both conditions: the last chapter is current and its last page has
        // been reached.
        if (!hasNextPage() && curEndPos >= mbBufferLen) {
            return ReaderStatus.NO_NEXT_PAGE;
        } else {
            tempChapter = currentChapter;
            tempBeginPos = curBeginPos;
            tempEndPos = curEndPos;
            // When the current chapter is exhausted it moves to the next chapter and starts its
            // page count from zero.
            if (curEndPos >= mbBufferLen) { //翻页大于总长度则加载下一章节
                currentChapter += 1;
                if (openBook(currentChapter, new int[]{0, 0}) == 0) { //下一章节加载失败
                    onLoadChapterFailure(currentChapter);
                    currentChapter -= 1;
                    curBeginPos = tempBeginPos;
                    curEndPos = tempEndPos;
                    return ReaderStatus.NEXT_CHAPTER_LOAD_FAILURE;
                } else {
                    // Set to 0 so the shared increment below makes the new chapter's first page
                    // number 1.
                    currentPage = 0;
                }
            } else {
                curBeginPos = curEndPos;
            }
            mLines.clear();
            mLines = pageDown();
            currentPage += 1;
            onPageChanged(currentChapter, currentPage);
            return ReaderStatus.LOAD_SUCCESS;
        }
    }

    /**
     * Opens the next chapter at offset 0 without laying out a page; openBook cleared mLines, so
     * the next draw paginates it. The pre-increment passes the new index, and it is undone on
     * failure.
     */
    public ReaderStatus loadNextChapter() {
        if (!hasNextPage()) {
            return ReaderStatus.NO_NEXT_PAGE;
        } else {
            if (openBook(++currentChapter, new int[]{0, 0}) == 0) { //下一章节加载失败
                onLoadChapterFailure(currentChapter);
                currentChapter -= 1;
                return ReaderStatus.NEXT_CHAPTER_LOAD_FAILURE;
            }
            return ReaderStatus.LOAD_SUCCESS;
        }
    }

    /**
     * The argument is a chapter number: for chapter 1 there is nothing before it, otherwise
     * chapter n - 1 is mapped through openPreBook, which leaves currentChapter unchanged.
     */
    public ReaderStatus loadPreChapter(int nextPage) {
        if (nextPage == 1) {
            return ReaderStatus.NO_PRE_PAGE;
        } else {
            if (openPreBook(nextPage - 1, new int[]{0, 0}) == 0) { //上一章节加载失败
                onLoadChapterFailure(nextPage - 1);
                return ReaderStatus.PRE_CHAPTER_LOAD_FAILURE;
            }
            return ReaderStatus.LOAD_SUCCESS;
        }
    }

    /**
     * Lays out the page after the current one into mNextLines and returns its lines joined with
     * the "@" markers kept, without moving the reading position. At the end of a chapter it
     * returns "".
     */
    String readNextPage() {
        if (!hasNextPage() && curEndPos >= mbBufferLen) {
            return "";
        } else {
            tempChapter = currentChapter;
            tempBeginPos = curBeginPos;
            tempEndPos = curEndPos;
            if (curEndPos >= mbBufferLen) { //已读到本章节末尾
                mNextLines.clear();
            } else {
                curBeginPos = curEndPos;
                mNextLines.clear();
                mNextLines = pageDown();
                // Puts back the offsets pageDown advanced, so the shown page and the next draw are
                // unaffected; mPageLineCount and mVisibleHeight stay as pageDown left them.
                curBeginPos = tempBeginPos;
                curEndPos = tempEndPos;
            }
            if (mNextLines != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String line : mNextLines) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * True while currentChapter is below the chapter count, regardless of the position within the
     * chapter.
     */
    boolean hasNextPage() {
        return currentChapter < chaptersList.size();
    }

    private void onPageChanged(int nextChapter, int nextPage) {
        if (listener != null) {
            listener.onPageChanged(nextChapter, nextPage);
        }
    }

    /**
     * Joins the first two lines of the current page, keeping any "@" marker.
     */
    String getTwoLines() {
        if (mLines == null || mLines.isEmpty()) {
            return "";
        } else {
            String firstLine = mLines.get(0);
            if (mLines.size() > 1) {
                firstLine += mLines.get(1);
            }
            return firstLine;
        }
    }

    String getPageContent() {
        if (mLines != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String line : mLines) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    public int getFileSize() {
        return mbBufferLen;
    }

    int getPageSize() {
        return curEndPos - curBeginPos + 1;
    }

    /**
     * Progress is the page end offset over the chapter's byte length, for example 3000 / 12000 =
     * 0.25.
     */
    double getPercent() {
        if (this.mbBufferLen == 0) {
            return 0; // 简单处理
        }
        return curEndPos * 1.0 / this.mbBufferLen;
    }

    /**
     * Turns a fraction into a byte offset in the current chapter, for example 0.5 of 12000 gives
     * 6000.
     */
    public void setPercent(double percent) {
        curEndPos = (int) (this.mbBufferLen * percent);
        if (curEndPos == 0) {
            nextPage();
        } else {
            // The offset may fall inside a paragraph. Paging forward, back and forward again lets
            // pageUp rebuild the page start from paragraph starts found by readPrevLine, so the
            // page shown begins at a wrapped-line boundary.
            nextPage();
            prevPage();
            nextPage();
        }
    }

    void setBackgroudBitmap(Bitmap bgBitmap) {
        this.mPageBackground = bgBitmap;
    }

    public void setReaderListener(ReaderListener readerListener) {
        this.listener = readerListener;
    }

    int getBattery() {
        return battery;
    }

    /**
     * Stores the level and renders a new battery image so the next drawReaderInfo shows it.
     */
    void setBattery(int i) {
        battery = i;
        convertBatteryBitmap();
    }

    /**
     * Renders the battery ProgressBar off screen, using the night or day drawable, into a bitmap
     * copied from its drawing cache.
     */
    private void convertBatteryBitmap() {
        // 创建对象
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final ProgressBar bar = (ProgressBar) inflater.inflate(R.layout.layout_battery_progress, null);
        // Night mode is read on every call, so the bitmap follows the current theme only after
        // setBattery runs again.
        if (SettingManager.getInstance().isNightMode()) {
            bar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.seekbar_battery_night_bg));
        } else {
            bar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.seekbar_battery_bg));
        }
        bar.setProgress(battery);
        bar.setDrawingCacheEnabled(true);
        // The view is never attached to a window, so it must be measured (exactly 26 × 14dp here)
        // and laid out by hand before a drawing cache can be built.
        bar.measure(View.MeasureSpec.makeMeasureSpec(CommUtils.dpToPxInt(26), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(CommUtils.dpToPxInt(14), View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        bar.buildDrawingCache();
        //回收上一张图片
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
            batteryBitmap = null;
        }
        // The cache is copied before it is destroyed on the next lines, and the old image has been
        // recycled first, so at most one battery bitmap is held.
        batteryBitmap = Bitmap.createBitmap(bar.getDrawingCache());
        bar.setDrawingCacheEnabled(false);
        bar.destroyDrawingCache();
    }

    /**
     * Recycles the background, battery and ad bitmaps and drops the references. Later draws then
     * skip the battery image and fill the background white until new bitmaps are set.
     */
    void recycle() {
        recyclePageBackgroumd();
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
        }
        batteryBitmap = null;
        if (AdvertBitmap != null && !AdvertBitmap.isRecycled()) {
            AdvertBitmap.recycle();
        }
        AdvertBitmap = null;
    }

    void recyclePageBackgroumd() {
        if (mPageBackground != null && !mPageBackground.isRecycled()) {
            mPageBackground.recycle();
        }
        mPageBackground = null;
    }
}
