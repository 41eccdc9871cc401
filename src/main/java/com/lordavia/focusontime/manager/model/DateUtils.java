/*
 * Static date helpers built on one shared Calendar: they convert to and from epoch milliseconds
 * and read single date fields. Each helper clears the calendar and sets it again before use, so
 * its result does not depend on earlier calls. Fields follow the calendar's default time zone and
 * locale.
 */
package com.lordavia.focusontime.manager.model;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Shared by every helper; now() replaces it with a fresh instance.
     */
    private static Calendar calendar = Calendar.getInstance();

    public static long toMillis(Date date) {
        // Clearing first drops values left over from the previous call.
        calendar.clear();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    public static Date fromMillis(long time) {
        calendar.clear();
        calendar.setTimeInMillis(time);
        return calendar.getTime();
    }

    public static Date now() {
        // A fresh instance holds the current time, and it replaces the shared calendar.
        calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public static int getHourOfDay(Date date) {
        calendar.clear();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getDayOfMonth(Date date) {
        calendar.clear();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    public static int getMonth(Date date) {
        calendar.clear();
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, so January gives 0.
        return calendar.get(Calendar.MONTH);
    }

    public static int getYear(Date date) {
        calendar.clear();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getWeekOfYear(Date date) {
        calendar.clear();
        calendar.setTime(date);
        // The week number depends on the locale's first day of the week.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
