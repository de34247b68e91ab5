/*
 * Checks the text form used for saving times and date stepping in a time zone with daylight
 * saving. Arrays hold a zero-based month, while the saved text writes it one-based with two
 * digits: {2024, 0, 5, 9, 3, 7} becomes "2024-01-05-09-03-07" and loads back unchanged.
 */
package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class TimeTest {
    @Test
    public void savedTimeLoadsBackAsSaved() {
        int[] time = {2024, 0, 5, 9, 3, 7};
        String saved = Time.getJoinedTimeForSavingItem(time);
        assertEquals("2024-01-05-09-03-07", saved);
        assertArrayEquals(time, Time.getSeparatedTimeForLoadingItem(saved));
    }

    /** Days of 25 hours (1 Nov 2026) and 23 hours (8 Mar 2026) in New York count as one date each. */
    @Test
    public void datesStepByCalendarDayAcrossDaylightSavingTime() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is restored in finally even when an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertArrayEquals(new int[]{2026, 10, 2, 0, 0, 0}, Time.getNextDate(new int[]{2026, 10, 1}));
            int[][] week = Time.getThisWeekDates(2026, 10, 1, 1);
            for (int i = 0; i < 7; i++) assertArrayEquals(new int[]{2026, 10, 1 + i}, week[i]);
            // The week containing 10 March 2026 begins on the 8th, the day the clocks skip ahead.
            assertArrayEquals(new int[]{2026, 2, 8}, Time.getThisWeekDates(2026, 2, 10, 1)[0]);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
