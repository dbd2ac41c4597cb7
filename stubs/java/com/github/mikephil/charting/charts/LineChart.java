// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served by Maven
// Central): only the members this app calls. Draws each data set as a line (straight or
// horizontal-bezier) scaled into the view less its viewport offsets, optionally filled down to the
// fill line and with circles and values at the points. Axes, legend and description are not drawn;
// touch gestures are not handled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Extends View here, while the library's LineChart is a ViewGroup through its Chart base class.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    private LineData data;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private String noDataText = "No chart data available.";

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        // The no-data text is gray here, while the library draws it in an orange colour at the
        // same centred 12dp size.
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** The highest y value of the data (0 without data). */
    public float getYMax() {
        return data != null ? data.getYMax() : 0f;
    }

    private float bottomValue() {
        if (axisLeft.isAxisMinCustom() || data == null) {
            return axisLeft.getAxisMinimum();
        }
        return Math.min(0f, data.getYMin());
    }

    /**
     * The range ends exactly at the data maximum here, while the library's axis by default adds
     * 10% of the range as space above and below the data.
     */
    private float topValue() {
        float bottom = bottomValue();
        float top = axisLeft.mAxisMaximum > bottom ? axisLeft.mAxisMaximum : getYMax();
        return top > bottom ? top : bottom + 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = offsetLeft;
        float top = offsetTop;
        float right = getWidth() - offsetRight;
        float bottom = getHeight() - offsetBottom;
        if (right <= left || bottom <= top) {
            return;
        }
        if (data == null || data.getDataSets().isEmpty()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        if (drawGridBackground) {
            canvas.drawRect(left, top, right, bottom, gridBackgroundPaint);
        }
        float yMin = bottomValue();
        float yMax = topValue();
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            // Each set is scaled to its own x range, unlike the library, which maps all sets onto
            // one chart-wide range. With sets spanning x 0..10 and 0..5, the second reaches the
            // right edge here, but only half way across in the library.
            float xMin = set.getXMin();
            float xMax = set.getXMax();
            float xRange = xMax > xMin ? xMax - xMin : 1f;
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                xs[i] = left + (e.getX() - xMin) / xRange * (right - left);
                ys[i] = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
            }
            Path path = linePath(set, xs, ys);
            if (set.isDrawFilledEnabled()) {
                float fillValue = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
                float fillY = bottom - (fillValue - yMin) / (yMax - yMin) * (bottom - top);
                Path fill = new Path(path);
                fill.lineTo(xs[xs.length - 1], fillY);
                fill.lineTo(xs[0], fillY);
                fill.close();
                drawFill(canvas, set, fill);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, linePaint);
            if (set.isDrawCirclesEnabled()) {
                pointPaint.setColor(set.getCircleColor());
                float radius = set.getCircleRadius() * getResources().getDisplayMetrics().density;
                for (int i = 0; i < xs.length; i++) {
                    // Circles are solid discs here, while the library by default cuts a white hole
                    // in each.
                    canvas.drawCircle(xs[i], ys[i], radius, pointPaint);
                }
            }
            if (data.isDrawValuesEnabled()) {
                textPaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
                for (int i = 0; i < xs.length; i++) {
                    canvas.drawText(String.valueOf(entries.get(i).getY()), xs[i], ys[i] - 4, textPaint);
                }
            }
        }
    }

    private static Path linePath(LineDataSet set, float[] xs, float[] ys) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        boolean bezier = set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER;
        for (int i = 1; i < xs.length; i++) {
            if (bezier) {
                // Control points half way along x keep the curve monotone between points.
                float midX = xs[i - 1] + (xs[i] - xs[i - 1]) / 2f;
                path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        return path;
    }

    private void drawFill(Canvas canvas, LineDataSet set, Path fill) {
        Drawable drawable = set.getFillDrawable();
        canvas.save();
        canvas.clipPath(fill);
        if (drawable != null) {
            drawable.setBounds((int) offsetLeft, (int) offsetTop,
                    (int) (getWidth() - offsetRight), (int) (getHeight() - offsetBottom));
            drawable.draw(canvas);
        } else {
            // The fill takes the line colour here, while the library uses a separate fill colour,
            // so there a new line colour leaves the fill unchanged.
            canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
        }
        canvas.restore();
    }
}
