/*
 * Pins down DateUtil's wording of millisecond spans: time left, time ago, and the two-unit header
 * form.
 */
package com.elmeria.questdroid.utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {
    static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void timeLeftEndsExactlyWhenTheSpanIsNoLongerAhead() {
        assertEquals("Ended", DateUtil.formatTimeSpan(0, false));
        assertEquals("Ended", DateUtil.formatTimeSpan(-DAY, false));
        // One millisecond left reads as a whole minute, yet a day less one millisecond reads 23
        // hours, not rounded up to a day.
        assertEquals("1 minute left", DateUtil.formatTimeSpan(1, false));
        assertEquals("23 hours left", DateUtil.formatTimeSpan(DAY - 1, false));
        assertEquals("1 day left", DateUtil.formatTimeSpan(DAY, false));
        assertEquals("25 days left", DateUtil.formatTimeSpan(25 * DAY, false));
    }

    @Test
    public void elapsedTimeReadsAsAgo() {
        // Less than a full minute of elapsed time reads "just now" rather than "0 minutes ago".
        assertEquals("just now", DateUtil.formatTimeSpan(MINUTE - 1, true));
        assertEquals("1 minute ago", DateUtil.formatTimeSpan(MINUTE, true));
        assertEquals("2 hours ago", DateUtil.formatDate(2 * HOUR + MINUTE, true));
        assertEquals("3 days ago", DateUtil.formatTimeSpan(3 * DAY, true));
    }

    @Test
    public void headerTimeLeftShowsTwoUnitsAndEnds() {
        assertEquals("Ended", DateUtil.formatTimeRemaining(0, false));
        assertEquals("1 minute left", DateUtil.formatTimeRemaining(1, false));
        assertEquals("5 hours 12 minutes left", DateUtil.formatTimeRemaining(5 * HOUR + 12 * MINUTE, false));
        assertEquals("2 days 5 hours left", DateUtil.formatTimeRemaining(2 * DAY + 5 * HOUR + 12 * MINUTE, false));
        // A zero hour unit is dropped: 2 days 30 minutes reads "2 days left", and minutes are
        // never shown beside days.
        assertEquals("2 days left", DateUtil.formatTimeRemaining(2 * DAY + 30 * MINUTE, false));
    }
}
