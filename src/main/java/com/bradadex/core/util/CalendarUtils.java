/*
 * Turns a stored timestamp string into a label relative to the current clock.
 */
package com.bradadex.core.util;

import java.util.Date;

import static com.bradadex.core.util.DateUtils.addDays;
import static com.bradadex.core.util.DateUtils.isSameDay;

/** 显示用的时间: 今天 HH:mm、昨天 HH:mm 或 yyyy-MM-dd HH:mm */
public class CalendarUtils {

    /**
     * dateTime must parse with a DateUtils pattern. For example, 09:30 on the day before now gives
     * 昨天 09:30, and anything older than that gives the full date with minutes.
     */
    public static String formatDateTime(String dateTime) {
        Date date = DateUtils.parseDate(dateTime);
        Date now = new Date();
        if (isSameDay(date, now)) {
            return "今天 " + DateUtils.formatDate(date, "HH:mm");
        }
        if (isSameDay(date, addDays(now, -1))) {
            return "昨天 " + DateUtils.formatDate(date, "HH:mm");
        }
        return DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");
    }
}
