/*
 * Lazily created singleton for cached chapter text files. ReaderUtils locates each file from the
 * book id, source id and chapter index. It also builds preference keys per book and source.
 * Content is passed through StringUtils.formatContent before it is written to the file.
 */
package com.android.read.utils;

import com.android.read.reader.model.NovelChapter;

import java.io.File;

public class NovelManager {
    private static final String CHAPTERS_KEY = "chapters";
    private static final String MARKS_KEY = "marks";

    private static NovelManager manager;

    public static NovelManager getInstance() {
        if (manager == null) {
            manager = new NovelManager();
        }
        return manager;
    }

    private NovelManager() {

    }

    public File getChapterFile(String bookId, String sourceId, int index) {
        File file = ReaderUtils.getChapterFile(bookId, sourceId, index);//获取章节存储文件
        // A file of 50 bytes or less counts as missing. A regular file that short is deleted and
        // null is returned, the same result as when no file exists.
        if (file != null && file.length() > 50) {
            return file;
        } else {
            if (file != null && file.isFile()) {
                file.delete();
            }
            return null;
        }
    }

    public void saveChapterFile(String bookId, String sourceId, int index, NovelChapter chapter) {
        File file = ReaderUtils.getChapterFile(bookId, sourceId, index);//获取章节存储文件
        ReaderUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(chapter.content), false);
    }

    public void saveChapterFile2(String bookId, String sourceId, int index, String content) {
        File file = ReaderUtils.getChapterFile(bookId, sourceId, index);//获取章节存储文件
        ReaderUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(content), false);
    }

    /**
     * Example: bookId "12" and sourceId "3" give "chapters_12_3"; buildMarksKey gives "marks_12_3"
     * for the same ids.
     */
    public static String buildChaptersKey(String bookId, String sourceId) {
        return String.format("%s_%s_%s", CHAPTERS_KEY, bookId, sourceId);
    }

    public static String buildMarksKey(String bookId, String sourceId) {
        return String.format("%s_%s_%s", MARKS_KEY, bookId, sourceId);
    }

}
