/*
 * Adds project date parsing and formatting on top of the commons-lang3 DateUtils, and every method
 * shares the PATTERNS list.
 */
package com.bradadex.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期工具 */
public class DateUtils extends org.apache.commons.lang3.time.DateUtils {

    /**
     * Patterns are tried in this order. PATTERNS[0] is also the format used by formatDateTime and
     * by the week and month helpers.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** 按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd 解析, 空白或无法解析时为 null */
    public static Date parseDate(String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        try {
            // Strict parsing rejects out-of-range fields such as month 13 and requires the whole
            // string to be consumed. So a date-only string falls through to the third pattern and
            // means midnight.
            return parseDateStrictly(str, PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, PATTERNS[0]);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** 当前时间 */
    public static String getDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** 一周前 */
    public static String getWeekDate() {
        return formatDateTime(addWeeks(new Date(), -1));
    }

    /** 一个月前 */
    public static String getMonthDate() {
        return formatDateTime(addMonths(new Date(), -1));
    }
}
