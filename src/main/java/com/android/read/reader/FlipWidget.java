/*
 * Turns pages by touch for the page-turning views. handleEvent routes each gesture: touch down
 * resets the per-gesture flags and calls onTurnStart, a drag past the tap threshold calls
 * loadTurnPage to draw the target page into the next-page canvas, and later moves only update
 * mTouchX and mTouchY for the subclass to draw. Lifting the finger decides whether the turn
 * completes or is cancelled and then calls startAnimation, while a gesture that never became a
 * turn goes to onTap. The scroller moves the turn point in computeScroll until finishTurn commits
 * the turn or rolls the renderer back, then redraws the current bitmap.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.android.read.reader.model.NovelChapter;

import java.util.List;

/**
 * Touch handling shared by the page-turning views (no effect, overlap, simulate). A horizontal
 * drag or a tap on a side loads the page in that direction into the next-page bitmap, the subclass
 * draws the turn from the touch point, and when the turn ends the loaded page becomes the current
 * one, or the renderer goes back to the old page if the turn was cancelled.
 */
abstract class FlipWidget extends BaseReadView {

    /**
     * Full duration of a turn across the whole width, in ms.
     */
    private static final int TURN_DURATION = 400;

    /**
     * True while a page in the turn direction has been loaded and is being shown.
     */
    protected boolean isTurning = false;
    /**
     * Direction of the current turn: true for the next page, false for the previous one.
     */
    protected boolean isNext = true;
    /**
     * Current point of the turn: the finger while dragging, the animated point afterwards.
     */
    protected float mTouchX;
    protected float mTouchY;

    /**
     * True only while the scroller is moving the turn point; computeScroll and abortAnimation
     * leave the scroller alone otherwise, and finishTurn clears it.
     */
    private boolean isAnimating = false;
    /**
     * Set when this gesture found no page to turn to, so the end is reported once.
     */
    private boolean noPageInGesture = false;

    FlipWidget(Context context, String bookId, String sourceId,
               List<NovelChapter> chapters, ReaderListener listener) {
        super(context, bookId, sourceId, chapters, listener);
    }

    @Override
    protected boolean handleEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with no turn, so isCancel or the no-page flag left over
                // from the last gesture cannot affect this one.
                isTurning = false;
                isCancel = false;
                noPageInGesture = false;
                mTouchX = x;
                mTouchY = y;
                // Runs before any direction is known; SimulateWidget uses it to pick the lifted
                // corner from the touch height.
                onTurnStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTurning) {
                    // Once a gesture has found no page, later moves return here, so the end
                    // listener is called only once per gesture.
                    if (noPageInGesture) {
                        return true;
                    }
                    // A drag becomes a turn once it has moved more than a tap allows, and its
                    // horizontal direction picks the page. Mostly vertical drags are ignored.
                    float dx = x - downX;
                    float dy = y - downY;
                    // Example: dx = 40 and dy = 100 give 40 < 50, so the drag counts as vertical
                    // whatever the tap distance is.
                    if (Math.abs(dx) <= CLICK_DIS_OFFSET || Math.abs(dx) < Math.abs(dy) / 2) {
                        return true;
                    }
                    // dx < 0 means the finger moved left, which asks for the next page.
                    if (!loadTurnPage(dx < 0)) {
                        // Nothing to turn to: the rest of this gesture is ignored.
                        noPageInGesture = true;
                        return true;
                    }
                }
                // Only reached once a page is loaded, so the subclass never draws a turn without a
                // target bitmap.
                mTouchX = x;
                mTouchY = y;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTurning) {
                    // A turn shorter than a twelfth of the width, or dragged back past its start,
                    // is cancelled.
                    float distance = x - downX;
                    float minDistance = mScreenWidth * TOUCH_CANCEL_OFFSET;
                    // Example turning forward with minDistance 90: ending 200 pixels left of the
                    // start gives -200, which is not above -90, so the turn completes; ending 50
                    // pixels left cancels it.
                    isCancel = isNext ? distance > -minDistance : distance < minDistance;
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isCancel = true;
                    }
                    startAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_UP && !noPageInGesture) {
                    onTap(x, y);
                }
                break;
        }
        return true;
    }

    private void onTap(float x, float y) {
        // upTime and downTime are inherited; a tap held longer than CLICK_TIME_OFFSET becomes a
        // long click instead of a turn.
        int duration = (int) (upTime - downTime);
        if (Math.abs(x - downX) > CLICK_DIS_OFFSET || Math.abs(y - downY) > CLICK_DIS_OFFSET) {
            return;
        }
        if (duration > CLICK_TIME_OFFSET) {
            onLongClick();
            return;
        }
        isClickBottom = downY >= TOUCH_AREA_BOTTOM * mScreenHeight;
        isClickCenter = downX >= CENTER_AREA_LEFT * mScreenWidth && downX <= CENTER_AREA_RIGHT * mScreenWidth
                && downY >= CENTER_AREA_TOP * mScreenHeight && downY <= CENTER_AREA_BOTTOM * mScreenHeight;
        // With all-area flip the bottom strip opens the bars and any other tap turns forward.
        // Otherwise the centre opens the bars, the left quarter turns back and the rest forward.
        if ((isAllAreaFlip && isClickBottom) || (!isAllAreaFlip && isClickCenter)) {
            listener.onBarAreaClick();
            return;
        }
        // In all-area mode every remaining tap turns forward; otherwise only taps at or left of
        // the centre area's left edge turn back.
        boolean next = isAllAreaFlip || downX > CENTER_AREA_LEFT * mScreenWidth;
        if (loadTurnPage(next)) {
            // The turn starts from the tap point with isCancel cleared, so getTargetX sends it a
            // full width and it is not cancelled.
            isCancel = false;
            mTouchX = downX;
            mTouchY = downY;
            startAnimation();
        }
    }

    /**
     * Moves the renderer one page in the given direction and draws that page into the next-page
     * bitmap. Returns false, after telling the listener, when there is no page there.
     */
    private boolean loadTurnPage(boolean next) {
        if (mNextPageCanvas == null) {
            return false;
        }
        // The renderer's position moves here already; finishTurn calls cancelPage to undo it when
        // the turn is cancelled.
        ReaderStatus status = next ? pageRenderer.nextPage() : pageRenderer.prevPage();
        if (status == ReaderStatus.LOAD_SUCCESS) {
            pageRenderer.draw(mNextPageCanvas);
            isNext = next;
            isTurning = true;
            hasNextLoad = next;
            hasPrevLoad = !next;
            return true;
        }
        // Other statuses, such as a chapter load failure, end the attempt without a listener call.
        if (status == ReaderStatus.NO_NEXT_PAGE) {
            listener.onNextEnd();
        } else if (status == ReaderStatus.NO_PRE_PAGE) {
            listener.onPrevEnd();
        }
        return false;
    }

    /**
     * Called on touch down, before a direction is known.
     */
    protected void onTurnStart() {
    }

    /**
     * The x the turn point moves to: one width past the start when the turn completes, back to
     * the start when it is cancelled.
     */
    protected float getTargetX() {
        if (isCancel) {
            return downX;
        }
        // Example: a forward turn started at downX = 900 on a 1080-pixel screen aims at -180, so
        // the point leaves the page; a cancelled one returns to 900.
        return isNext ? downX - mScreenWidth : downX + mScreenWidth;
    }

    protected float getTargetY() {
        // The base turn keeps the height it ended at, so only x moves.
        return mTouchY;
    }

    @Override
    protected void startAnimation() {
        if (!isTurning) {
            return;
        }
        int dx = (int) (getTargetX() - mTouchX);
        int dy = (int) (getTargetY() - mTouchY);
        int duration = getTurnDuration(dx);
        // A zero duration, as NoEffectWidget returns, or no distance left commits the turn at once
        // without the scroller.
        if (duration <= 0 || (dx == 0 && dy == 0)) {
            finishTurn();
            return;
        }
        isAnimating = true;
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy, duration);
        postInvalidate();
    }

    /**
     * 0 turns at once, without animation.
     */
    protected int getTurnDuration(int dx) {
        // Example: dx = -540 on a 1080-pixel screen gives 400 * 540 / 1080 = 200 ms; short moves
        // never go below 100 ms, and max(1, ...) keeps a zero width from dividing by zero.
        return Math.max(100, TURN_DURATION * Math.abs(dx) / Math.max(1, mScreenWidth));
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!isAnimating) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mTouchX = mScroller.getCurrX();
            mTouchY = mScroller.getCurrY();
            postInvalidate();
        } else {
            finishTurn();
        }
    }

    /**
     * A new touch ends a running turn at once, at its end point.
     */
    @Override
    protected void abortAnimation() {
        if (isAnimating) {
            mScroller.forceFinished(true);
            finishTurn();
        }
    }

    /**
     * Gives up a turn in progress and stays on the page shown before it.
     */
    @Override
    protected void restoreAnimation() {
        if (isTurning) {
            mScroller.forceFinished(true);
            isCancel = true;
            finishTurn();
        }
    }

    private void finishTurn() {
        isAnimating = false;
        // The renderer is touched once per turn; a later call finds isTurning false and only
        // resets the flags.
        if (isTurning) {
            isTurning = false;
            if (isCancel) {
                // The renderer goes back to the page it turned from; the current bitmap still
                // shows that page.
                pageRenderer.cancelPage();
            }
            if (mCurrPageCanvas != null) {
                // Redrawing from the renderer makes the current bitmap show the page the renderer
                // now holds: the turned-to page after a completed turn, the old page after a
                // cancel.
                pageRenderer.draw(mCurrPageCanvas);
            }
        }
        isCancel = false;
        hasNextLoad = false;
        hasPrevLoad = false;
        resetTouchPoint();
        postInvalidate();
    }

    /**
     * Drawing a recycled bitmap throws, so the subclasses check each bitmap with this before
     * drawing it.
     */
    protected static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
