/*
 * Clickable text span that leaves the text's paint as it is, so subclasses only need to supply
 * onClick.
 */
package com.soltetec.diskpanda.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TransparentClickableSpan extends ClickableSpan {
    /**
     * Not calling super keeps ClickableSpan from applying its link colour and underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
