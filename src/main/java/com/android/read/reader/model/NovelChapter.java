/*
 * Serializable model of one book chapter holding its ids, storage path, names, cache and selection
 * flags and text, plus a viewType that marks it as a list item or a header row.
 */
package com.android.read.reader.model;

import java.io.Serializable;

public class NovelChapter implements Serializable {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public int viewType = TYPE_ITEM;

    public String id;
    public String path;
    public String new_chapter_name;
    public String updateTime;
    public String bookid;
    public String sourceid;
    public String name;
    public boolean cached;
    public boolean isSelected = false;
    public String sourceUrl;
    public String content;
    public int countNum;
    public int sort;

    public NovelChapter() {
    }

    /**
     * Builds an entry with only the view type and name set, such as a header row; every other
     * field keeps its default.
     */
    public NovelChapter(int viewType, String name) {
        this.viewType = viewType;
        this.name = name;
    }
}
