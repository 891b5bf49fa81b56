package com.elmeria.questdroid.utility;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date and time-span texts. Spans are in milliseconds.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The date of the given epoch milliseconds in the default locale's medium style, e.g.
     * "Jan 5, 2015".
     */
    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    /**
     * Elapsed-time text, the same as formatTimeSpan.
     */
    public static String formatDate(long elapsed, boolean past) {
        return formatTimeSpan(elapsed, past);
    }

    /**
     * The span in its largest whole unit. Past: "just now" under a minute, else e.g. "5 minutes
     * ago", "1 hour ago", "3 days ago". Not past: exactly "Ended" when the span is not ahead
     * (<= 0), else e.g. "3 days left", "1 hour left", "2 minutes left", with under a minute shown
     * as "1 minute left". MissionRecyclerHolder compares the result with "Ended".
     */
    public static String formatTimeSpan(long span, boolean past) {
        if (past) {
            if (span < MINUTE) {
                return "just now";
            }
            return largestUnit(span) + " ago";
        }
        if (span <= 0) {
            return "Ended";
        }
        return largestUnit(Math.max(span, MINUTE)) + " left";
    }

    /**
     * Time left for the quest header in the two largest units, e.g. "2 days 5 hours left",
     * "5 hours 12 minutes left" or "12 minutes left"; "Ended" once the span is not ahead (<= 0).
     * With past set, the span is elapsed time and the text reads as formatTimeSpan's.
     */
    public static String formatTimeRemaining(long span, boolean past) {
        if (past) {
            return formatTimeSpan(span, true);
        }
        if (span <= 0) {
            return "Ended";
        }
        long days = span / DAY;
        long hours = (span % DAY) / HOUR;
        long minutes = Math.max((span % HOUR) / MINUTE, span < MINUTE ? 1 : 0);
        if (days > 0) {
            return plural(days, "day") + (hours > 0 ? " " + plural(hours, "hour") : "") + " left";
        }
        if (hours > 0) {
            return plural(hours, "hour") + (minutes > 0 ? " " + plural(minutes, "minute") : "") + " left";
        }
        return plural(minutes, "minute") + " left";
    }

    private static String largestUnit(long span) {
        if (span >= DAY) {
            return plural(span / DAY, "day");
        }
        if (span >= HOUR) {
            return plural(span / HOUR, "hour");
        }
        return plural(span / MINUTE, "minute");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }
}
