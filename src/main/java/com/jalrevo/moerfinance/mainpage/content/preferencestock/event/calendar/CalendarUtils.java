/*
 * Turns the calendar widget's dates into the unpadded "y-m-d" and "y-m" strings used as keys, and
 * compares dates as numbers. It also builds ordered maps of months, keyed by formatMonth and in
 * calendar order, for the span the calendar shows.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar;

import com.haibin.calendarview.Calendar;
import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.LinkedHashMap;

/**
 * Date helpers of the big-event calendar. Dates are "y-m-d" without zero padding, months "y-m".
 */
public class CalendarUtils {

    /**
     * Whether date lies within start..end (both inclusive). A missing or malformed bound leaves
     * that side open.
     */
    public static boolean isInRange(String start, String end, String date) {
        // A date that cannot be parsed gives -1, so it never counts as in range.
        long value = toNumber(date);
        if (value < 0) {
            return false;
        }
        long min = toNumber(start);
        long max = toNumber(end);
        // A negative bound means that side is open, so two bad bounds accept any valid date.
        return (min < 0 || value >= min) && (max < 0 || value <= max);
    }

    private static long toNumber(String date) {
        if (StringUtils.isEmpty(date)) {
            return -1;
        }
        String[] split = date.split("-");
        if (split.length != 3) {
            return -1;
        }
        try {
            // Packs the parts as year*10000 + month*100 + day, e.g. parts 1, 12, 31 give 11231 and
            // parts 1, 2, 1 give 10201, so numeric order follows date order while month and day
            // stay below 100.
            return Long.parseLong(split[0].trim()) * 10000 + Long.parseLong(split[1].trim()) * 100
                    + Long.parseLong(split[2].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String formatMonth(Calendar calendar) {
        return calendar.getYear() + "-" + calendar.getMonth();
    }

    public static String formatDate(Calendar calendar) {
        return calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
    }

    public static int getDaysInMonth(int year, int month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear drops the current time fields so the result depends only on year and month;
        // Calendar months start at 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Every month from start's month to end's month, keyed by formatMonth, each on day 1.
     */
    public static LinkedHashMap<String, Calendar> getMonthsBetween(Calendar start, Calendar end) {
        LinkedHashMap<String, Calendar> months = new LinkedHashMap<>();
        int year = start.getYear();
        int month = start.getMonth();
        // Inclusive of end's month; if start lies after end the map stays empty.
        while (year < end.getYear() || (year == end.getYear() && month <= end.getMonth())) {
            Calendar calendar = new Calendar();
            calendar.setYear(year);
            calendar.setMonth(month);
            calendar.setDay(1);
            months.put(formatMonth(calendar), calendar);
            // Month 12 of year y is followed by month 1 of year y + 1.
            if (++month > 12) {
                month = 1;
                year++;
            }
        }
        return months;
    }

    /**
     * The twelve months before and after the given one.
     */
    public static LinkedHashMap<String, Calendar> getMonthsAround(Calendar center) {
        // Spans from the same month one year earlier to the same month one year later, both
        // included, giving 25 entries.
        Calendar start = new Calendar();
        start.setYear(center.getYear() - 1);
        start.setMonth(center.getMonth());
        start.setDay(1);
        Calendar end = new Calendar();
        end.setYear(center.getYear() + 1);
        end.setMonth(center.getMonth());
        end.setDay(1);
        return getMonthsBetween(start, end);
    }
}
