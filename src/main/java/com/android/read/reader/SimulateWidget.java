/*
 * Draws the paper-fold turn from FlipWidget's touch point. onTurnStart picks the lifted corner and
 * whether the fold follows the finger's height, and calcPoints turns the touch point into fold
 * point a, the fold line's end points e and h, and the two triangle paths. The draw methods read
 * those fields and paths as calcPoints last set them and clip to them: the page underneath, the
 * flat part, the shadow, then the mirrored back.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.android.read.reader.model.NovelChapter;
import com.android.read.utils.PathUtils;

import java.util.List;

/**
 * Simulated paper turning: a corner of the turning page follows the finger, the page folds along
 * the perpendicular bisector of the corner and the fold point, the page underneath shows beyond
 * the fold and the back of the folded part lies mirrored on top.
 * <p>
 * Turning forward folds the current page from its right edge; turning back unfolds the previous
 * page over the current one, the same movement played in reverse.
 */
public class SimulateWidget extends FlipWidget {

    private static final int SHADOW_WIDTH = 30;
    /**
     * A semi-transparent fill painted only inside the back's clip, over the mirrored bitmap.
     */
    private static final int BACK_COVER_COLOR = 0x99F5F5F5;

    /**
     * The page corner being lifted: (width, height) or (width, 0).
     */
    private float cornerX;
    private float cornerY;
    /**
     * True when the fold follows the finger's height; a turn started in the middle third of the
     * page folds straight down instead.
     */
    private boolean followY;

    /**
     * Fold point a, and where the fold line meets the corner's horizontal edge (e) and vertical
     * edge (h).
     */
    private float ax, ay, ex, ey, hx, hy;

    private final Path foldPath = new Path();
    private final Path backPath = new Path();
    private final Matrix backMatrix = new Matrix();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SimulateWidget(Context context, String bookId, String sourceId,
                          List<NovelChapter> chapters, ReaderListener listener) {
        super(context, bookId, sourceId, chapters, listener);
    }

    @Override
    protected void onTurnStart() {
        cornerX = mScreenWidth;
        // A touch in the upper half lifts the top-right corner, one in the lower half the
        // bottom-right corner.
        cornerY = downY < mScreenHeight / 2f ? 0 : mScreenHeight;
        // Example on an 1800-pixel-high screen: a touch at y = 900 is in the middle third, so
        // followY is false and the fold point stays level with the corner, one pixel off.
        followY = downY < mScreenHeight / 3f || downY > mScreenHeight * 2 / 3f;
    }

    /**
     * The finger ends at the corner's height when the turn completes or is cancelled.
     */
    @Override
    protected float getTargetY() {
        return followY ? cornerY : mTouchY;
    }

    /**
     * Maps the finger to the fold point and works out the fold line.
     */
    @Override
    protected void calcPoints() {
        if (!isTurning || isAutoPlay()) {
            return;
        }
        float w = mScreenWidth;
        // The drag distance counts twice, so half a screen of dragging folds the page halfway.
        float dx = 2 * (mTouchX - downX);
        // Example with w = 1080: a forward drag of -270 gives dx = -540 and x = 540, mid-page; a
        // backward turn starts from -1080, so a drag of 540 reaches 0.
        float x = isNext ? w + dx : -w + dx;
        ax = Math.max(-w, Math.min(w, x));
        // A fold point level with the corner would make the fold line vertical at infinity, so it
        // is kept one pixel off.
        float sign = cornerY == 0 ? 1 : -1;
        ay = followY ? mTouchY : cornerY + sign;
        if (Math.abs(ay - cornerY) < 1) {
            ay = cornerY + sign;
        }
        // The fold point must stay left of the corner; at the corner cornerX - gx is zero and
        // computeFold would divide by it.
        if (ax >= cornerX) {
            ax = cornerX - 0.1f;
        }
        computeFold();
        // The fold must not run past the left edge: the fold point is pulled back towards the
        // corner until the fold line starts at x = 0.
        if (ex < 0) {
            // Scaling a about the corner by k scales e's distance from the corner by k too, which
            // puts e exactly on x = 0. Example: cornerX = 1080 and ex = -120 give k = 1080 / 1200
            // = 0.9.
            float k = cornerX / (cornerX - ex);
            ax = cornerX + (ax - cornerX) * k;
            ay = cornerY + (ay - cornerY) * k;
            computeFold();
        }
        // The folded region beyond the fold line: triangle e, corner, h.
        foldPath.reset();
        foldPath.moveTo(ex, ey);
        foldPath.lineTo(cornerX, cornerY);
        foldPath.lineTo(hx, hy);
        foldPath.close();
        // Its mirror image across the fold line is the back of the page: triangle e, a, h.
        backPath.reset();
        backPath.moveTo(ex, ey);
        backPath.lineTo(ax, ay);
        backPath.lineTo(hx, hy);
        backPath.close();
    }

    private void computeFold() {
        float gx = (ax + cornerX) / 2;
        float gy = (ay + cornerY) / 2;
        // Points P of the perpendicular bisector of a and the corner satisfy
        // (P - g) . (corner - a) = 0; e lies on y = cornerY and h on x = cornerX.
        ex = gx - (cornerY - gy) * (cornerY - gy) / (cornerX - gx);
        ey = cornerY;
        hx = cornerX;
        // The one-pixel offset kept in calcPoints makes cornerY - gy at least half a pixel, so
        // this never divides by zero.
        hy = gy - (cornerX - gx) * (cornerX - gx) / (cornerY - gy);
    }

    /**
     * The bitmap of the page that folds: the current page turning forward, the previous page
     * turning back.
     */
    private Bitmap foldingPage() {
        // A backward turn loads the previous page into the next-page bitmap, so the two bitmaps
        // swap roles with isNext.
        return isNext ? mCurrPageBitmap : mNextPageBitmap;
    }

    private Bitmap lyingPage() {
        return isNext ? mNextPageBitmap : mCurrPageBitmap;
    }

    @Override
    protected void drawNextPage(Canvas canvas) {
        if (isAutoPlay()) {
            drawMoveNext(canvas);
            return;
        }
        if (!isTurning || !usable(lyingPage())) {
            return;
        }
        // The page underneath shows only beyond the fold.
        canvas.save();
        canvas.clipPath(foldPath);
        canvas.drawBitmap(lyingPage(), 0, 0, null);
        canvas.restore();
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
        if (!usable(foldingPage())) {
            return;
        }
        // The flat part of the folding page: the whole page less the folded triangle.
        canvas.save();
        PathUtils.fixClipPath2(foldPath, canvas, mScreenWidth, mScreenHeight);
        canvas.drawBitmap(foldingPage(), 0, 0, null);
        canvas.restore();
    }

    /**
     * A shadow on the page underneath, darkest along the fold and fading towards the corner.
     */
    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (isAutoPlay() || !isTurning) {
            return;
        }
        float gx = (ax + cornerX) / 2;
        float gy = (ay + cornerY) / 2;
        float vx = cornerX - ax;
        float vy = cornerY - ay;
        float len = (float) Math.hypot(vx, vy);
        if (len < 1) {
            return;
        }
        // Capped at half the distance to the corner so the gradient fits inside the fold near the
        // end of a turn. Example: a distance of 40 pixels gives a reach of 20.
        float reach = Math.min(SHADOW_WIDTH, len / 2);
        // The gradient runs from the fold line's midpoint g towards the corner; CLAMP leaves
        // everything past the reach clear.
        shadowPaint.setShader(new LinearGradient(gx, gy, gx + vx / len * reach, gy + vy / len * reach,
                0x55000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.save();
        // Clipped to the fold region, where the page underneath shows.
        canvas.clipPath(foldPath);
        canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, shadowPaint);
        canvas.restore();
    }

    /**
     * The back of the folded part: the folding page mirrored across the fold line, paled so it
     * reads as the reverse side.
     */
    @Override
    protected void drawCurrentPageBack(Canvas canvas) {
        if (isAutoPlay() || !isTurning || !usable(foldingPage())) {
            return;
        }
        float lx = hx - ex;
        float ly = hy - ey;
        float len = (float) Math.hypot(lx, ly);
        // A fold line shorter than a pixel has no usable direction to reflect across.
        if (len < 1) {
            return;
        }
        float dx = lx / len;
        float dy = ly / len;
        // Reflection across the line through e with direction (dx, dy).
        float a = dx * dx - dy * dy;
        float b = 2 * dx * dy;
        float d = -a;
        backMatrix.setValues(new float[]{
                a, b, ex - a * ex - b * ey,
                b, d, ey - b * ex - d * ey,
                0, 0, 1});
        canvas.save();
        // The screen clip comes first, so the mirrored bitmap cannot spill outside the view.
        canvas.clipRect(0, 0, mScreenWidth, mScreenHeight);
        canvas.clipPath(backPath);
        canvas.drawBitmap(foldingPage(), backMatrix, bitmapPaint);
        // drawColor fills only the current clip, so the pale cover lands on the back alone.
        canvas.drawColor(BACK_COVER_COLOR);
        canvas.restore();
    }
}
