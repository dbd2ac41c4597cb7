/*
 * The image's placement is kept in three matrices. baseMatrix fits the drawable into the padded
 * view, suppMatrix holds the user's zoom and pan on top of that, and drawMatrix, the product of
 * the two, is what the ImageView draws. Gestures change only suppMatrix and then call applyMatrix,
 * which first pulls suppMatrix back inside the bounds, then passes the product to setImageMatrix
 * and notifies the matrix listener. A new drawable clears suppMatrix and refits the base; a size
 * change or updateImageDrawable only refits the base, so the zoom is kept. Each touch goes to the
 * scale detector first and then to the gesture detector.
 */
package com.soltetec.diskpanda.view.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that the user can zoom (pinch, or double tap) and pan. The image is first fitted into
 * the view and centred; the zoom is kept between 1x and 3x of that fit and the image is never
 * panned past its edges. A long press still reaches the view's long click listener.
 */
public class PhotoView extends AppCompatImageView {

    /** Called for each pinch step with the step's factor and focus point. */
    public interface OnScaleChangedListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    /** Called for each drag step with the distance moved. */
    public interface OnViewDragListener {
        void onDrag(float dx, float dy);
    }

    /** Called whenever the displayed image moves or changes size, with its bounds in the view. */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * Zoom limits apply to suppMatrix's scale, that is, relative to the fitted image, not to the
     * drawable's own pixels.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * The same Matrix object is reused on every call and handed to setImageMatrix each time, so
     * nothing is allocated while drawing.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Also reused: the RectF that getDisplayRect returns, and that the matrix listener receives,
     * is overwritten by the next call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading suppMatrix's entries in getScale.
     */
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private OnScaleChangedListener scaleChangeListener;
    private OnViewDragListener viewDragListener;
    private OnMatrixChangedListener matrixChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls super directly because this class's setScaleType override does nothing.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would leave suppMatrix unusable from then on, so such a
                // step is refused.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true marks the down as handled, so the view goes on to receive the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers are pinching, their movement counts as zoom, not pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector gives the previous position minus the current one, hence the
                // minus sign: the image follows the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                if (viewDragListener != null) {
                    viewDragListener.onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap steps 1x -> 1.75x -> 3x -> 1x around the tapped point.
                float scale = getScale();
                float target;
                // The 0.01 margin absorbs float error left by repeated postScale, so a zoom of
                // 1.7499 counts as 1.75 and steps on to 3x.
                if (scale < MID_SCALE - 0.01f) {
                    target = MID_SCALE;
                } else if (scale < MAX_SCALE - 0.01f) {
                    target = MAX_SCALE;
                } else {
                    target = MIN_SCALE;
                }
                // Scales around the tapped point, though checkBounds may then shift the image to
                // close a gap.
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap window has passed, so a
                // double tap never also fires the click listener.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled or has no image, the plain ImageView handling applies and no
        // gesture is detected.
        if (!isEnabled() || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // A zoomed image keeps the drag for itself instead of letting a pager take it.
            boolean zoomed = getScale() > MIN_SCALE + 0.01f || event.getPointerCount() > 1;
            // A second pointer also counts, so a pinch that starts at 1x is not taken away halfway
            // through.
            parent.requestDisallowInterceptTouchEvent(zoomed);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The detector call sits on the left of ||, so it runs even when the scale detector has
        // already handled the event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Always MATRIX: the view positions the image itself.
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an image before this class's fields exist.
        if (suppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits the base to the new size and leaves the user's zoom and pan in suppMatrix.
        if (changed && suppMatrix != null) {
            updateBaseMatrix();
            applyMatrix();
        }
        return changed;
    }

    /** Replaces the image without resetting the zoom, refitting the new image to the view. */
    public void updateImageDrawable(@Nullable Drawable drawable) {
        // Goes to super directly, so this class's setImageDrawable override does not clear the
        // zoom.
        super.setImageDrawable(drawable);
        updateBaseMatrix();
        applyMatrix();
    }

    /** The zoom relative to the fitted image: 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix is only ever reset, scaled equally on both axes, or translated, so MSCALE_X
        // is the zoom on both axes.
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to [scale] (kept between 1 and 3) around the middle of the view. */
    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void setScale(float scale, float focusX, float focusY) {
        // At current zoom 2, a request for 5 is clamped to 3, so suppMatrix is scaled by 1.5
        // around the focus.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float current = getScale();
        // Guards the division in the ratio below.
        if (current <= 0f) {
            return;
        }
        suppMatrix.postScale(target / current, target / current, focusX, focusY);
        applyMatrix();
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangeListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.viewDragListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    /** Bounds of the displayed image in view coordinates, or null without an image. */
    @Nullable
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Starts from the drawable's intrinsic size and maps it through the base matrix and then
        // the supplementary matrix.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The step is shrunk so that the result lands exactly on a limit: at zoom 2.5, a pinch
        // factor of 1.5 would give 3.75, so the factor becomes 1.2. The scale listener receives
        // the shrunk factor.
        float next = scale * factor;
        if (next > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        } else if (next < MIN_SCALE) {
            factor = MIN_SCALE / scale;
        }
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    private void resetMatrix() {
        // A new image starts unzoomed and unpanned.
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    /** Fits the image inside the view, centred, keeping its aspect ratio. */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout the width is zero; baseMatrix then stays the identity until
        // setFrame refits it.
        if (d == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // A drawable with no intrinsic size reports -1 and is left unfitted.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales by the smaller ratio: a 2000x1000 image in a 1000x1000 view is scaled by
        // 0.5 to 1000x500 and moved 250 down.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view coordinates
        // on the already fitted image.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void applyMatrix() {
        // Bounds are corrected before the matrix reaches the view, so an out-of-range position is
        // never drawn.
        checkBounds();
        setImageMatrix(getDrawMatrix());
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /** Centres an image smaller than the view and keeps a larger one from leaving a gap. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // With view height 1000 and an image 500 high whose top is at 100, dy = 250 - 100 = 150,
        // which centres it. A taller image whose top is at 40 is pulled up by 40 instead.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // The correction goes into suppMatrix, so the next gesture starts from the corrected
        // place.
        suppMatrix.postTranslate(dx, dy);
    }
}
