/*
 * Holds a time stamp as an int count of milliseconds and converts it to and from the SRT text
 * form; any format name other than "hh:mm:ss,ms" throws IllegalArgumentException.
 */
package com.raltezo.subtitle.model;

import java.util.Locale;

/**
 * A subtitle time stamp, kept in milliseconds.
 */
public class Time {

    public int mseconds;

    public Time(int mseconds) {
        this.mseconds = mseconds;
    }

    /**
     * Parses a time in the given format. Only "hh:mm:ss,ms" (SRT) is known; a "." in place of
     * the "," is accepted too. For example "01:02:03,456" gives 3723456 ms.
     */
    public Time(String format, String value) {
        if (!"hh:mm:ss,ms".equalsIgnoreCase(format)) {
            throw new IllegalArgumentException("Unknown time format: " + format);
        }
        // With "." turned into ",", one split on ":" and "," yields hours, minutes, seconds and
        // fraction.
        String[] parts = value.trim().replace('.', ',').split("[:,]");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Bad time: " + value);
        }
        int h = Integer.parseInt(parts[0].trim());
        int m = Integer.parseInt(parts[1].trim());
        int s = Integer.parseInt(parts[2].trim());
        String msText = parts[3].trim();
        // "5" and "50" are fractions of a second, so they mean 500 ms.
        while (msText.length() < 3) {
            msText = msText + "0";
        }
        // Padding and then cutting to three digits gives milliseconds, so "5" becomes 500 and
        // "1234" becomes 123.
        int ms = Integer.parseInt(msText.substring(0, 3));
        mseconds = ((h * 60 + m) * 60 + s) * 1000 + ms;
    }

    /**
     * Formats the time; "hh:mm:ss,ms" gives the SRT form, e.g. 3723456 ms becomes "01:02:03,456".
     */
    public String getTime(String format) {
        if (!"hh:mm:ss,ms".equalsIgnoreCase(format)) {
            throw new IllegalArgumentException("Unknown time format: " + format);
        }
        // Negative values print as 00:00:00,000; hours are not wrapped, so 100 hours prints as
        // "100:00:00,000".
        int total = Math.max(0, mseconds);
        int ms = total % 1000;
        int s = total / 1000 % 60;
        int m = total / 60000 % 60;
        int h = total / 3600000;
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", h, m, s, ms);
    }
}
