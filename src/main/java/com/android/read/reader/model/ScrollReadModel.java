/*
 * Mutable row model for a scrolling reader list. The type code decides which other fields matter,
 * and getType and getItemType return the same value, so an adapter keyed on item type and other
 * callers always agree. setType changes what both return.
 */
package com.android.read.reader.model;

/**
 * One row of the scroll reading list. type 1 is a chapter title row, 2 a paragraph of text and 3
 * an advert slot; the list adapter uses it as the item type.
 */
public class ScrollReadModel {
    /**
     * The text constructor always sets this type, so a row built from text and a position is a
     * paragraph row without a separate setType call.
     */
    private static final int TYPE_CONTENT = 2;

    private int type;
    /**
     * Paragraph text, for type 2.
     */
    private String content;
    /**
     * Byte offset in the chapter file just past this paragraph, used to find a reading position
     * again.
     */
    private int pos;
    /**
     * 1-based number of the chapter the row belongs to.
     */
    private int chapterNum;
    /**
     * The "第N章" part of the title, or the chapter number when the title has none.
     */
    private String chapter;
    private String chapterTitle;
    /**
     * True when the title has no "章" part, so only chapterTitle is shown.
     */
    private boolean special;

    /**
     * Leaves content null, pos and chapterNum at 0 and special false; the chapter fields are
     * filled later through the setters.
     */
    public ScrollReadModel(int type) {
        this.type = type;
    }

    public ScrollReadModel(String content, int pos) {
        this.type = TYPE_CONTENT;
        this.content = content;
        this.pos = pos;
    }

    public int getType() {
        return type;
    }

    /**
     * Same field as getType, exposed under the name the list adapter asks for.
     */
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
