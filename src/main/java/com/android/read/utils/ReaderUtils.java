/*
 * Static file helpers for cached chapter text. getChapterFile turns a book id, source id and
 * chapter number into a path under Constant.DIR_BOOK after making each id safe to use as a folder
 * name. getCharset reads up to the probe size from the start of a file and checks byte-order
 * marks, then UTF-8 validity. deleteFile removes a tree depth first, and writeFile writes UTF-8
 * text. Every stream is closed through closeQuietly in a finally block, so an error on close never
 * replaces a result that has already been decided.
 */
package com.android.read.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the cached chapter text.
 */
public class ReaderUtils {

    /**
     * How much of a file is looked at to guess its encoding.
     */
    private static final int CHARSET_PROBE_SIZE = 8 * 1024;

    private ReaderUtils() {
    }

    /**
     * The cache file of one chapter: books/<bookId>/<sourceId>/<chapter>.txt. The folders are
     * created; the file itself may not exist yet.
     */
    public static File getChapterFile(String bookId, String sourceId, int chapter) {
        // Each id becomes one path segment, e.g. bookId "a/b" and sourceId "s" give books/a_b/s.
        File dir = new File(Constant.DIR_BOOK, safeName(bookId) + File.separator + safeName(sourceId));
        // An existing folder is reused; the method returns null only when the folder is missing
        // and cannot be made, so callers must check for null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Chapter 12 gives "12.txt". The number is used as it is, so 0 or a negative value still
        // forms a name.
        return new File(dir, chapter + ".txt");
    }

    /**
     * Ids come from the server; anything that could leave the folder is replaced.
     */
    private static String safeName(String id) {
        // Null and empty ids all share the "_" folder.
        if (id == null || id.isEmpty()) {
            return "_";
        }
        // Backslash, slash, colon, star, question mark, quote, angle brackets and pipe each become
        // an underscore, e.g. "a:b/c" becomes "a_b_c".
        String name = id.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A name made only of these dots would still point at the current or parent folder after
        // replacement, so it is replaced whole.
        if (name.equals(".") || name.equals("..")) {
            return "_";
        }
        return name;
    }

    /**
     * Guesses the encoding of a text file: a byte-order mark wins, then text that decodes as
     * UTF-8 is UTF-8, and anything else is taken as GBK, the usual encoding of Chinese novels.
     */
    public static String getCharset(String filePath) {
        byte[] head = new byte[CHARSET_PROBE_SIZE];
        int len;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            len = 0;
            int read;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or the stream ends; len is the number of bytes actually read.
            while (len < head.length && (read = in.read(head, len, head.length - len)) != -1) {
                len += read;
            }
        } catch (IOException e) {
            // A missing or unreadable file is reported as UTF-8; the finally block still closes
            // the stream.
            return "UTF-8";
        } finally {
            closeQuietly(in);
        }
        // The checks run in this order; a UTF-8 mark needs three bytes and a UTF-16 mark two.
        if (len >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        if (len >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        }
        if (len >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        }
        // An empty file has len 0, decodes without error and is reported as UTF-8.
        return isUtf8(head, len) ? "UTF-8" : "GBK";
    }

    private static boolean isUtf8(byte[] bytes, int len) {
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        // UTF-8 never yields more chars than it has bytes, so len chars is always enough room; the
        // max with 1 avoids a zero-sized buffer.
        CharBuffer out = CharBuffer.allocate(Math.max(len, 1));
        // A full probe may cut the last character in two; decoding it as unfinished input leaves
        // those bytes unread instead of calling them malformed.
        boolean endOfInput = len < CHARSET_PROBE_SIZE;
        // For example, a full 8192-byte probe that ends with the first two bytes of a three-byte
        // character returns underflow with those bytes left over, and isError treats that as no
        // error.
        CoderResult result = decoder.decode(ByteBuffer.wrap(bytes, 0, len), out, endOfInput);
        if (result.isError()) {
            return false;
        }
        if (endOfInput) {
            // After the final decode call, flush completes the decode sequence that CharsetDecoder
            // requires.
            return !decoder.flush(out).isError();
        }
        return true;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        // A null or absent file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; then no child is removed and only the folder
            // itself is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; the returned value comes only from the top-level
                    // delete, which fails while any child remains.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Writes text as UTF-8, creating the parent folders. Returns false when the write fails.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Returns false before opening anything when the parent folder is missing and cannot be
        // made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Writer writer = null;
        try {
            // With append true the text goes after the existing content; with false the file is
            // truncated first.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            // Null content writes nothing, but the file is still created, or emptied when append
            // is false.
            writer.write(content == null ? "" : content);
            // flush pushes the encoder's buffered bytes out before true is returned, so a write
            // error shows here and not in the silent close.
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Errors on close are swallowed so they never override a result the caller already has.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
