/*
 * Five integer constants, numbered 0 through 4, each under its own name.
 */
package com.chad.library;

public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int userInfo = 2;
    public static final int versionName = 3;
    public static final int vm = 4;
}
