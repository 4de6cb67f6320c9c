package com.elvoria.common.utils;

import java.util.Calendar;

/**
 * Calendar-day helpers in the device's time zone.
 */
public class TimeUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Whether the time stamp (ms) falls on today's calendar date.
     */
    public static boolean isToday(long timestamp) {
        return startOfDay(timestamp) == startOfDay(System.currentTimeMillis());
    }

    /**
     * Whole calendar days from one time stamp (ms) to another: 23:00 one day to 01:00 the next is
     * one day.
     */
    public static int differentStamp(long from, long to) {
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one day.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY_MS);
    }

    private static long startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
