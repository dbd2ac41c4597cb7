/*
 * Implements a vertical scroll reading mode on top of BaseReadView, where dragging shifts two page
 * bitmaps up or down by scrollDistance instead of running a flip animation. onTouchMove adds up
 * the finger's vertical steps. Whenever the offset is zero, it asks pageRenderer for the next or
 * previous page, draws that page into mNextPageCanvas and records the outcome in hasNextLoad or
 * hasPrevLoad. drawCurrentPage and drawNextPage then clip each bitmap to its share of the content
 * area between the top and bottom margins. onTouchUp turns short, still touches into taps or long
 * presses, and reports a book end when a drag found no page.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.android.read.reader.model.NovelChapter;

import java.util.List;

public class ScrollWidget extends BaseReadView {

    private static final String TAG = "ScrollWidget";

    /**
     * Signed vertical offset of the current page in pixels: negative while dragging up toward the
     * next page, positive while dragging down toward the previous one, and zero when no
     * neighbouring page is partly shown.
     */
    private int scrollDistance = 0;
    private int lastMoveY = 0; //上次滑动的y
    private Paint pathPaint = new Paint();

    public ScrollWidget(Context mContext, String bookSource, String bookCode, List<NovelChapter> chapterList, ReaderListener callback) {
        super(mContext, bookSource, bookCode, chapterList, callback);
    }

    @Override
    public synchronized void init(int theme) {
        // Clears the offset and both load flags before the base class sets up, so nothing left
        // from an earlier drag carries into the reinitialized view.
        resetScroll();
        super.init(theme);
    }

    @Override
    protected boolean handleEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Every action is reported as handled, including actions this switch ignores, such as
        // ACTION_CANCEL.
        return true;
    }

    // 手势点击按下
    private void onTouchDown(MotionEvent event) {
        resetState();//重置状态

        // Starting point for the per-move steps computed in onTouchMove.
        lastMoveY = (int) event.getY();
    }

    // 手势触摸移动
    private void onTouchMove(MotionEvent event) {
        int y = (int) event.getY();
        int offsetY = y - lastMoveY;// >0 向下  <0 向上
        // Stored at once so the next move measures only its own step; for example, positions 500,
        // 480, 470 give steps of -20 and then -10.
        lastMoveY = y;

        if (offsetY != 0) {

            // Once the offset spans a whole content height (screen height minus both margins, e.g.
            // 1920 - 2*40 = 1840), the incoming page has fully replaced the old one. The offset
            // restarts at zero, both flags clear so the next step loads afresh, and the renderer's
            // page is drawn as the new current page.
            if (Math.abs(scrollDistance) >= (mScreenHeight - pageRenderer.getContentMargin() * 2)) {
                scrollDistance = 0;
                hasPrevLoad = false;
                hasNextLoad = false;
                pageRenderer.draw(mCurrPageCanvas);
            }

            // Pages are fetched only at zero offset, that is, at the start of a drag or after the
            // offset is clamped back to zero. The sign of touchMoveY is first made to follow this
            // step, so reversing direction switches which neighbour is fetched.
            if (scrollDistance == 0) {
                if (touchMoveY < 0) {//touchMoveY为负，且滑动方向为下(offsetY>0)时，把其置为正值
                    if (offsetY > 0) {
                        touchMoveY = Math.abs(touchMoveY);
                    }
                } else if (touchMoveY > 0) {
                    if (offsetY < 0) {
                        touchMoveY *= -1;//滑动方向向上,要看下一页，把正值变负
                    }
                }
                ReaderStatus canClick;
                if (touchMoveY < 0) {//向上滑动，加载下一页
                    if (!hasNextLoad) {//必须在滑动方向上尚未load过
                        canClick = pageRenderer.nextPage();//尝试读取滑动方向的下一页
                        if (canClick == ReaderStatus.LOAD_SUCCESS) {
                            if (hasPrevLoad) {//之前已加载过上一页，先恢复当前页再取下一页
                                pageRenderer.draw(mCurrPageCanvas);
                                canClick = pageRenderer.nextPage();
                                hasPrevLoad = false;
                                // If the second step fails, no next page is marked loaded, and the
                                // check below stops the move.
                                if (canClick != ReaderStatus.LOAD_SUCCESS) {
                                    hasNextLoad = false;
                                }
                            }
                            if (canClick == ReaderStatus.LOAD_SUCCESS) {
                                pageRenderer.draw(mNextPageCanvas);//mNextPageCanvas为加载的下一页内容
                                hasNextLoad = true;//标记已经执行过该操作
                            }
                        } else {
                            hasNextLoad = false;
                        }
                    }
                } else if (touchMoveY > 0) {
                    if (!hasPrevLoad) {
                        canClick = pageRenderer.prevPage();
                        if (canClick == ReaderStatus.LOAD_SUCCESS) {
                            // Mirror of the next-page case: a loaded next page is undone by
                            // redrawing the current page first, and a second step back then
                            // fetches the real previous page.
                            if (hasNextLoad) {
                                pageRenderer.draw(mCurrPageCanvas);
                                canClick = pageRenderer.prevPage();
                                hasNextLoad = false;
                                if (canClick != ReaderStatus.LOAD_SUCCESS) {
                                    hasPrevLoad = false;
                                }
                            }
                            if (canClick == ReaderStatus.LOAD_SUCCESS) {
                                pageRenderer.draw(mNextPageCanvas);
                                hasPrevLoad = true;
                            }
                        } else {
                            hasPrevLoad = false;
                        }
                    }
                }

                // With no page in the drag direction, the move returns before scrollDistance
                // changes. The content stays put, and the zero offset lets onTouchUp report the
                // end.
                if (touchMoveY < 0) {
                    if (!hasNextLoad) return;
                }
                if (touchMoveY > 0) {
                    if (!hasPrevLoad) return;
                }
            }

            // A step that would cross zero stops at zero instead; for example, an offset of 5 with
            // a step of -8 gives (-3)*5 < 0, so the offset becomes 0 and the next move re-enters
            // the fetch branch.
            if ((scrollDistance + offsetY) * scrollDistance < 0) {//正负号变化时归零
                scrollDistance = 0;
            } else {
                scrollDistance += offsetY;
            }

            // Redraws only when a neighbouring page exists to show.
            if (hasPrevLoad || hasNextLoad) {//已加载上一页或下一页时重绘
                postInvalidate();
            }
        }
    }

    // 手势抬起
    private void onTouchUp(MotionEvent event) {
        int duration = (int) (upTime - downTime);
        int upX = (int) event.getX();
        int upY = (int) event.getY();
        int xOffset = (int) Math.abs((upX - downX));
        int yOffset = (int) Math.abs((upY - downY));

        // 点击在屏幕底部
        isClickBottom = downY >= 0.8888889f * mScreenHeight;
        // 点击在屏幕中间
        isClickCenter = downX >= 0.25f * mScreenWidth && downX <= 0.75f * mScreenWidth && downY >= 0.25f * mScreenHeight && downY <= 0.625f * mScreenHeight;

        // A touch counts as a tap only if it moved at most 10 pixels on each axis. On a 1080x1920
        // screen the bottom area starts at y ≈ 1706.7, and the centre area spans x 270-810 and y
        // 480-1200. isAllAreaFlip decides which of the two areas opens the bar; a tap anywhere
        // else goes to onClick.
        if (xOffset <= 10 && yOffset <= 10) {
            if (duration <= 1000) { //超过1秒视为长按
                if ((isAllAreaFlip && isClickBottom) || (!isAllAreaFlip && isClickCenter)) {//单点击
                    listener.onBarAreaClick();
                } else {
                    onClick();
                }
            } else {
                onLongClick();
            }
        } else { //连续翻页
            // If a drag ends at zero offset, no page was shown in that direction. The listener is
            // told which end was reached. The drag direction decides which end is checked.
            if (scrollDistance == 0) {//并对未加载到的上下页补上监听
                if (touchMoveY > 0 && !hasPrevLoad) {//上翻到头了
                    listener.onPrevEnd();
                } else if (touchMoveY < 0 && !hasNextLoad) {//到头了
                    listener.onNextEnd();
                }
            }
        }
        // Leaves isClickBottom false between gestures, as onTouchDown also does.
        resetState();
    }

    // 重置状态
    private void resetState() {
        isClickBottom = false;
    }

    @Override
    protected void startAnimation() {
    }

    @Override
    protected void abortAnimation() {
    }

    @Override
    protected void restoreAnimation() {
    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
    }

    @Override
    protected void drawNextPage(Canvas mCanvas) {
        // At zero offset nothing is drawn here, because the current page covers the whole content
        // area.
        if (isAutoPlay() == false) {
            if (scrollDistance < 0) {//向上滑动中
                mCanvas.save();//保存绘图
                mNextPath.reset();
                int contentMargin = pageRenderer.getContentMargin();
                // With a screen height of 1920, a margin of 40 and an offset of -300, the strip
                // runs from y 1580 to 1880. The next bitmap's top is placed at 1580, so its first
                // 300 rows fill the strip just above the bottom margin.
                mNextPath.moveTo(0, mScreenHeight + scrollDistance - contentMargin);
                mNextPath.lineTo(0, mScreenHeight - contentMargin);
                mNextPath.lineTo(mScreenWidth, mScreenHeight - contentMargin);
                mNextPath.lineTo(mScreenWidth, mScreenHeight + scrollDistance - contentMargin);
                mNextPath.lineTo(0, mScreenHeight + scrollDistance - contentMargin);
                mNextPath.close();//自闭合：即连接首尾
                mCanvas.clipPath(mNextPath);//剪切path，只显示mNextPath内的部分
                mCanvas.drawBitmap(mNextPageBitmap, 0, mScreenHeight + scrollDistance - contentMargin, null);
                mCanvas.restore();//回退：即撤销clipPath恢复画布，不影响以后的绘画
            } else if (scrollDistance > 0) {//向下滑动中
                mCanvas.save();
                mNextPath.reset();//重置path
                int mp = pageRenderer.getContentMargin();
                // With an offset of 300 and the same numbers, the strip spans y 40 to 340. The
                // bitmap is drawn at -1580, so its rows 1580-1880, the bottom of that page's
                // content area, appear in the strip.
                mNextPath.moveTo(0, mp);
                mNextPath.lineTo(0, scrollDistance + mp);
                mNextPath.lineTo(mScreenWidth, scrollDistance + mp);
                mNextPath.lineTo(mScreenWidth, mp);
                mNextPath.lineTo(0, mp);
                mNextPath.close();
                mCanvas.clipPath(mNextPath);
                mCanvas.drawBitmap(mNextPageBitmap, 0, -mScreenHeight + scrollDistance + mp, null);
                mCanvas.restore();
            }
        } else {
            // During auto-play, drawing goes through drawMoveNext and does not use scrollDistance.
            drawMoveNext(mCanvas);
        }
    }

    @Override
    protected void drawCurrentPage(Canvas mCanvas) {
        if (isAutoPlay() == false) {
            // The current bitmap moves by scrollDistance and is clipped so it never paints over
            // the margins or the strip used by drawNextPage. With a height of 1920, a margin of 40
            // and an offset of -300, the clip is y 40-1580 and the bitmap's top is at -300, so
            // rows 340-1880 show and meet the next page's strip at 1580.
            if (scrollDistance < 0) {
                mCanvas.save();
                mCurrPath.reset();
                int mp = pageRenderer.getContentMargin();
                mCurrPath.moveTo(0, mp);
                mCurrPath.lineTo(0, mScreenHeight + scrollDistance - mp);
                mCurrPath.lineTo(mScreenWidth, mScreenHeight + scrollDistance - mp);
                mCurrPath.lineTo(mScreenWidth, mp);
                mCurrPath.lineTo(0, mp);
                mCurrPath.close();
                mCanvas.clipPath(mCurrPath);
                mCanvas.drawBitmap(mCurrPageBitmap, 0, scrollDistance, null);//仅显示clipPath尺寸的绘图（mCurrPath自闭合），不画超出范围部分
                mCanvas.restore();
            } else if (scrollDistance > 0) {
                mCanvas.save();
                mCurrPath.reset();
                int mp = pageRenderer.getContentMargin();
                // With an offset of 300, the clip is y 340-1880 and the bitmap sits at 300, so
                // rows 40-1580 show just below the other page's strip.
                mCurrPath.moveTo(0, scrollDistance + mp);
                mCurrPath.lineTo(0, mScreenHeight - mp);
                mCurrPath.lineTo(mScreenWidth, mScreenHeight - mp);
                mCurrPath.lineTo(mScreenWidth, scrollDistance + mp);
                mCurrPath.lineTo(0, scrollDistance + mp);
                mCurrPath.close();
                mCanvas.clipPath(mCurrPath);
                mCanvas.drawBitmap(mCurrPageBitmap, 0, scrollDistance, null);
                mCanvas.restore();
            } else {
                // At zero offset, the bitmap is shown unshifted across the whole content area
                // between the margins.
                mCanvas.save();
                mCurrPath.reset();
                int mp = pageRenderer.getContentMargin();
                mCurrPath.moveTo(0, mp);
                mCurrPath.lineTo(0, mScreenHeight - mp);
                mCurrPath.lineTo(mScreenWidth, mScreenHeight - mp);
                mCurrPath.lineTo(mScreenWidth, mp);
                mCurrPath.lineTo(0, mp);
                mCurrPath.close();
                mCanvas.clipPath(mCurrPath);
                mCanvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
                mCanvas.restore();
            }
        } else {
            drawMoveCurrent(mCanvas);
        }
    }

    @Override
    protected void onClick() {
        if (isAutoPlay()) {
            listener.onPlayClick();
        } else {
            listener.onFlip();
        }
    }

    @Override
    protected void onLongClick() {
        super.onLongClick();
    }

    //章节跳转
    @Override
    public void jumpToChapter(int chapter) {
        // Ignored during auto-play. Otherwise the renderer opens the chapter with a pair of zeros
        // and draws it as the current page. The scroll state is then cleared so no old offset or
        // loaded neighbour is drawn over the new chapter.
        if (isAutoPlay() == false) {
            resetTouchPoint();
            pageRenderer.openBook(chapter, new int[]{0, 0});
            pageRenderer.draw(mCurrPageCanvas);
            resetScroll();
            postInvalidate();
        }
    }

    @Override
    public void nextPage() {

    }

    @Override
    public void prevPage() {

    }

    @Override
    public void startMove() {
        // Both starting and stopping clear the offset and load flags first, because auto-play
        // drawing ignores scrollDistance. Manual scrolling then resumes from zero offset with no
        // neighbour loaded.
        resetScroll();
        super.startMove();
    }

    @Override
    public void stopMove() {
        resetScroll();
        super.stopMove();
    }

    /**
     * Shared reset used by init, chapter jumps, and the start and stop of auto-play.
     */
    private void resetScroll() {
        scrollDistance = 0;
        hasNextLoad = false;
        hasPrevLoad = false;
    }
}
