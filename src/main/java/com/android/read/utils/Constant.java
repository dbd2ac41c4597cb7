/*
 * Path constants computed once, when the class is first loaded: rootDir picks a base folder and
 * creates a "reader" folder in it, and the other paths are children of that folder. Loading the
 * class calls ReadApp.getContext, so ReadApp.init must come first or class initialisation fails.
 */
package com.android.read.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders the reader keeps its files in, all under the app's own storage.
 */
public class Constant {

    /**
     * App-specific external storage when mounted, otherwise internal files.
     */
    public static final String DIR_ROOT = rootDir();

    /**
     * Downloaded reading fonts, stored as "<name>.ttf".
     */
    public static final String DIR_FONT = DIR_ROOT + File.separator + "fonts";

    /**
     * Voice files fetched and decoded for online TTS.
     */
    public static final String DIR_DOWNLOAD_VOICE = DIR_ROOT + File.separator + "voice";

    /**
     * Cached chapter text, one folder per book and source.
     */
    public static final String DIR_BOOK = DIR_ROOT + File.separator + "books";

    private Constant() {
    }

    private static String rootDir() {
        Context context = ReadApp.getContext();
        // A null result means app-specific external storage is not available right now.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Every constant above is built from this one folder, so moving it moves all of them.
        File root = new File(dir, "reader");
        // Made at once, so callers may create their folders inside it with a plain mkdir.
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
