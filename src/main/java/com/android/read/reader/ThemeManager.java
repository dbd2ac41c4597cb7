/*
 * Maps a reader theme number from 0 to 16 to a background: numbers 0-9 are solid colours from
 * colour resources, and 10-16 are drawable resources. setReaderTheme applies that background to a
 * View, getDrawable produces it as a Bitmap, and isNightTheme classifies 0-3 as night themes.
 * Every colour and resource is resolved through the application context from ReadApp, so callers
 * pass no context.
 */
package com.android.read.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.read.R;
import com.android.read.utils.CommUtils;
import com.android.read.utils.ReadApp;

public class ThemeManager {
    /**
     * Each constant's number matches the suffix of its colour or drawable resource, and
     * isNightTheme uses THEME16 as the upper bound of the valid range.
     */
    public static final int THEME0 = 0;// read_theme0
    public static final int THEME1 = 1;// read_theme1
    public static final int THEME2 = 2;// read_theme2
    public static final int THEME3 = 3;// read_theme3
    public static final int THEME4 = 4;// read_theme4
    public static final int THEME5 = 5;// read_theme5
    public static final int THEME6 = 6;// read_theme6
    public static final int THEME7 = 7;// read_theme7
    public static final int THEME8 = 8;// read_theme8
    public static final int THEME9 = 9;// read_theme9
    public static final int THEME10 = 10;// read_theme10
    public static final int THEME11 = 11;// read_theme11
    public static final int THEME12 = 12;// read_theme12
    public static final int THEME13 = 13;// read_theme13
    public static final int THEME14 = 14;// read_theme14
    public static final int THEME15 = 15;// read_theme15
    public static final int THEME16 = 16;//read_theme16

    /**
     * The day default, 13, is an image theme and is also getDrawable's fallback when the screen
     * bitmap can't be allocated. The night default, 0, is one of the four themes that isNightTheme
     * reports as night.
     */
    public static final int DEFAULT_DAY_THEME = 13;
    public static final int DEFAULT_NIGHT_THEME = 0;


    /**
     * 设置阅读器主题
     *
     * @param theme    主题编号
     * @param readerBg 设置背景的View
     */
    public static void setReaderTheme(int theme, View readerBg) {
        // A number outside 0-16 matches no case and leaves the View's background as it was; unlike
        // isNightTheme, nothing is thrown.
        switch (theme) {
            case THEME0:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme0));
                break;
            case THEME1:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme1));
                break;
            case THEME2:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme2));
                break;
            case THEME3:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme3));
                break;
            case THEME4:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme4));
                break;
            case THEME5:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme5));
                break;
            case THEME6:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme6));
                break;
            case THEME7:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme7));
                break;
            case THEME8:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme8));
                break;
            case THEME9:
                readerBg.setBackgroundColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme9));
                break;
            case THEME10:
                readerBg.setBackgroundResource(R.drawable.read_theme10);
                break;
            case THEME11:
                readerBg.setBackgroundResource(R.drawable.read_theme11);
                break;
            case THEME12:
                readerBg.setBackgroundResource(R.drawable.read_theme12);
                break;
            case THEME13:
                readerBg.setBackgroundResource(R.drawable.read_theme13);
                break;
            case THEME14:
                readerBg.setBackgroundResource(R.drawable.read_theme14);
                break;
            case THEME15:
                readerBg.setBackgroundResource(R.drawable.read_theme15);
                break;
            case THEME16:
                readerBg.setBackgroundResource(R.drawable.read_theme16);
                break;
        }

    }

    /**
     * Colour themes fill a screen-sized RGB_565 bitmap with one colour. Image themes discard that
     * bitmap and return the decoded resource instead, which is sized by the image, not the screen.
     * An unknown number returns the allocated bitmap unfilled.
     */
    public static Bitmap getDrawable(int theme) {
        Bitmap bitmap = null;
        try {
            // At 2 bytes per pixel, a 1080x1920 screen needs 4,147,200 bytes. Both Exception and
            // OutOfMemoryError are caught because this allocation can fail when memory is low.
            bitmap = Bitmap.createBitmap(CommUtils.getScreenWidth(ReadApp.getContext()), CommUtils.getScreenHeight(ReadApp.getContext()), Bitmap.Config.RGB_565);
        } catch (Exception | OutOfMemoryError e) {
            // With no bitmap to fill, the theme is forced to 13, an image branch that assigns
            // bitmap anew, so eraseColor is never reached with null.
            theme = DEFAULT_DAY_THEME;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decodes at half width and half height, a quarter of the pixels; for example, a 1440x2560
        // image comes out at 720x1280 in 2-byte RGB_565 pixels.
        options.inSampleSize = 2;
        switch (theme) {
            case THEME0:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme0));
                break;
            case THEME1:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme1));
                break;
            case THEME2:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme2));
                break;
            case THEME3:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme3));
                break;
            case THEME4:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme4));
                break;
            case THEME5:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme5));
                break;
            case THEME6:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme6));
                break;
            case THEME7:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme7));
                break;
            case THEME8:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme8));
                break;
            case THEME9:
                bitmap.eraseColor(ContextCompat.getColor(ReadApp.getContext(), R.color.read_theme9));
                break;
            case THEME10:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme10, options);
                break;
            case THEME11:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme11, options);
                break;
            case THEME12:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme12, options);
                break;
            case THEME13:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme13, options);
                break;
            case THEME14:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme14, options);
                break;
            case THEME15:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme15, options);
                break;
            case THEME16:
                bitmap = BitmapFactory.decodeResource(ReadApp.getContext().getResources(), R.drawable.read_theme16, options);
                break;
        }
        return bitmap;
    }


    public static boolean isNightTheme(int readTheme) {
        // Rejects numbers outside 0-16 with a RuntimeException. Of the valid numbers, only 0-3 are
        // night themes, so the night default 0 passes and the day default 13 does not.
        if (readTheme < 0 || readTheme > ThemeManager.THEME16) {
            throw new RuntimeException("不支持的主题");
        }
        return readTheme == ThemeManager.THEME0 || readTheme == ThemeManager.THEME1 || readTheme == ThemeManager.THEME2 || readTheme == ThemeManager.THEME3;
    }
}
