/*
 * Full-screen reading view that keeps two screen-sized bitmaps, one for the page on screen and one
 * for the page coming next, and has a PageRenderer paint pages into them. Touches pass through a
 * fixed chain of modes: help overlay, menu bar, auto-scroll and a top strip. Anything left goes to
 * the subclass's handleEvent, which, with the draw hooks, decides how a page turn looks.
 * Auto-scroll is driven by a Handler that calls updateMove every 10 ms or later, moving a
 * horizontal line down the screen with the next page above it and the current page below. Most
 * settings changes go to the renderer and then repaint both bitmaps, but only once init has opened
 * the book and set isPrepared.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.read.R;
import com.android.read.reader.model.NovelChapter;
import com.android.read.utils.CommUtils;
import com.android.read.utils.NovelManager;
import com.android.read.utils.ReadApp;
import com.android.read.utils.ReaderUtils;
import com.android.read.utils.SettingManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseReadView extends View {
    private static final String TAG = "ReadWidget";
    /**
     * Screen size is read once in the constructor; every page bitmap, clip path and touch zone is
     * computed from these values.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * mCurrPageBitmap holds the page now on screen and mNextPageBitmap the page that a turn or
     * auto-scroll reveals; each is painted only through its matching canvas below.
     */
    protected Bitmap mCurrPageBitmap;
    protected Bitmap mNextPageBitmap;
    protected Canvas mCurrPageCanvas;
    protected Canvas mNextPageCanvas;

    /**
     * Drag offset from the down point for the current gesture, reset on each ACTION_DOWN; the
     * auto-scroll line is drawn at moveY plus touchMoveY, so a drag shifts it live before release
     * commits the offset.
     */
    protected float touchMoveX = 0;
    protected float touchMoveY = 0;

    /**
     * Down coordinates, truncated to whole pixels, used for drag offsets and for the tap distance
     * test.
     */
    protected float downX;
    protected float downY;

    protected Scroller mScroller;
    protected PageRenderer pageRenderer = null;
    /**
     * Set only when init opens the book successfully; setters check it before repainting, so
     * nothing is painted before a book is open.
     */
    public boolean isPrepared = false;

    /**
     * Screen fractions for the touch zones. The top ninth is the bar strip, so on a 1920 px tall
     * screen that is y up to about 213. The center rectangle drawn by the help overlay spans 25 to
     * 75 percent of the width and 25 to 62.5 percent of the height.
     */
    protected static final float TOUCH_AREA_TOP = 0.11111111f;
    protected static final float TOUCH_AREA_BOTTOM = 0.8888889f;
    protected static final float CENTER_AREA_LEFT = 0.25f;
    protected static final float CENTER_AREA_RIGHT = 0.75f;
    protected static final float CENTER_AREA_TOP = 0.25f;
    protected static final float CENTER_AREA_BOTTOM = 0.625f;

    protected static final float TOUCH_CANCEL_OFFSET = 1/12f;
    /**
     * A tap must stay within 10 px on both axes; if it lasts up to 1000 ms it is a click,
     * otherwise a long click.
     */
    protected static final float CLICK_DIS_OFFSET = 10f;
    protected static final int CLICK_TIME_OFFSET = 1000;

    protected static final float PAGE_SEP_LINE = 1 / 4f;
    private GradientDrawable lineDrawable;

    protected ReaderListener listener;

    protected Path mNextPath;
    protected Path mCurrPath;

    protected String bookId;
    protected String sourceId;
    /**
     * Auto-scroll line position in pixels from the top, kept between 0 and mScreenHeight; it goes
     * back to 0 each time a full page has been revealed.
     */
    private float moveY = 0;
    /**
     * Auto-scroll speed: each tick moves the line by step * 0.3 px. Step 10 gives 3 px per tick,
     * so at most about 300 px per second at the 10 ms interval, which is about 6.4 s for a 1920 px
     * page.
     */
    public static final int STEP_MIN = 1;
    public static final int STEP_MAX = 20;
    private int step = STEP_MIN;
    private int timeInterval = 10;

    /**
     * isAutoPlay marks an auto-scroll session; isPlayPaused halts ticks without ending it, because
     * updateMove returns before reposting while paused.
     */
    private boolean isAutoPlay = false;
    private boolean isPlayPaused = false;

    /**
     * True while the auto-scroll options are showing after pauseMove; while it is set, drags do
     * not move the line and a release does not resume ticking.
     */
    private boolean isAutoPlayOptionShow = false;

    protected long downTime = 0;
    protected long upTime = 0;

    protected boolean isTouching = false;
    protected boolean isCancel = false;

    /**
     * Decided on ACTION_DOWN only, so a gesture that starts in the top strip stays routed to the
     * bar even if it moves out.
     */
    private boolean isTouchTop = false;

    protected boolean isClickBottom = false;
    protected boolean isClickCenter = false;

    private boolean isBarShow = false;

    protected boolean isAllAreaFlip = false;

    protected boolean hasPrevLoad = false;
    protected boolean hasNextLoad = false;
    protected boolean isHelpShow = false;
    protected int showLoadAd = 0;

    /**
     * Created lazily by startMove and dropped by stopMove and onDetachedFromWindow; while it is
     * null, no tick can be queued.
     */
    private AutoPlayHandler handler;

    /**
     * Help overlay resources, created lazily by setHelpShow(true); drawHelpTips uses them without
     * null checks, so help must be turned on through setHelpShow.
     */
    private Bitmap mHelpMenu;
    private Bitmap mHelpPrev;
    private Bitmap mHelpNext;
    private Rect mHelpRect;
    private Paint mHelpPaint;
    private Paint mImagePaint;
    private Paint mLinePaint;

    /**
     * Allocates both screen-sized ARGB_8888 page bitmaps first. If either allocation throws,
     * construction returns early and leaves the canvases, scroller, paths and renderer unset,
     * which most later methods rely on.
     */
    public BaseReadView(Context context, String bookId, String sourceId,
                        List<NovelChapter> chapters, ReaderListener listener) {
        super(context);
        this.listener = listener;

        this.bookId = bookId;
        this.sourceId = sourceId;
        mScreenWidth = CommUtils.getScreenWidth(context);
        mScreenHeight = CommUtils.getRealScreenHeight(context);

        try {
            mCurrPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                    Bitmap.Config.ARGB_8888);
            mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return;
        }
        mCurrPageCanvas = new Canvas(mCurrPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);

        mScroller = new Scroller(getContext());
        // Vertical gradient that drawMoveLine paints as the 30 px band under the auto-scroll line.
        lineDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-1870100344, -2138535800, 1351125128, 545818760, 8947848});
        lineDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mNextPath = new Path();
        mCurrPath = new Path();

        // The renderer holds the book, pagination and style state; this view only tells it which
        // canvas to paint. isNeedLoadAllContent is read once, here.
        pageRenderer = new PageRenderer(getContext(), bookId, sourceId, chapters,
                isNeedLoadAllContent());
        pageRenderer.setReaderListener(listener);
        // Restores the saved auto-scroll speed.
        step = SettingManager.getInstance().getPlayStep();
    }

    public void setTopMargin(int mTopMargin) {
        pageRenderer.setTopMargin(mTopMargin);
    }

    public void setLeftMargin(int mLeftMargin) {
        pageRenderer.setLeftMargin(mLeftMargin);
    }

    /**
     * Opens the book at the saved progress and paints the first page. It is synchronized and
     * guarded by isPrepared, so calls after a success do nothing. A failed open leaves isPrepared
     * false, so init can run again.
     */
    public synchronized void init(int type) {
        if (isPrepared) {
            return;
        }
        pageRenderer.recyclePageBackgroumd();
        // A custom color becomes a solid RGB_565 bitmap of screen size; if that allocation fails,
        // null is passed on as the background.
        if (SettingManager.getInstance().isChooseCustomColor()) {
            Bitmap bmp = null;
            try {
                bmp = Bitmap.createBitmap(CommUtils.getScreenWidth(ReadApp.getContext()),
                        CommUtils.getScreenHeight(ReadApp.getContext()), Bitmap.Config.RGB_565);
            } catch (Exception e) {
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;

            if (bmp != null) {
                bmp.eraseColor(SettingManager.getInstance().getCustomBgColor());
            }
            pageRenderer.setBackgroudBitmap(bmp);
        } else {
            pageRenderer.setBackgroudBitmap(ThemeManager.getDrawable(type));
        }
        // Saved progress is a three-value array: index 0 is the chapter, and indexes 1 and 2 go to
        // openBook as the position within it.
        int[] position = SettingManager.getInstance().getReadProgress(bookId);
        int errorCode = pageRenderer.openBook(position[0], new int[]{position[1], position[2]});
        // A return of 0 counts as failure: the stored file for that chapter is deleted before the
        // listener hears of it, and isPrepared stays false.
        if (errorCode == 0) {
            File chapterFile = NovelManager.getInstance().getChapterFile(bookId, sourceId, position[0]);
            if (chapterFile != null) {
                ReaderUtils.deleteFile(chapterFile);
            }
            listener.onLoadChapterFailure(position[0]);
            return;
        }
        // Only the current-page bitmap is painted here; postInvalidate schedules onDraw and may be
        // called off the UI thread.
        pageRenderer.draw(mCurrPageCanvas);
        postInvalidate();
        isPrepared = true;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isPlayPaused() {
        return isPlayPaused;
    }

    /**
     * Starts auto-scroll. The renderer moves one page ahead, that page is drawn into the next
     * bitmap, and the first tick is sent at once. A call while already running is ignored; with no
     * next page, onNextEnd fires and nothing starts.
     */
    public void startMove() {
        if (isAutoPlay()) {
            return;
        }
        if (pageRenderer.hasNextPage()) {
            loadNext();
            if (handler == null) {
                handler = new AutoPlayHandler(this);
            }
            isAutoPlay = true;
            isPlayPaused = false;
            isAutoPlayOptionShow = false;
            handler.sendEmptyMessage(0);
        } else {
            listener.onNextEnd();
        }

    }

    /**
     * Advances the renderer and paints the new page into the next bitmap; on any status other than
     * LOAD_SUCCESS the next bitmap keeps its old contents.
     */
    protected void loadNext() {
        if (pageRenderer.nextPage() == ReaderStatus.LOAD_SUCCESS) {
            pageRenderer.draw(mNextPageCanvas);
        }
    }

    /**
     * One auto-scroll tick, run from AutoPlayHandler. It moves the line, asks for a redraw and
     * queues the following tick before checking for the end of the page.
     */
    void updateMove() {
        if (isPlayPaused) {
            return;
        }
        moveY += (step * 0.3);
        postInvalidate();
        if (handler != null && isAutoPlay()) {
            handler.sendEmptyMessageDelayed(0, timeInterval);
        }
        // When the line reaches the bottom, the next page is fully shown. The renderer already
        // points at it after loadNext, so painting the current canvas promotes it. Then loadNext
        // moves ahead again, or at the last page auto-scroll stops; stopMove also removes the tick
        // queued above.
        if (moveY >= mScreenHeight) {
            moveY = 0;
            pageRenderer.draw(mCurrPageCanvas);
            if (pageRenderer.hasNextPage()) {
                loadNext();
            } else {
                stopMove();
                listener.onNextEnd();
            }
        }
    }


    /**
     * Raises the speed by one, clamped at STEP_MAX (20), and saves it so a new view starts with
     * it; speedDown does the same downward to STEP_MIN (1). The change applies from the next tick.
     */
    public void speedUp() {
        step++;
        if (step >= STEP_MAX) {
            step = STEP_MAX;
        }
        SettingManager.getInstance().savePlayStep(step);
    }

    public void speedDown() {
        step--;
        if (step <= STEP_MIN) {
            step = STEP_MIN;
        }
        SettingManager.getInstance().savePlayStep(step);
    }

    public int getStep() {
        return step;
    }

    /**
     * Halts ticking without ending the session: the next updateMove returns before reposting, so
     * the loop ends.
     */
    public void pauseMove() {
        isPlayPaused = true;
        isAutoPlayOptionShow = true;
    }

    /**
     * Restarts the tick loop with a new delayed message; after stopMove the handler is null and
     * nothing happens.
     */
    public void resumeMove() {
        isAutoPlayOptionShow = false;
        isPlayPaused = false;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, timeInterval);
        }
    }

    /**
     * Ends auto-scroll: pending ticks are removed, the handler is dropped, the line goes back to
     * the top, and the current page is repainted without any leftover drag offset. isPlayPaused is
     * left as it is; startMove clears it.
     */
    public void stopMove() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        isAutoPlay = false;
        moveY = 0;
        pageRenderer.draw(mCurrPageCanvas);
        resetTouchPoint();
        postInvalidate();
    }

    /**
     * Records timing and drag offsets for every event first, so they are current whichever mode
     * handles the event. Modes are then tried in a fixed order: help overlay, bar, auto-scroll,
     * top strip. Each mode consumes the whole gesture, and only what falls through reaches
     * handleEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) (event.getX());
                downY = (int) (event.getY());
                touchMoveX = 0;
                touchMoveY = 0;
                isTouching = true;
                // Lets the subclass stop any page-turn animation still running when a new touch
                // starts.
                abortAnimation();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                isTouching = false;
                break;

            case MotionEvent.ACTION_MOVE:

                int x = (int) (event.getX());
                int y = (int) (event.getY());
                touchMoveX = x - downX;
                touchMoveY = y - downY;
                break;

            case MotionEvent.ACTION_CANCEL:
                upTime = System.currentTimeMillis();
                isTouching = false;
                break;
        }
        // With help shown, every event is swallowed and a release reports onTipsClick.
        if (isHelpShow) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onTipsClick();
            }
            return true;
        }
        // With the bar shown, a release calls onFlip and no page is turned.
        if (isBarShow) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onFlip();
            }
            return true;
        }
        if (isAutoPlay) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // s is the press duration in milliseconds; disX and disY are the distance from
                    // the down point, for the click test below.
                    int s = (int) (upTime - downTime);
                    int upX = (int) (event.getX());
                    int upY = (int) (event.getY());
                    int disX = (int) Math.abs(upX - downX);
                    int disY = (int) Math.abs(upY - downY);
                    // Commits the drag into the line position and resumes ticking. For example,
                    // moveY 500 with a 200 px upward drag gives 300, and results are clamped to 0
                    // and mScreenHeight. This is skipped while options are showing, so the pause
                    // holds.
                    if (!isAutoPlayOptionShow) {
                        moveY = (int) (moveY + touchMoveY);
                        if (moveY <= 0) {
                            moveY = 0;
                        } else if (moveY >= mScreenHeight) {
                            moveY = mScreenHeight;
                        }
                        isPlayPaused = false;
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, timeInterval);
                        }
                        resetTouchPoint();
                        postInvalidate();
                    }
                    // A short, still press is a click and a long one a long click; both call
                    // onPlayClick during auto-scroll, and this runs even after the resume above.
                    if (disX <= CLICK_DIS_OFFSET && disY <= CLICK_DIS_OFFSET) {
                        if (s <= CLICK_TIME_OFFSET) {
                            onClick();
                        } else {
                            onLongClick();
                        }
                    }
                    break;
                // Dragging pauses ticking so the line follows the finger through touchMoveY; with
                // options shown, the offset is cleared on every move, so the line stays put.
                case MotionEvent.ACTION_MOVE:
                    isPlayPaused = true;
                    if (isAutoPlayOptionShow) {
                        resetTouchPoint();
                    }
                    postInvalidate();
                    break;
            }
            return true;
        }
        // Outside the other modes, a gesture starting in the top ninth of the screen reports
        // onBarAreaClick on release and never reaches the subclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchTop = (event.getY() <= mScreenHeight * TOUCH_AREA_TOP);
        }
        if (isTouchTop) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onBarAreaClick();
            }
            return true;
        }
        return handleEvent(event);
    }

    protected abstract boolean handleEvent(MotionEvent event);

    /**
     * Paints in layer order: next page at the bottom, current page over it, then the shadow and
     * back hooks, the auto-scroll line, and last the help overlay over everything. calcPoints runs
     * first so subclasses can compute geometry for the hooks after it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        calcPoints();
        drawNextPage(canvas);
        drawCurrentPage(canvas);
        drawCurrentPageShadow(canvas);
        drawCurrentPageBack(canvas);
        drawMoveLine(canvas);
        drawHelpTips(canvas);
    }

    protected void calcPoints() {

    }

    protected abstract void drawNextPage(Canvas canvas);

    /**
     * Auto-scroll helper that clips to the band from the top down to the line at moveY plus
     * touchMoveY and shows the next page there; save and restore keep the clip out of later
     * layers.
     */
    protected void drawMoveNext(Canvas canvas) {

        canvas.save();
        mNextPath.reset();
        mNextPath.moveTo(0, 0);
        mNextPath.lineTo(0, moveY+touchMoveY);

        mNextPath.lineTo(mScreenWidth, moveY+touchMoveY);
        mNextPath.lineTo(mScreenWidth, 0);
        mNextPath.lineTo(0, 0);
        mNextPath.close();
        canvas.clipPath(mNextPath);
        canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        canvas.restore();
    }

    protected abstract void drawCurrentPage(Canvas canvas);

    /**
     * Counterpart of drawMoveNext that shows the current page from the line down to the bottom, so
     * together the two fill the screen with the boundary at the line.
     */
    protected void drawMoveCurrent(Canvas canvas) {
        canvas.save();
        mCurrPath.reset();
        mCurrPath.moveTo(0, moveY+touchMoveY);
        mCurrPath.lineTo(0, mScreenHeight);

        mCurrPath.lineTo(mScreenWidth, mScreenHeight);
        mCurrPath.lineTo(mScreenWidth, moveY+touchMoveY);
        mCurrPath.lineTo(0, moveY+touchMoveY);
        mCurrPath.close();
        canvas.clipPath(mCurrPath);
        canvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
        canvas.restore();
    }

    protected void drawReadInfo(Canvas canvas) {
        pageRenderer.drawChapterTiltle(canvas);
        pageRenderer.drawReaderInfo(canvas);
    }

    protected void drawCurrentPageBack(Canvas canvas) {

    }

    protected abstract void drawCurrentPageShadow(Canvas canvas);

    /**
     * Draws the gradient band, 30 px tall, starting at the line; only during auto-scroll.
     */
    protected void drawMoveLine(Canvas canvas) {
        if (isAutoPlay()) {
            canvas.save();
            lineDrawable.setBounds(0, (int) (moveY+touchMoveY ),
                    (int) mScreenWidth, (int) (moveY+touchMoveY+30));
            lineDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Dims the screen and draws guides over the touch zones, with icons centered in each. Requires
     * setHelpShow(true) to have created the bitmaps and paints.
     */
    protected void drawHelpTips(Canvas canvas) {
        if (isHelpShow) {
            canvas.save();
            mHelpRect.set(0, 0, mScreenWidth, mScreenHeight);
            mHelpPaint.setColor(Color.parseColor("#BB000000"));
            mHelpPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mHelpRect, mHelpPaint);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setAntiAlias(true);
            mLinePaint.setStrokeWidth(5);
            mLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            mLinePaint.setColor(Color.LTGRAY);
            // Dashed vertical line at a quarter of the width, from below the top strip to the
            // bottom, between the left previous-page zone and the next-page zone.
            canvas.drawLine(mScreenWidth * CENTER_AREA_LEFT, mScreenHeight * TOUCH_AREA_TOP,
                    mScreenWidth * CENTER_AREA_LEFT, mScreenHeight, mLinePaint);
            // In all-area mode the guide adds top and bottom strips, each with a menu icon. On a
            // 1080 x 1920 screen, the bottom strip starts near y 1707 and its icon is centered
            // near y 1813.
            if (isAllAreaFlip) {
                mLinePaint.setColor(Color.WHITE);
                canvas.drawLine(0, mScreenHeight * TOUCH_AREA_TOP,
                        mScreenWidth, mScreenHeight * TOUCH_AREA_TOP, mLinePaint);

                canvas.drawLine(0, mScreenHeight * TOUCH_AREA_BOTTOM,
                        mScreenWidth, mScreenHeight * TOUCH_AREA_BOTTOM, mLinePaint);

                mImagePaint.setFilterBitmap(true);
                mImagePaint.setDither(true);
                PointF topCenter = new PointF(mScreenWidth / 2f, (mScreenHeight * TOUCH_AREA_TOP) / 2f);
                PointF bottomCenter = new PointF(mScreenWidth / 2f, mScreenHeight * TOUCH_AREA_BOTTOM + (mScreenHeight * (1 - TOUCH_AREA_BOTTOM)) / 2f);
                canvas.drawBitmap(mHelpMenu, topCenter.x - mHelpMenu.getWidth() / 2f, topCenter.y - mHelpMenu.getHeight() / 2f, mImagePaint);
                canvas.drawBitmap(mHelpMenu, bottomCenter.x - mHelpMenu.getWidth() / 2f, bottomCenter.y - mHelpMenu.getHeight() / 2f, mImagePaint);

                // Prev icon centered in the left quarter (x 135 on a 1080 px screen) and next icon
                // centered in the other three quarters (x 675), both at mid height.
                canvas.drawBitmap(mHelpPrev, (mScreenWidth * CENTER_AREA_LEFT) / 2f - mHelpPrev.getWidth() / 2f, mScreenHeight / 2 - mHelpPrev.getHeight() / 2f, mImagePaint);
                canvas.drawBitmap(mHelpNext, mScreenWidth * CENTER_AREA_LEFT + (mScreenWidth * (1 - CENTER_AREA_LEFT)) / 2f - mHelpNext.getWidth() / 2f, mScreenHeight / 2 - mHelpNext.getHeight() / 2f, mImagePaint);
            } else {
                mLinePaint.setColor(Color.WHITE);
                canvas.drawLine(0, mScreenHeight * TOUCH_AREA_TOP,
                        mScreenWidth, mScreenHeight * TOUCH_AREA_TOP, mLinePaint);

                // Otherwise a center rectangle is outlined, 270 to 810 by 480 to 1200 on a 1080 x
                // 1920 screen, with a menu icon inside it and another in the top strip.
                canvas.drawRect(mScreenWidth * CENTER_AREA_LEFT, mScreenHeight * CENTER_AREA_TOP, mScreenWidth * CENTER_AREA_RIGHT, mScreenHeight * CENTER_AREA_BOTTOM, mLinePaint);
                PointF topCenter = new PointF(mScreenWidth / 2f, (mScreenHeight * TOUCH_AREA_TOP) / 2f);
                canvas.drawBitmap(mHelpMenu, topCenter.x - mHelpMenu.getWidth() / 2f, topCenter.y - mHelpMenu.getHeight() / 2f, mImagePaint);
                canvas.drawBitmap(mHelpMenu, mScreenWidth * CENTER_AREA_LEFT + (mScreenWidth * (CENTER_AREA_RIGHT - CENTER_AREA_LEFT)) / 2f - mHelpMenu.getWidth() / 2f, mScreenHeight * CENTER_AREA_TOP + (mScreenHeight * (CENTER_AREA_BOTTOM - CENTER_AREA_TOP)) / 2f - mHelpMenu.getHeight() / 2f, mImagePaint);
                // Prev and next icons sit at 81.25 percent of the height, below the center
                // rectangle.
                canvas.drawBitmap(mHelpPrev, (mScreenWidth * CENTER_AREA_LEFT) / 2f - mHelpPrev.getWidth() / 2f, mScreenHeight * 0.8125f - mHelpPrev.getHeight() / 2f, mImagePaint);
                canvas.drawBitmap(mHelpNext, mScreenWidth * CENTER_AREA_LEFT + (mScreenWidth * (1 - CENTER_AREA_LEFT)) / 2f - mHelpNext.getWidth() / 2f, mScreenHeight * 0.8125f - mHelpNext.getHeight() / 2f, mImagePaint);
            }
            canvas.restore();
        }
    }

    protected void startAnimation() {

    }

    protected abstract void abortAnimation();

    protected abstract void restoreAnimation();

    protected void onClick() {
        if (isAutoPlay) {
            listener.onPlayClick();
        }
    }

    protected void onLongClick() {
        if (isAutoPlay) {
            listener.onPlayClick();
        }
    }

    /**
     * Subclass hook, read once in the constructor and passed to the renderer.
     */
    protected boolean isNeedLoadAllContent() {
        return false;
    }

    /**
     * Reports whether the space below the page text fits a full-width 16:9 box plus 50 px. For
     * example, width 1080 gives a 607 px box, so on a 1920 px screen the text must be shorter than
     * 1263 px.
     */
    public boolean isAvaHeightShowAd() {
        int adHeight = (mScreenWidth * 9) / 16;
        return (mScreenHeight - pageRenderer.getCurrentTextHeight()) > (adHeight + 50);
    }

    protected void resetTouchPoint() {
        touchMoveX = 0;
        touchMoveY = 0;
    }

    /**
     * Swaps in the theme background only when a bitmap is found for the type, but saves the type
     * either way; once prepared, both bitmaps are repainted with the current page.
     */
    public synchronized void setTheme(int type) {
        Bitmap bg = ThemeManager.getDrawable(type);
        if (bg != null) {

            pageRenderer.recyclePageBackgroumd();

            pageRenderer.setBackgroudBitmap(bg);
            if (isPrepared) {
                pageRenderer.draw(mCurrPageCanvas);
                pageRenderer.draw(mNextPageCanvas);
                this.postInvalidate();
            }
        }
        SettingManager.getInstance().saveReadTheme(type);
    }

    /**
     * Same pattern as the style setters below: clear any drag offset so the repaint is not
     * shifted, apply the setting, then repaint both bitmaps with the current page if a book is
     * open.
     */
    public synchronized void setTextColor(int color) {
        resetTouchPoint();
        pageRenderer.setTextColor(color);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setTitleColor(int color) {
        resetTouchPoint();
        pageRenderer.setTitleColor(color);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    /**
     * Builds a solid background bitmap of the given color; if the allocation fails, the existing
     * background stays.
     */
    public synchronized void changeBgColor(int color) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(CommUtils.getScreenWidth(ReadApp.getContext()),
                    CommUtils.getScreenHeight(ReadApp.getContext()), Bitmap.Config.RGB_565);
        } catch (Exception e) {
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;

        if (bmp != null) {
            bmp.eraseColor(color);
            pageRenderer.recyclePageBackgroumd();
            pageRenderer.setBackgroudBitmap(bmp);
            if (isPrepared) {
                pageRenderer.draw(mCurrPageCanvas);
                pageRenderer.draw(mNextPageCanvas);
                this.postInvalidate();
            }
        }
    }

    /**
     * Opens the chapter at its start and repaints both bitmaps; unlike init and setPosition, the
     * openBook result is not checked here.
     */
    public void jumpToChapter(int chapterIndex) {
        resetTouchPoint();
        pageRenderer.openBook(chapterIndex, new int[]{0, 0});
        pageRenderer.draw(mCurrPageCanvas);
        pageRenderer.draw(mNextPageCanvas);
        this.postInvalidate();
    }

    /**
     * Turns one page without animation. NO_NEXT_PAGE calls onNextEnd, then onBookEnd; any status
     * other than that or LOAD_SUCCESS leaves the view as it is.
     */
    public void nextPage() {
        ReaderStatus readerStatus = pageRenderer.nextPage();
        if (readerStatus == ReaderStatus.NO_NEXT_PAGE) {
            if (listener != null) {
                listener.onNextEnd();
                listener.onBookEnd();
            }
        } else if (readerStatus == ReaderStatus.LOAD_SUCCESS) {
            if (isPrepared) {
                pageRenderer.draw(mCurrPageCanvas);
                pageRenderer.draw(mNextPageCanvas);
                this.postInvalidate();
            }
        }
    }

    /**
     * Mirror of nextPage; at the first page only onPrevEnd is called.
     */
    public void prevPage() {
        ReaderStatus readerStatus = pageRenderer.prevPage();
        if (readerStatus == ReaderStatus.NO_PRE_PAGE) {
            if (listener != null) {
                listener.onPrevEnd();
            }
        } else if (readerStatus == ReaderStatus.LOAD_SUCCESS) {
            if (isPrepared) {
                pageRenderer.draw(mCurrPageCanvas);
                pageRenderer.draw(mNextPageCanvas);
                this.postInvalidate();
            }
        }
    }

    public synchronized void setFontSize(int size) {
        resetTouchPoint();
        pageRenderer.setFontSize(size);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setIndent(int num) {
        resetTouchPoint();
        pageRenderer.setIndent(num);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setLineSpace(float size) {
        resetTouchPoint();
        pageRenderer.setLineSpace(size);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setParaSpace(float size) {
        resetTouchPoint();
        pageRenderer.setParaSpace(size);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setVerticalSpace(float space) {
        resetTouchPoint();
        pageRenderer.setVerticalSpace(space);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setHorizonSpace(float space) {
        resetTouchPoint();
        pageRenderer.setHorizonSpace(space);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void setFontText(int normal, int title) {
        resetTouchPoint();
        pageRenderer.setFontColor(normal, title);
        if (isPrepared) {
            pageRenderer.draw(mCurrPageCanvas);
            pageRenderer.draw(mNextPageCanvas);
            this.postInvalidate();
        }
    }

    /**
     * The battery level is always stored, but the repaint waits while a finger is down or
     * auto-scroll runs, because a repaint then would replace the bitmap the animation is showing.
     */
    public synchronized void updateBattery(int level) {
        pageRenderer.setBattery(level);
        if (isPrepared && !isTouching && !isAutoPlay) {
            pageRenderer.draw(mCurrPageCanvas);
            this.postInvalidate();
        }
    }

    public synchronized void updateTime() {
        if (isPrepared && !isTouching && !isAutoPlay) {
            pageRenderer.draw(mCurrPageCanvas);
            this.postInvalidate();
        }

    }

    /**
     * Same open-and-paint path as init, but without the isPrepared guard and without deleting the
     * chapter file on failure.
     */
    public synchronized void setPosition(int[] position) {
        int errorCode = pageRenderer.openBook(position[0], new int[]{position[1], position[2]});
        if (errorCode == 0) {
            listener.onLoadChapterFailure(position[0]);
            return;
        }
        pageRenderer.draw(mCurrPageCanvas);
        pageRenderer.draw(mNextPageCanvas);
        this.postInvalidate();
    }

    public boolean isHelpShow() {
        return isHelpShow;
    }

    /**
     * Only true loads resources, and only those still null, so repeated toggling reuses them;
     * false just hides the overlay.
     */
    public void setHelpShow(boolean helpShow) {
        isHelpShow = helpShow;
        if (helpShow) {
            if (mHelpMenu == null) {
                mHelpMenu = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_help_menu)).getBitmap();
            }
            if (mHelpPrev == null) {
                mHelpPrev = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_help_prev)).getBitmap();
            }
            if (mHelpNext == null) {
                mHelpNext = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_help_next)).getBitmap();
            }
            if (mHelpRect == null) {
                mHelpRect = new Rect();
            }
            if (mHelpPaint == null) {
                mHelpPaint = new Paint();
            }
            if (mLinePaint == null) {
                mLinePaint = new Paint();
            }
            if (mImagePaint == null) {
                mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
        }
    }

    public boolean isBarShow() {
        return isBarShow;
    }

    public void setBarShow(boolean barShow) {
        isBarShow = barShow;
    }

    public boolean isAllAreaFlip() {
        return isAllAreaFlip;
    }

    public void setAllAreaFlip(boolean allAreaFlip) {
        isAllAreaFlip = allAreaFlip;
    }

    public int getBattery() {
        return pageRenderer.getBattery();
    }

    public int getFontSize() {
        return pageRenderer.getFontSize();
    }

    public float getLineSpace() {
        return pageRenderer.getLineSpace();
    }

    public float getParaSpace() {
        return pageRenderer.getParaSpace();
    }

    public float getVerticalSpace() {
        return pageRenderer.getVerticalSpace();
    }

    public float getHorizonSpace() {
        return pageRenderer.getHorizonSpace();
    }

    public double getChapterProgress() {
        return pageRenderer.getPercent();
    }

    public String getChapterTitle() {
        return pageRenderer.getChapterTitle();
    }

    /**
     * Moves to a fraction of the chapter and repaints both bitmaps, without checking isPrepared.
     */
    public void setChapterProgress(double percent) {
        pageRenderer.setPercent(percent);
        pageRenderer.draw(mCurrPageCanvas);
        pageRenderer.draw(mNextPageCanvas);
        this.postInvalidate();
    }

    /**
     * Strips every '@' from the renderer's text.
     */
    public String getTwoLines() {
        return pageRenderer.getTwoLines().replaceAll("@", "");
    }

    public int getPageSize() {
        return pageRenderer.getPageSize();
    }

    public int getFileSize() {
        return pageRenderer.getFileSize();
    }

    public int[] getReadPosition() {
        return pageRenderer.getPosition();
    }

    public String getPageContent() {
        return pageRenderer.getPageContent();
    }

    public String getTtsPageContent() {
        return pageRenderer.getTtsPageContent();
    }

    public String getNextPageContent() {
        return pageRenderer.readNextPage();
    }

    /**
     * Frees renderer resources and both page bitmaps, skipping any already recycled, and nulls the
     * bitmap fields.
     */
    public void recycle() {
        if (pageRenderer != null) {
            pageRenderer.recycle();
        }
        if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
            mCurrPageBitmap.recycle();
        }
        mCurrPageBitmap = null;
        if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
        }
        mNextPageBitmap = null;
    }

    /**
     * Stops ticks before recycling, so no queued updateMove can paint into a recycled bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        isAutoPlay = false;
        recycle();
        super.onDetachedFromWindow();
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive; once the
     * reference is cleared, a tick does nothing. It uses the no-argument Handler constructor, so
     * it runs on the looper of the thread that calls startMove.
     */
    private static class AutoPlayHandler extends Handler {
        private WeakReference<BaseReadView> weakref;

        AutoPlayHandler(BaseReadView view) {
            weakref = new WeakReference<>(view);
        }

        /**
         * Only what 0 is handled; each such message is one auto-scroll tick.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    BaseReadView view = weakref.get();
                    if (view != null) {
                        view.updateMove();
                    }
                    break;
            }
        }
    }
}
