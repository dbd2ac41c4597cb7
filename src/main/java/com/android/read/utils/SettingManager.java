/*
 * Stores and reads the reader's settings as named key/value entries in the PrefsUtils singleton,
 * keeping no state of its own. Each saver writes one fixed key, and its matching getter reads that
 * key back with a default for when nothing was saved. Text-to-speech speed and voice are kept per
 * engine type under a key prefix chosen from the type number. Reading progress is kept per book id
 * in three keys. The day and night themes are stored in separate slots, plus a flag that says
 * which one is active.
 */
package com.android.read.utils;

import com.android.read.reader.ThemeManager;

public class SettingManager {

    private static final String TAG = "SettingManager";

    /**
     * The single shared instance; it has no fields, so every value it hands out comes from
     * PrefsUtils.
     */
    private static volatile SettingManager manager = null;

    /**
     * Builds the instance on the first call and returns the same one on later calls.
     */
    public static SettingManager getInstance() {
        if (null != manager) {
            return manager;
        } else {
            manager = new SettingManager();
            return manager;
        }
    }

    /**
     * 保存语音类型
     *
     * @param ttsReadVoicer
     */
    public void saveTTSReadVoicer(int ttsType, String ttsReadVoicer) {
        // Maps the engine type to a key prefix: 3 gives "ali_", 4 "xflocal_", 5 "xfonline_", 6
        // "local_", and any other value "baidu_". For example, type 4 writes "xflocal_tts_voicer".
        // The same mapping is repeated in the speed methods and in getTTSReadVoicer, and it must
        // stay identical in all of them or saved values are no longer found.
        String key = "baidu_";
        if (ttsType == 3) {
            key = "ali_";
        } else if (ttsType == 4) {
            key = "xflocal_";
        } else if (ttsType == 5) {
            key = "xfonline_";
        } else if (ttsType == 6) {
            key = "local_";
        }
        PrefsUtils.getInstance().putString(key + "tts_voicer", ttsReadVoicer);
    }

    /**
     * 获取在线Tts的国家语言
     */
    public String getOnlineTtsCountryLang() {
        return PrefsUtils.getInstance().getString("tts_lang");
    }

    /**
     * 保存在线Tts的国家语言
     *
     * @param tts
     */
    public void saveOnlineTtsCountryLang(String tts) {
        PrefsUtils.getInstance().putString("tts_lang", tts);
    }


    /**
     * 选择tts的语速
     *
     * @param ttsSpeed
     */
    public void saveTTSReadSpeed(int ttsType, int ttsSpeed) {
        // Same type-to-prefix mapping as saveTTSReadVoicer; type 5 with speed 70 stores 70 under
        // "xfonline_tts_speed".
        String key = "baidu_";
        if (ttsType == 3) {
            key = "ali_";
        } else if (ttsType == 4) {
            key = "xflocal_";
        } else if (ttsType == 5) {
            key = "xfonline_";
        } else if (ttsType == 6) {
            key = "local_";
        }
        PrefsUtils.getInstance().putInt(key + "tts_speed", ttsSpeed);
    }

    /**
     * 选择tts的语速
     *
     * @param ttsType
     * @return
     */
    public int getTTSReadSpeed(int ttsType) {
        // Must match the prefix chosen in saveTTSReadSpeed, or the default is returned instead of
        // the saved speed.
        String key = "baidu_";
        if (ttsType == 3) {
            key = "ali_";
        } else if (ttsType == 4) {
            key = "xflocal_";
        } else if (ttsType == 5) {
            key = "xfonline_";
        } else if (ttsType == 6) {
            key = "local_";
        }
        // Returns 50 when no speed has been saved for this engine.
        return PrefsUtils.getInstance().getInt(key + "tts_speed", 50);
    }

    public void saveCustomBgColor(int color) {
        PrefsUtils.getInstance().putInt("custom_bg_color", color);
    }

    public void saveDefaultSpace(int defaultSpace) {
        PrefsUtils.getInstance().putInt("default_space", defaultSpace);
    }

    public boolean isNotchAdapter() {
        return PrefsUtils.getInstance().getBoolean("notchAdapter", false);
    }

    public void saveNotchAdapter(boolean enable) {
        PrefsUtils.getInstance().putBoolean("notchAdapter", enable);
    }

    public void saveKeepScreenOn(boolean keepScreenOn) {
        PrefsUtils.getInstance().putBoolean("keepScreenOn", keepScreenOn);
    }

    public boolean isKeepScreenOn() {
        return PrefsUtils.getInstance().getBoolean("keepScreenOn", false);
    }

    public int getFlipStyle() {
        return PrefsUtils.getInstance().getInt("flipStyle", 2);
    }

    public void saveFlipStyle(int style) {
        PrefsUtils.getInstance().putInt("flipStyle", style);
    }

    public int getPlayStep() {
        return PrefsUtils.getInstance().getInt("play_step", 5);
    }

    public boolean isChooseCustomColor() {
        return PrefsUtils.getInstance().getBoolean("choose_custom_color", false);
    }

    public int getCustomBgColor() {
        // The default 0xffffffff is opaque white as an ARGB color int.
        return PrefsUtils.getInstance()
                .getInt("custom_bg_color", 0xffffffff);
    }

    public void saveCustomTitleColor(int color) {
        PrefsUtils.getInstance().putInt("custom_title_color", color);
    }

    public void saveCustomTextColor(int color) {
        PrefsUtils.getInstance().putInt("custom_text_color", color);
    }

    /**
     * Returns {chapter, start, end} for the book id. An id that was never saved gives {1, 0, 0};
     * the initial values assigned above are always overwritten by the reads.
     */
    public int[] getReadProgress(String id) {
        int cur = 1;
        int end = 0;
        int start = 0;
        cur = (int) PrefsUtils.getInstance().getInt(getChapterKey(id), 1);
        start = (int) PrefsUtils.getInstance().getInt(getStartPosKey(id), 0);
        end = (int) PrefsUtils.getInstance().getInt(getEndPosKey(id), 0);
        return new int[]{cur, start, end};
    }

    /**
     * 根据id 获取key
     *
     * @param id
     * @return
     */
    private String getChapterKey(String id) {
        // Together with the two builders below, appends a suffix to the id, so id "42" maps to
        // "42-chapter", "42-startPos" and "42-endPos". saveReadProgress and getReadProgress both
        // use these builders, which keeps their keys in step.
        String key = id + "-chapter";
        return key;
    }

    private String getStartPosKey(String id) {
        String key = id + "-startPos";
        return key;
    }

    private String getEndPosKey(String id) {
        String key = id + "-endPos";
        return key;
    }

    /**
     * 逐页阅读样式
     *
     * @param step
     */
    public void savePlayStep(int step) {
        PrefsUtils.getInstance().putInt("play_step", step);
    }

    /**
     * ThemeManager decides whether the theme is a night one. The theme is written to the
     * "readTheme_night" or "readTheme_day" slot, and the night flag is updated to match, so
     * getReadTheme() returns this theme afterwards. The other slot keeps its last value for when
     * the mode is switched back.
     */
    public void saveReadTheme(int theme) {
        boolean isNight = ThemeManager.isNightTheme(theme);
        final String key = "readTheme" + "_" + (isNight ? "night" : "day");
        PrefsUtils.getInstance().putInt(key, theme);
        saveNightMode(isNight);
    }

    /**
     * Reads the night flag first and then the matching slot.
     */
    public int getReadTheme() {
        return getReadTheme(isNightMode());
    }

    /**
     * Each slot falls back to its own ThemeManager default when it has never been saved.
     */
    public int getReadTheme(boolean isNight) {
        if (isNight) {
            return PrefsUtils.getInstance().getInt("readTheme" + "_" + "night", ThemeManager.DEFAULT_NIGHT_THEME);
        } else {
            return PrefsUtils.getInstance().getInt("readTheme" + "_" + "day", ThemeManager.DEFAULT_DAY_THEME);
        }
    }

    public void saveNightMode(boolean isNightMode) {
        PrefsUtils.getInstance().putBoolean("isNight", isNightMode);
    }
    /**
     * The caller supplies the size that is used until one has been saved.
     */
    public int getFontSize(int defaultFontSize) {
        return PrefsUtils.getInstance().getInt("font_size", defaultFontSize);
    }

    public int getCustomTextColor() {
        // Text and title colors both default to opaque black (0xff000000).
        return PrefsUtils.getInstance().getInt("custom_text_color", 0xff000000);
    }

    public int getCustomTitleColor() {
        return PrefsUtils.getInstance().getInt("custom_title_color", 0xff000000);
    }

    public String getReadFont() {
        // Falls back to the font name "系统" when none has been saved.
        return PrefsUtils.getInstance().getString("read_font", "系统");
    }

    public void saveReadFont(String font) {
        PrefsUtils.getInstance().putString("read_font", font);
    }

    public void saveIndent(int indent) {
        PrefsUtils.getInstance().putInt("indent", indent);
    }


    /**
     * Like the spacing getters below, this takes the fallback value from the caller instead of
     * fixing one here.
     */
    public int getIndent(int defaultIndent) {
        return PrefsUtils.getInstance().getInt("indent", defaultIndent);
    }

    public void saveLineSpace(float lineSpace) {
        PrefsUtils.getInstance().putFloat("line_space", lineSpace);
    }

    public float getLineSpace(float defaultLineSpace) {
        return PrefsUtils.getInstance().getFloat("line_space", defaultLineSpace);
    }

    public void saveParaSpace(float paraSpace) {
        PrefsUtils.getInstance().putFloat("para_space", paraSpace);
    }

    public float getParaSpace(float defaultParaSpace) {
        return PrefsUtils.getInstance().getFloat("para_space", defaultParaSpace);
    }

    public void saveVerticalSpace(float textSpace) {
        PrefsUtils.getInstance().putFloat("vertical_space", textSpace);
    }

    public float getVerticalSpace(float verticalSpace) {
        return PrefsUtils.getInstance().getFloat("vertical_space", verticalSpace);
    }

    public void saveHorizonSpace(float textSpace) {
        PrefsUtils.getInstance().putFloat("horizon_space", textSpace);
    }

    public float getHorizonSpace(float defaultSpace) {
        return PrefsUtils.getInstance().getFloat("horizon_space", defaultSpace);
    }

    public boolean isTraditionText() {
        return PrefsUtils.getInstance().getBoolean("traditionText", false);
    }

    public void saveTraditionText(boolean isTradition) {
        PrefsUtils.getInstance().putBoolean("traditionText", isTradition);
    }

    /**
     * 保存阅读进度
     */
    public synchronized void saveReadProgress(String id, int cur, int start, int end) {
        // Writes the three progress keys in a chain through PrefsUtils. The method is synchronized
        // on this instance, so two saves made through it cannot interleave their three writes.
        PrefsUtils.getInstance()
                .putInt(getChapterKey(id), cur)
                .putInt(getStartPosKey(id), start)
                .putInt(getEndPosKey(id), end);
    }


    public void saveFontSize(int fontSize) {
        PrefsUtils.getInstance().putInt("font_size", fontSize);
    }

    public boolean isNightMode() {
        return PrefsUtils.getInstance().getBoolean("isNight", false);
    }

    public boolean isScreenLocked() {
        return PrefsUtils.getInstance().getBoolean("isScreenLocked", false);
    }

    public void saveScreenLocked(boolean isLocked) {
        PrefsUtils.getInstance().putBoolean("isScreenLocked", isLocked);
    }

    public void saveScreenOriLocked(boolean isLand) {
        PrefsUtils.getInstance().putBoolean("screenOri", isLand);
    }


    public void saveChooseCustomColor(boolean choose) {
        PrefsUtils.getInstance().putBoolean("choose_custom_color", choose);
    }

    /**
     * 保存tts类型
     *
     * @param ttsType
     */
    public void saveTTSType(int ttsType) {
        PrefsUtils.getInstance().putInt("tts_type", ttsType);
    }

    public int getTTSType() {
        // Defaults to type 6, which selects the "local_" prefix in the TTS methods.
        return PrefsUtils.getInstance().getInt("tts_type", 6);
    }

    /**
     * 获取语音类型
     *
     * @return
     */
    public String getTTSReadVoicer(int ttsType) {
        // The default voice depends on the engine: type 3 gives "Xiaoyun", 4 and 5 keep "xiaoyan",
        // 6 gives an empty string, and any other type gives "0". For example, type 1 reads
        // "baidu_tts_voicer" with default "0".
        String voicer = "xiaoyan";
        String key = "baidu_";
        if (ttsType == 3) {
            key = "ali_";
            voicer = "Xiaoyun";
        } else if (ttsType == 4) {
            key = "xflocal_";
        } else if (ttsType == 5) {
            key = "xfonline_";
        } else if (ttsType == 6) {
            key = "local_";
            voicer = "";
        } else {
            voicer = "0";
        }
        return PrefsUtils.getInstance().getString(key + "tts_voicer", voicer);
    }

    public void saveAllAreaFlip(boolean enable) {
        PrefsUtils.getInstance().putBoolean("all_area_flip", enable);
    }

    public boolean isAllAreaFlipEnabled() {
        return PrefsUtils.getInstance().getBoolean("all_area_flip", false);
    }


    public void saveVolumeFlipEnable(boolean enable) {
        PrefsUtils.getInstance().putBoolean("volumeFlip", enable);
    }

    public boolean isVolumeFlipEnable() {
        return PrefsUtils.getInstance().getBoolean("volumeFlip", false);
    }

    public int getDefaultSpace() {
        // Returns 1 when saveDefaultSpace has never been called.
        return PrefsUtils.getInstance().getInt("default_space", 1);
    }
}
