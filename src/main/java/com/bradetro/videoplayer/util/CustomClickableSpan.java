/*
 * Abstract clickable span that paints its text in one fixed color, with underline off unless the
 * two-argument constructor turns it on; subclasses supply the click handler.
 */
package com.bradetro.videoplayer.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class CustomClickableSpan extends ClickableSpan {
    private int colorInt;
    private boolean underLine = false;

    public CustomClickableSpan(int colorInt) {
        this.colorInt = colorInt;
    }

    public CustomClickableSpan(int colorInt, boolean underLine) {
        this.underLine = underLine;
        this.colorInt = colorInt;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(colorInt);
        ds.setUnderlineText(underLine);
    }
}
