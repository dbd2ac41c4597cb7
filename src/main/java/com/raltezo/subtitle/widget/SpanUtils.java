/*
 * Accumulates styled text in one SpannableStringBuilder. The current piece's text and style wait
 * in fields until the next append or create calls flush. flush appends the text, attaches one span
 * per style over exactly that range, then clears the fields. Style set before the first append
 * applies to the first piece, and style set after the last append is still applied by create's
 * flush. create turns on link handling once any piece has carried a click span, and returns the
 * same builder it sets on the view.
 */
package com.raltezo.subtitle.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text for a TextView piece by piece: each append starts a piece, and the setters
 * that follow style that piece. create() puts the text into the view.
 * <pre>
 * SpanUtils.with(textView)
 *         .append("Jump").setForegroundColor(color).setClickSpan(span)
 *         .append(" to start")
 *         .create();
 * </pre>
 */
public final class SpanUtils {

    private final TextView textView;
    /**
     * Shared by all pieces and kept after create, so a later append adds to the same text and a
     * second create sets it all again.
     */
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private CharSequence text;
    private int foregroundColor;
    private boolean hasForegroundColor;
    /**
     * -1 means the current piece has no size, so passing -1 to setFontSize also leaves the size
     * unset.
     */
    private int fontSize = -1;
    private boolean fontSizeIsDp;
    private ClickableSpan clickSpan;
    /**
     * Never cleared once flush sets it, so create still turns on link handling when an earlier
     * piece, not the last, was clickable.
     */
    private boolean hasClickSpan;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // The previous piece is finished with the style set since its append, and only then does
        // this text become the pending piece.
        flush();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        hasForegroundColor = true;
        return this;
    }

    /**
     * Size in sp when isSp is true, otherwise in dp.
     */
    public SpanUtils setFontSize(int size, boolean isSp) {
        fontSize = size;
        fontSizeIsDp = !isSp;
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
        return this;
    }

    /**
     * Sets the built text on the view, with link handling when a piece is clickable.
     */
    public SpannableStringBuilder create() {
        flush();
        if (textView != null) {
            if (hasClickSpan) {
                // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // 0 is a fully transparent color, so a tapped link gets no highlight box.
                textView.setHighlightColor(0);
            }
            textView.setText(builder);
        }
        return builder;
    }

    private void flush() {
        // With nothing pending, as in create with no append or a second create, nothing is added.
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // Exclusive at both ends, so text inserted at a piece's edge does not take on its style.
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (hasForegroundColor) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
        }
        if (fontSize != -1) {
            // AbsoluteSizeSpan's flag is true for dip units; sp sizes are turned into px here so
            // they follow the user's font scale.
            if (fontSizeIsDp) {
                builder.setSpan(new AbsoluteSizeSpan(fontSize, true), start, end, flag);
            } else {
                // Example: 14 sp at a scaledDensity of 2.625 gives 36.75, and adding 0.5 before
                // the cast rounds it to 37 px.
                float scaled = fontSize * textView.getResources().getDisplayMetrics().scaledDensity;
                builder.setSpan(new AbsoluteSizeSpan((int) (scaled + 0.5f)), start, end, flag);
            }
        }
        if (clickSpan != null) {
            builder.setSpan(clickSpan, start, end, flag);
            hasClickSpan = true;
        }
        // The next piece starts plain. fontSizeIsDp is left as it is because it is read only after
        // setFontSize sets it again.
        text = null;
        hasForegroundColor = false;
        fontSize = -1;
        clickSpan = null;
    }
}
