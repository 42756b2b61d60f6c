package com.lantelio.pet.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Every timestamp here is in seconds, as the devices and the Tuya SDK give them.
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static String getDateToString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Day of a timestamp as "yyyy-MM-dd".
     */
    public static String getDateToString(long seconds) {
        return getDateToString(seconds, DAY_PATTERN);
    }

    /**
     * Time of day of a timestamp given as text, as "HH:mm".
     */
    public static String timeMinute(String seconds) {
        return getDateToString(StaticUtils.str2Long(seconds), "HH:mm");
    }

    /**
     * Whether a "yyyy-MM-dd" day is today.
     */
    public static boolean IsToday(String day) {
        return getDateToString(System.currentTimeMillis() / 1000).equals(day);
    }

    public static boolean IsYesterday(String day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return getDateToString(calendar.getTimeInMillis() / 1000).equals(day);
    }

    /**
     * Today as an index of a Monday-first week: Monday 0 … Saturday 5, Sunday -1.
     */
    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
    }

    /**
     * Current month, 1 to 12.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Last second of today.
     */
    public static long getToDayEnd() {
        Calendar calendar = CalendarUtils.zeroFromHour(System.currentTimeMillis() / 1000);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis() / 1000 - 1;
    }

    /**
     * Start of the day 29 days ago, so that with today the window holds 30 days.
     */
    public static long getTimestampFor30DaysAgo() {
        return dayStartBefore(Calendar.DAY_OF_YEAR, 29);
    }

    /**
     * Start of the day 6 days ago: a 7-day window ending today.
     */
    public static long getTimestampFor7DaysAgo() {
        return dayStartBefore(Calendar.DAY_OF_YEAR, 6);
    }

    /**
     * Start of the first day of the month 11 months ago: a 12-month window ending this month.
     */
    public static long getTimestampFor12MonthAgo() {
        Calendar calendar = CalendarUtils.zeroFromHour(System.currentTimeMillis() / 1000);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -11);
        return calendar.getTimeInMillis() / 1000;
    }

    private static long dayStartBefore(int field, int amount) {
        Calendar calendar = CalendarUtils.zeroFromHour(System.currentTimeMillis() / 1000);
        calendar.add(field, -amount);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Chart labels of the last 30 days as "MM/dd", oldest first; index 29 is today.
     */
    public static String[] getTimestampFor30DaysArr() {
        return last30Days("MM/dd");
    }

    /**
     * The last 30 days in the getDateToStringForDay1 form, oldest first; index 29 is today.
     */
    public static String[] getTimestampFor30DaysArr1() {
        return last30Days(DAY_PATTERN);
    }

    private static String[] last30Days(String pattern) {
        String[] days = new String[30];
        Calendar calendar = Calendar.getInstance();
        for (int i = 29; i >= 0; i--) {
            days[i] = getDateToString(calendar.getTimeInMillis() / 1000, pattern);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        return days;
    }

    public static String getDateToStringForDay1(long seconds) {
        return getDateToString(seconds, DAY_PATTERN);
    }

    /**
     * Month of a timestamp without a leading zero, "1" to "12".
     */
    public static String getDateToStringForMonth(long seconds) {
        return getDateToString(seconds, "M");
    }
}
