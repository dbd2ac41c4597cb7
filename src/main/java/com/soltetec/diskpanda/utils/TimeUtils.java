/*
 * Turns epoch-millisecond timestamps and durations into display strings. Fixed-pattern dates come
 * from SimpleDateFormat, and "today"/"yesterday" labels from calendar checks. Relative "ago" and
 * "time left" texts come from Joda-Time whole-unit counts, and the file also builds player-style
 * clock strings and rounded percentages. The relative methods compute every count up front, then
 * pick a unit through an if-chain, so the order of the checks decides which unit wins. Localized
 * labels are read through MyApplication.getContext(), so the application context must exist before
 * those methods run, and stringForTime keeps the only shared state.
 */
package com.soltetec.diskpanda.utils;

import com.soltetec.diskpanda.MyApplication;
import com.soltetec.diskpanda.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Years;

public class TimeUtils {

    /**
     * Oct 11,2017
     */
    public static String formatTime2(long millis) {
        Date nowTime = new Date(millis);
        // Locale.getDefault() makes month abbreviations follow the device language, and a new
        // formatter is built on each call.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault());
        return sdFormatter.format(nowTime);
    }

    /**
     * dateFormat is any SimpleDateFormat pattern; an invalid pattern makes the constructor throw
     * IllegalArgumentException.
     */
    public static String formatTime(long millis,String dateFormat) {
        Date nowTime = new Date(millis);
        SimpleDateFormat sdFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdFormatter.format(nowTime);
    }

    /**
     * Oct 11,2017 10:00
     */
    public static String formatTime4(long millis) {
        Date nowTime = new Date(millis);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.getDefault());
        return sdFormatter.format(nowTime);
    }

    public static String formatHm(long millis) {
        Date nowTime = new Date(millis);
        // 24-hour clock in the default time zone, for example 14:05.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdFormatter.format(nowTime);
    }

    /**
     * Today Yesterday Oct 11,2017
     */
    public static String formatRecentFileTime(long millis) {
        // Today is checked before yesterday, and anything else falls back to the full date from
        // formatTime2.
        if (isToday(millis)) {
            return MyApplication.getContext().getString(R.string.today);
        } else if (isYesterday(millis)) {
            return MyApplication.getContext().getString(R.string.yesterday);
        } else {
            return formatTime2(millis);
        }
    }

    public static String formatTime3(long millis) {
        Date nowTime = new Date(millis);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault());
        return sdFormatter.format(nowTime);
    }

    public static boolean isYesterday(long day1) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day1);
        int dayOfYear1 = c.get(Calendar.DAY_OF_YEAR);
        // Compares the day-of-year of the given instant with that of local midnight today; true
        // when they differ by exactly one in either direction.
        c.setTimeInMillis(getWeeOfToday());
        int dayOfYear2 = c.get(Calendar.DAY_OF_YEAR);
        int dayOfYeat = dayOfYear1 - dayOfYear2;

        return dayOfYeat == 1 || dayOfYear2 - dayOfYear1 == 1;

    }

    public static boolean isToday(long day1) {
        long startTime = getWeeOfToday();
        // Half-open window from midnight up to midnight plus 86,400,000 ms (24 hours), so an
        // instant exactly at the next midnight is not today.
        return day1 >= startTime && day1 < startTime + 86400000;
    }

    private static long getWeeOfToday() {
        // Calendar.getInstance uses the default time zone, so zeroing hour, minute, second and
        // millisecond gives the start of the current local day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Duration in its largest whole unit: xx h / xx min / xx s
     */
    public static String getAudioDuration(long duration) {
        // Integer division truncates: 3,599,999 ms gives 3599 s, 59 min and 0 h, so the result is
        // "59 min"; under 1000 ms yields an empty string.
        int seconds = (int) (duration / 1000L);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        if (hours > 0) {
            return hours + " h";
        } else if (minutes > 0) {
            return minutes + " min";
        } else if (seconds > 0) {
            return seconds + " s";
        } else {
            return "";
        }
    }

    /**
     * Time left until the given time
     * xx days / xx hours / xx minutes / xx seconds, or "Expire"
     */
    public static String getTimeLeft(long time) {
        DateTime start = LocalDateTime.now().toDateTime();
        DateTime stop = new LocalDateTime(time).toDateTime();
        // Joda counts whole units and truncates, so a target 90 minutes ahead gives days 0 and
        // hours 1, and the result is "1 hours"; a past or current time gives counts of zero or
        // below, so the result is "Expire".
        int seconds = Seconds.secondsBetween(start, stop).getSeconds();
        int minutes = Minutes.minutesBetween(start, stop).getMinutes();
        int hours = Hours.hoursBetween(start, stop).getHours();
        int days = Days.daysBetween(start, stop).getDays();

        if (days > 0) {
            return days + " days";
        } else if (hours > 0) {
            return hours + " hours";
        } else if (minutes > 0) {
            return minutes + " minutes";
        } else if (seconds > 0) {
            return seconds + " seconds";
        } else {
            return "Expire";
        }
    }

    /**
     * Time elapsed since the given time
     * xx s / xx m / xx h / xx d, or the date when older than 10 days or in the future
     */
    public static String formatFileTime(long time) {

        DateTime start = LocalDateTime.now().toDateTime();
        DateTime stop = new LocalDateTime(time).toDateTime();
        // Future instants skip the relative text and return an absolute time-first pattern.
        if (stop.getMillis() > start.getMillis()) {
            return stop.toString("HH:mm,MMM dd,yyyy");
        }
        StringBuilder sb = new StringBuilder();
        int seconds = Seconds.secondsBetween(stop, start).getSeconds();
        int minutes = Minutes.minutesBetween(stop, start).getMinutes();
        int hours = Hours.hoursBetween(stop, start).getHours();
        int days = Days.daysBetween(stop, start).getDays();

        // Less than one whole second elapsed shows "1s" instead of "0 s".
        if (seconds == 0) {
            return sb.append("1s").toString();
        } else if (seconds < 60) {
            return sb.append(seconds).append(" s").toString();
        } else if (minutes < 60) {
            return sb.append(minutes).append(" m").toString();
        } else if (hours < 24) {
            return sb.append(hours).append(" h").toString();
        } else if (days <= 10) {
            return sb.append(days).append(" d").toString();
        } else {
            return stop.toString("MMM dd,yyyy HH:mm");
        }

    }

    /**
     * xxd
     * whole days plus one
     */
    public static String formatSecondToDay(long time) {

        // The input is in seconds, 86,400 per day, and a day is added: 90,000 s gives 1, shown as
        // "2d", and 0 gives "1d".
        long day = (time / 60 / 60 / 24);
        return String.format("%sd", day + 1);

    }

    /**
     * AgoTime
     * just now / xx seconds ago / xx minutes ago / xx hours ago / xx days ago, or the date
     */
    public static String formatAgoTime(long time) {
        DateTime start = LocalDateTime.now().toDateTime();
        DateTime stop = new LocalDateTime(time).toDateTime();
        if (stop.getMillis() > start.getMillis()) {
            return stop.toString("MMM dd,yyyy HH:mm:ss");
        }
        StringBuilder sb = new StringBuilder();
        int seconds = Seconds.secondsBetween(stop, start).getSeconds();
        int minutes = Minutes.minutesBetween(stop, start).getMinutes();
        int hours = Hours.hoursBetween(stop, start).getHours();
        int days = Days.daysBetween(stop, start).getDays();

        // Under 5 seconds reads as just now; the *_ago strings are appended directly after the
        // number, with no space added here.
        if (seconds < 5) {
            return sb.append(MyApplication.getContext().getString(R.string.just_now)).toString();
        } else if (seconds < 60) {
            return sb.append(seconds).append(MyApplication.getContext().getString(R.string.seconds_ago)).toString();
        } else if (minutes < 60) {
            return sb.append(minutes).append(MyApplication.getContext().getString(R.string.minutes_ago)).toString();
        } else if (hours < 24) {
            return sb.append(hours).append(MyApplication.getContext().getString(R.string.hours_ago)).toString();
        } else if (days <= 10) {
            return sb.append(days).append(MyApplication.getContext().getString(R.string.days_ago)).toString();
        } else {
            return stop.toString("MMM dd,yyyy");
        }

    }

    public static String formatPlayTime(long time) {

        DateTime start = LocalDateTime.now().toDateTime();
        DateTime stop = new LocalDateTime(time).toDateTime();
        StringBuilder sb = new StringBuilder();
        int seconds = Seconds.secondsBetween(stop, start).getSeconds();
        int minutes = Minutes.minutesBetween(stop, start).getMinutes();
        int hours = Hours.hoursBetween(stop, start).getHours();
        int days = Days.daysBetween(stop, start).getDays();
        // Month and year counts are computed on every call, even when an earlier branch returns.
        int months = Months.monthsBetween(stop, start).getMonths();
        int years = Years.yearsBetween(stop, start).getYears();
        // There is no future check here, so a future time gives negative counts and falls into the
        // just-now branch.
        if (hours < 1) {
            return sb.append(MyApplication.getContext().getString(R.string.just_now)).toString();
        } else if (days < 1) {
            return sb.append(hours).append(MyApplication.getContext().getString(R.string.hours_ago)).toString();
        } else if (months < 1) {
            return sb.append(days).append(MyApplication.getContext().getString(R.string.days_ago)).toString();
        } else if (years < 1) {
            // Under a year, the elapsed time is shown as a day count with the days_ago string.
            return sb.append(days).append(MyApplication.getContext().getString(R.string.days_ago)).toString();
        } else {
            // Years.yearsBetween counts whole years, so 400 days elapsed gives 1.
            return sb.append(years).append(MyApplication.getContext().getString(R.string.year_ago)).toString();
        }

    }

    /**
     * Created on the first stringForTime call and reused afterwards; mFormatter writes into
     * mFormatBuilder.
     */
    private static StringBuilder mFormatBuilder;
    private static Formatter mFormatter;

    public static String stringForTime(long timeMs) {
        if (mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }

        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped: 3,725,000 ms is 3725 s, shown as 1:02:05, while 65,000 ms gives
        // 01:05.
        long hours = totalSeconds / 3600;

        // Formatter appends to its builder, so without this reset each result would carry the
        // previous output in front of it.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Formats a remaining time as MM:SS with the minutes not wrapped into hours; for example
     * 3,725,000 ms gives 62:05. A negative time counts as zero.
     */
    public static String stringMinuteTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        // Locale.US keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public static String calPercent(int diliverNum, int queryMailNum) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        // Float division times 100, rounded to no fraction digits with the default half-even mode,
        // so 1 of 3 gives 33.33 and prints "33". Grouping follows the default locale. A zero
        // denominator yields float infinity or NaN rather than an exception.
        return numberFormat.format((float) diliverNum / queryMailNum * 100);
    }

    public static String calPercent(long diliverNum, long queryMailNum) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        // Same computation as the int overload; casting very large longs to float can lose
        // precision.
        return numberFormat.format((float) diliverNum / queryMailNum * 100);
    }
}
