/*
 * Turns raw chapter text into indented paragraphs. formatContent treats every kind of line ending
 * as a break and trims each line with its own blank test. It drops empty lines and joins the rest
 * with a single newline, each opened by a fixed indent.
 */
package com.android.read.utils;

/**
 * Text helpers for chapter content.
 */
public class StringUtils {

    /**
     * Two ideographic spaces open every paragraph. The page renderer skips (2 - indent) of them,
     * so the indent setting works on files written by formatContent.
     */
    private static final String PARAGRAPH_INDENT = "\u3000\u3000";

    private StringUtils() {
    }

    /**
     * Puts chapter text in the form the page renderer reads: one paragraph a line, each line
     * trimmed of ASCII and ideographic spaces and opened with two ideographic spaces, blank lines
     * dropped, lines joined with "\n". For example "  第一段\r\n\r\n第二段 " gives
     * "\u3000\u3000第一段\n\u3000\u3000第二段".
     */
    public static String formatContent(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        // CRLF is replaced first so it counts as one break, then a lone CR; e.g. "a\r\n\rb" gives
        // the lines "a", "" and "b".
        String[] lines = content.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            String paragraph = trim(line);
            if (paragraph.isEmpty()) {
                continue;
            }
            // The separator goes before every paragraph except the first, so the result has no
            // trailing newline.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(PARAGRAPH_INDENT).append(paragraph);
        }
        return builder.toString();
    }

    private static String trim(String line) {
        int start = 0;
        int end = line.length();
        while (start < end && isBlank(line.charAt(start))) {
            start++;
        }
        // The end > start guard stops at the first scan's position, so an all-blank line yields an
        // empty string.
        while (end > start && isBlank(line.charAt(end - 1))) {
            end--;
        }
        return line.substring(start, end);
    }

    private static boolean isBlank(char c) {
        // The no-break space is tested on its own because Character.isWhitespace does not count
        // it.
        return Character.isWhitespace(c) || c == '\u3000' || c == '\u00A0';
    }
}
