// Stand-in for loading-button-android (br.com.simplepass:loading-button-android, JCenter only, not
// served by Maven Central): only the members this app calls. A button that, once startAnimation()
// is called, hides its text and draws a spinning arc, or a determinate arc after
// setProgress(0..100); revertAnimation() brings the text back.
package br.com.simplepass.loadingbutton.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator spinner;
    private boolean loading;
    private float progress = -1f;
    private float sweepStart;
    private CharSequence savedText;

    public CircularProgressButton(Context context) {
        super(context);
        initPaint();
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Switches to the loading look: text hidden, clicks off, spinner running. */
    public void startAnimation() {
        if (!loading) {
            loading = true;
            savedText = getText();
            setText("");
            setEnabled(false);
        }
        progress = -1f;
        startSpinner();
        invalidate();
    }

    /** Stops the spinner where it is; the button stays in its loading look. */
    public void stopAnimation() {
        if (spinner != null) {
            spinner.cancel();
        }
        invalidate();
    }

    /** Back to the normal button with its text. */
    public void revertAnimation() {
        stopAnimation();
        if (loading) {
            loading = false;
            setText(savedText);
            setEnabled(true);
        }
        progress = -1f;
        invalidate();
    }

    /** Determinate progress in percent (0 to 100), drawn while loading. */
    public void setProgress(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return;
        }
        progress = Math.max(0f, Math.min(100f, value));
        if (spinner != null) {
            spinner.cancel();
        }
        invalidate();
    }

    /** Releases the animator; call when the button's screen goes away. */
    public void dispose() {
        if (spinner != null) {
            spinner.removeAllUpdateListeners();
            spinner.cancel();
            spinner = null;
        }
    }

    private void startSpinner() {
        if (spinner == null) {
            spinner = ValueAnimator.ofFloat(0f, 360f);
            spinner.setDuration(1000);
            spinner.setRepeatCount(ValueAnimator.INFINITE);
            spinner.setInterpolator(new LinearInterpolator());
            spinner.addUpdateListener(animation -> {
                sweepStart = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!spinner.isRunning()) {
            spinner.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) * 0.6f;
        if (size <= stroke) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        arcPaint.setColor(getCurrentTextColor());
        if (progress >= 0f) {
            canvas.drawArc(oval, -90f, 360f * progress / 100f, false, arcPaint);
        } else {
            canvas.drawArc(oval, sweepStart, 270f, false, arcPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spinner != null) {
            spinner.cancel();
        }
    }
}
