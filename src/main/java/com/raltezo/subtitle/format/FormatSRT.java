/*
 * Turns the bytes of a SubRip stream into a TimedTextObject of cues. parseFile reads and closes
 * the whole stream, picks a charset in decode and unifies line endings. It then walks the lines as
 * a small state machine: a time line opens a cue, text lines build up while one is open, and a
 * blank line, the next time line or the end of input hands it to addCue. addCue drops a trailing
 * cue number that joined the text when blocks had no blank line between them.
 */
package com.raltezo.subtitle.format;

import com.raltezo.subtitle.model.Subtitle;
import com.raltezo.subtitle.model.Time;
import com.raltezo.subtitle.model.TimedTextObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SubRip (.srt) text:
 * <pre>
 * 1
 * 00:00:01,600 --> 00:00:04,200
 * First line
 * Second line
 *
 * 2
 * ...
 * </pre>
 * Blocks are split by blank lines. The number line may be missing, "." is accepted in place of
 * ",", anything after the end time (position hints) is ignored, and the text lines of a cue are
 * joined with {@code <br />}. Blocks without a valid time line are skipped.
 */
public class FormatSRT {

    /**
     * Used with find, not matches, so text before or after the two times is allowed; hours take
     * any number of digits, minutes and seconds one or two, and the fraction one to three.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+:\\d{1,2}:\\d{1,2}[,.]\\d{1,3})\\s*-->\\s*(\\d+:\\d{1,2}:\\d{1,2}[,.]\\d{1,3})");

    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        // A null name is stored as an empty string.
        tto.fileName = fileName == null ? "" : fileName;
        String text = decode(readAll(is));
        // Windows and old Mac line endings become "\n" first; the -1 limit keeps trailing empty
        // strings, which only act as blank lines.
        String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);

        Subtitle current = null;
        StringBuilder content = new StringBuilder();
        for (String raw : lines) {
            String line = raw.trim();
            Matcher matcher = TIME_LINE.matcher(line);
            if (matcher.find()) {
                // A new time line closes the cue before it, even without a blank line.
                addCue(tto, current, content, true);
                current = new Subtitle();
                try {
                    current.start = new Time("hh:mm:ss,ms", matcher.group(1));
                    current.end = new Time("hh:mm:ss,ms", matcher.group(2));
                } catch (IllegalArgumentException e) {
                    // A time that Time rejects drops the whole block, and with current null its
                    // text lines are skipped until the next time line. For example, an hour field
                    // too long for an int makes parseInt throw NumberFormatException, which is an
                    // IllegalArgumentException.
                    current = null;
                }
                // Text gathered before this time line, including that of a dropped block, is
                // discarded.
                content.setLength(0);
            } else if (line.isEmpty()) {
                // A blank line ends the block; the next block's number follows it and is skipped
                // as a line outside any cue, so no trimming is asked for.
                addCue(tto, current, content, false);
                current = null;
                content.setLength(0);
            } else if (current != null) {
                if (content.length() > 0) {
                    // Lines are joined, so "Hi" then "there" become "Hi<br />there".
                    content.append("<br />");
                }
                content.append(line);
            }
            // Lines outside a cue, such as the cue numbers, are skipped.
        }
        // The last cue can end at the end of input with no blank line after it.
        addCue(tto, current, content, false);
        return tto;
    }

    private static void addCue(TimedTextObject tto, Subtitle cue, StringBuilder content,
                               boolean closedByTimeLine) {
        if (cue == null) {
            return;
        }
        String text = content.toString();
        if (closedByTimeLine) {
            // Without blank lines between blocks, the number line of the next block ends up
            // last in this one; it is dropped.
            int lastBreak = text.lastIndexOf("<br />");
            // The offset 6 skips the six characters of "<br />": "Hello<br />2" becomes "Hello".
            if (lastBreak >= 0 && text.substring(lastBreak + 6).matches("\\d+")) {
                text = text.substring(0, lastBreak);
            } else if (lastBreak < 0 && text.matches("\\d+")) {
                text = "";
            }
        }
        cue.content = text;
        tto.addCaption(cue);
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed here even when reading fails, so callers get it back closed.
            is.close();
        }
        return out.toByteArray();
    }

    /**
     * A byte-order mark names the encoding; otherwise UTF-8 when the bytes are valid UTF-8, and
     * GBK, common for Chinese subtitles, when they are not.
     */
    private static String decode(byte[] bytes) {
        // EF BB BF is the UTF-8 byte-order mark; it is skipped rather than decoded into the text.
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB
                && (bytes[2] & 0xFF) == 0xBF) {
            return new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        }
        // FF FE and FE FF are the UTF-16 little-endian and big-endian marks.
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }
        // REPORT makes the decoder throw on bad bytes instead of swapping in replacement
        // characters, which is what sends the text to the fallback.
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return decoder.decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            // ISO-8859-1 maps every byte to a character, so decoding cannot fail when GBK is not
            // available.
            Charset fallback = Charset.isSupported("GBK") ? Charset.forName("GBK") : StandardCharsets.ISO_8859_1;
            return new String(bytes, fallback);
        }
    }
}
