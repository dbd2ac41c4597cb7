/*
 * Holds a single lazily made SharedPreferences wrapper for the process, with typed getters and put
 * overloads that write through apply().
 */
package com.bradetro.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradetro.videoplayer.VideoPlayerInstance;

/**
 * The player's own SharedPreferences ("video_player"), read and written by SettingUtils.
 */
public class SPUtils {

    private static final String PREFS_NAME = "video_player";
    private static SPUtils instance;

    private final SharedPreferences prefs;

    private SPUtils(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * VideoPlayerInstance.init must have run first.
     */
    public static synchronized SPUtils getInstance() {
        // Made on the first call and then kept; synchronized so two threads cannot both create it.
        if (instance == null) {
            instance = new SPUtils(VideoPlayerInstance.INSTANCE.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException, as
        // SharedPreferences does.
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
