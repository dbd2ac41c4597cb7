/*
 * Extends PageRenderer2 so that draw also paints the chapter title and the reading info into the
 * same canvas that FlipWidget uses for both page bitmaps. It keeps its own copies of the text and
 * title colours so either can be changed alone, and offers two readers of the visible page:
 * getTtsPageContent for speech and getCurrentTextHeight, which measures how far the text reaches
 * down the page.
 */
package com.android.read.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.read.R;
import com.android.read.reader.model.NovelChapter;
import com.android.read.utils.CommUtils;

import java.util.List;

/**
 * Page renderer of the page-turning views. It lays pages out as PageRenderer2 does, and draws a
 * whole page into the page bitmap: background, title, text, and the footer with battery, page
 * number and time, so the header and footer move with the page while it turns.
 */
public class PageRenderer extends PageRenderer2 {

    private final Context context;
    private int textColor;
    private int titleColor;

    public PageRenderer(Context context, String bookId, String sourceId, List<NovelChapter> chaptersList,
                        boolean isNeedLoadAll) {
        super(context, bookId, sourceId, chaptersList, isNeedLoadAll);
        this.context = context;
        // The day colours apply until setFontColor overrides them.
        textColor = ContextCompat.getColor(context, R.color.chapter_content_day);
        titleColor = ContextCompat.getColor(context, R.color.chapter_title_day);
    }

    @Override
    synchronized void draw(Canvas canvas) {
        // The parent draws first, so the title and info are painted on top of its output.
        super.draw(canvas);
        drawChapterTiltle(canvas);
        drawReaderInfo(canvas);
    }

    @Override
    void setFontColor(int textColor, int chapterColor) {
        // Stored before passing on so that setTextColor and setTitleColor can keep the other
        // colour.
        this.textColor = textColor;
        this.titleColor = chapterColor;
        super.setFontColor(textColor, chapterColor);
    }

    void setTextColor(int color) {
        setFontColor(color, titleColor);
    }

    void setTitleColor(int color) {
        setFontColor(textColor, color);
    }

    /**
     * The text of the visible page for reading aloud. Paragraph ends keep their "@" marks, which
     * the TTS presenters split on. A chapter's first page starts with its title.
     */
    String getTtsPageContent() {
        String content = getPageContent();
        // A null page reads as empty text, so callers never get null.
        if (content == null) {
            content = "";
        }
        if (getPosition()[1] == 0) {
            String title = getChapterTitle();
            if (!TextUtils.isEmpty(title)) {
                // The title is joined with an "@" so it becomes a paragraph of its own when split;
                // an empty title adds nothing.
                content = title + "@" + content;
            }
        }
        return content;
    }

    /**
     * Bottom edge, in pixels from the top of the page, of the text on the visible page. The page
     * text is broken into lines again with the same font size and width the layout used, so the
     * count matches the drawn lines.
     */
    int getCurrentTextHeight() {
        int fontSize = getFontSize();
        int lineSpace = getmLineSpaceSize();
        int paraSpace = getmParaSpaceSize();
        int width = CommUtils.getScreenWidth(context) - getmHorizonSpaceSize() * 2;
        // Text starts below the small title, or below the large title block on a chapter's first
        // page (the same offsets the parent uses when drawing).
        int height = getPosition()[1] == 0
                ? getmVerticalSpaceSize() + CommUtils.dpToPxInt(23f) + 400
                : getmVerticalSpaceSize() + CommUtils.dpToPxInt(13f);
        String content = getPageContent();
        // Empty text or a non-positive text width stops at the top edge of the text.
        if (TextUtils.isEmpty(content) || width <= 0) {
            return height;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // A limit of -1 keeps trailing empty pieces, so a page ending with "@" still adds its
        // paragraph gap.
        String[] paragraphs = content.split("@", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            String text = paragraphs[i];
            while (text.length() > 0) {
                // breakText returns how many characters fit on one line of the given width,
                // measuring from the start.
                int count = paint.breakText(text, true, width, null);
                // A zero count means not even one character fits; breaking out keeps the loop from
                // running forever.
                if (count <= 0) {
                    break;
                }
                // Example: a 100-character paragraph at 40 characters per line takes three lines,
                // adding 3 × (fontSize + lineSpace).
                height += fontSize + lineSpace;
                text = text.substring(count);
            }
            // Every piece except the last one ended with an "@", that is a paragraph end.
            if (i < paragraphs.length - 1) {
                height += paraSpace;
            }
        }
        return height;
    }
}
