/*
 * Date helpers that pin a date to the first or last millisecond of its day, or move it back six
 * months. They use Calendar in the default time zone.
 */
package kd.scmc.scmdi.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 首页日期工具
 */
public class HomePageDateUtils {

    /**
     * 当天开始时间 00:00:00.000
     */
    public static Date getDayStartTime(Date date) {
        return atTime(date, 0, 0, 0, 0);
    }

    /**
     * 当天结束时间 23:59:59.999
     */
    public static Date getDayEndTime(Date date) {
        return atTime(date, 23, 59, 59, 999);
    }

    /**
     * 往前推六个月
     */
    public static Date getSixMonthAgoByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add keeps the time of day and clamps the day of month, so a 31st lands on the
        // last day of a shorter target month.
        calendar.add(Calendar.MONTH, -6);
        return calendar.getTime();
    }

    /**
     * Keeps the calendar date and overwrites only the four time fields.
     */
    private static Date atTime(Date date, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }
}
