/*
 * Turns pages with no motion: a zero turn duration makes FlipWidget commit or cancel the turn as
 * soon as the finger lifts or a tap lands, and only the current bitmap is drawn while dragging.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Canvas;

import com.android.read.reader.model.NovelChapter;

import java.util.List;

/**
 * Page turning without animation: the page stays still while dragging and is replaced at once
 * when the finger lifts.
 */
public class NoEffectWidget extends FlipWidget {

    public NoEffectWidget(Context context, String bookId, String sourceId,
                          List<NovelChapter> chapters, ReaderListener listener) {
        super(context, bookId, sourceId, chapters, listener);
    }

    @Override
    protected int getTurnDuration(int dx) {
        // Zero makes startAnimation call finishTurn directly instead of starting the scroller.
        return 0;
    }

    @Override
    protected void drawNextPage(Canvas canvas) {
        // Outside auto play nothing is drawn underneath, since the current page covers the whole
        // view.
        if (isAutoPlay()) {
            drawMoveNext(canvas);
        }
    }

    @Override
    protected void drawCurrentPage(Canvas canvas) {
        if (isAutoPlay()) {
            drawMoveCurrent(canvas);
        } else if (usable(mCurrPageBitmap)) {
            canvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
        }
    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
    }
}
