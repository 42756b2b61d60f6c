package com.lantelio.pet.utils;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * The day of a timestamp (seconds) with hours, minutes, seconds and milliseconds set to zero.
     */
    public static Calendar zeroFromHour(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
