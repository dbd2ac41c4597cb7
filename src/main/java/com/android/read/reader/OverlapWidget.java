/*
 * Draws the cover-style turn from FlipWidget's state: drawNextPage paints the page that stays
 * still, drawCurrentPage paints the sliding page at slideLeft, and drawCurrentPageShadow puts a
 * gradient strip at its right edge. Which bitmap slides depends on isNext, because a backward turn
 * loads the previous page into the next-page bitmap. Outside a turn only the current bitmap is
 * drawn, and in auto play the base class's move drawing is used instead.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.android.read.reader.model.NovelChapter;

import java.util.List;

/**
 * Cover page turning: turning forward slides the current page off to the left over the next one;
 * turning back slides the previous page in from the left over the current one.
 */
public class OverlapWidget extends FlipWidget {

    private static final int SHADOW_WIDTH = 30;

    /**
     * Dark on the left and clear on the right, so the shadow is strongest right against the
     * sliding page's edge.
     */
    private final GradientDrawable shadowDrawable = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});

    public OverlapWidget(Context context, String bookId, String sourceId,
                         List<NovelChapter> chapters, ReaderListener listener) {
        super(context, bookId, sourceId, chapters, listener);
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Left edge of the sliding page: 0 to -width when turning forward, -width to 0 when turning
     * back.
     */
    private float slideLeft() {
        float dx = mTouchX - downX;
        if (isNext) {
            // Example with width 1080: a forward drag of -300 puts the edge at -300; dragging
            // right of the start clamps to 0, so the page never slides right.
            return Math.max(-mScreenWidth, Math.min(0, dx));
        }
        // Example: a backward drag of 300 gives -1080 + 300 = -780, so the previous page shows its
        // rightmost 300 pixels.
        return -mScreenWidth + Math.max(0, Math.min(mScreenWidth, dx));
    }

    @Override
    protected void drawNextPage(Canvas canvas) {
        if (isAutoPlay()) {
            drawMoveNext(canvas);
            return;
        }
        if (!isTurning) {
            return;
        }
        // The page lying still underneath: the next page when turning forward, the current page
        // when the previous one slides in over it.
        if (isNext && usable(mNextPageBitmap)) {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        } else if (!isNext && usable(mCurrPageBitmap)) {
            canvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
        }
    }

    @Override
    protected void drawCurrentPage(Canvas canvas) {
        if (isAutoPlay()) {
            drawMoveCurrent(canvas);
            return;
        }
        if (!isTurning) {
            if (usable(mCurrPageBitmap)) {
                canvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
            }
            return;
        }
        if (isNext && usable(mCurrPageBitmap)) {
            canvas.drawBitmap(mCurrPageBitmap, slideLeft(), 0, null);
        } else if (!isNext && usable(mNextPageBitmap)) {
            canvas.drawBitmap(mNextPageBitmap, slideLeft(), 0, null);
        }
    }

    /**
     * A soft shadow along the right edge of the sliding page.
     */
    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (isAutoPlay() || !isTurning) {
            return;
        }
        int edge = (int) (slideLeft() + mScreenWidth);
        // No shadow while the page edge is at or beyond either side of the screen.
        if (edge <= 0 || edge >= mScreenWidth) {
            return;
        }
        shadowDrawable.setBounds(edge, 0, edge + SHADOW_WIDTH, mScreenHeight);
        shadowDrawable.draw(canvas);
    }
}
