/*
 * Static helpers over SimpleDateFormat and Calendar. Formatting and parsing build a new
 * SimpleDateFormat on each call, using the default locale. Each getter reads one Calendar field in
 * the default time zone through the shared field helper.
 */
package com.dallevex.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期与时间的格式化和解析
 */
public class DateTimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 through
     * Saturday as 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 当前时间按 pattern 格式化，如 "yyyy-MM-dd" */
    public static String magicTime(String pattern) {
        return Date2String(new Date(), pattern);
    }

    public static String Date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** 按 yyyy-MM-dd 解析（其后的时间部分不读）；不能解析时返回 null */
    public static Date String2Date(String str) {
        return String2Date(str, "yyyy-MM-dd");
    }

    /** 按 pattern 解析；不能解析时返回 null */
    public static Date String2Date(String str, String pattern) {
        try {
            // parse reads from the start of the string and ignores any text left after the pattern
            // has matched.
            return new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 月份，1～12 */
    public static int getMonthByDate(Date date) {
        // Calendar.MONTH is zero-based, so January comes back as 0 and is shifted to 1.
        return field(date, Calendar.MONTH) + 1;
    }

    /** 当月第几天 */
    public static int getDateByDate(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    /** 星期几，如 "星期一" */
    public static String getWeekOfDate(Date date) {
        return WEEK_DAYS[field(date, Calendar.DAY_OF_WEEK) - 1];
    }

    private static int field(Date date, int field) {
        // A new Calendar is made on each call, so every call uses the default time zone current at
        // that moment.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }
}
