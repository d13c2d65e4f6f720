/*
 * Formats epoch milliseconds through a single private helper, with one fixed pattern per public
 * method. exchange2 turns the display form of a year-month into the request form by parsing it and
 * formatting it again.
 */
package cn.gardetor.pccm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils {

    /**
     * A new SimpleDateFormat is built on every call, in the device's default time zone and locale.
     * Callers on different threads therefore share no formatter state.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * @return yyyy
     */
    public static String getYear(long millis) {
        return format("yyyy", millis);
    }

    /**
     * @return yyyy年MM月（显示用）
     */
    public static String getYearMonth(long millis) {
        return format("yyyy年MM月", millis);
    }

    /**
     * @return yyyy-MM（请求参数）
     */
    public static String getYearMonth2(long millis) {
        return format("yyyy-MM", millis);
    }

    /**
     * @return yyyy-MM-dd
     */
    public static String getYearMonthDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * @return yyyy年MM月dd日 HH:mm
     */
    public static String getHourMinute(long millis) {
        return format("yyyy年MM月dd日 HH:mm", millis);
    }

    /**
     * yyyy年MM月 转成 yyyy-MM
     */
    public static String exchange2(String yearMonth) {
        // The parse gives the first moment of that month, and getYearMonth2 prints only year and
        // month. The result is the same month in yyyy-MM form.
        try {
            return getYearMonth2(new SimpleDateFormat("yyyy年MM月").parse(yearMonth).getTime());
        } catch (ParseException e) {
            // Text that does not match yyyy年MM月 prints a stack trace and is returned unchanged, so
            // callers always get a string back.
            e.printStackTrace();
            return yearMonth;
        }
    }
}
