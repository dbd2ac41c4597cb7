/*
 * Plain data holder for one background choice: a type code, a resource id, and a checked flag that
 * starts false.
 */
package com.android.read.reader.model;

/**
 * One reading background in the theme picker. type 1 means resId is a colour, type 2 a drawable
 * or mipmap image.
 */
public class PageBgModel {
    public int type;
    public int resId;
    public boolean checked = false;

    public PageBgModel(int type, int resId) {
        this.type = type;
        this.resId = resId;
    }
}
