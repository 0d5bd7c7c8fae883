/*
 * Converts between dates and yyyy-MM-dd text in the default locale, and compares date strings by
 * prefix so a date matches a longer timestamp.
 */
package com.yj.yb.kit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关 <br/>
 */
public final class DateKit {

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String format(Date date){
        return FORMAT.format(date);
    }

    public static Date parse(String text) {
        try {
            return FORMAT.parse(text);
        } catch (ParseException e) {
            LogKit.e(DateKit.class, e.getMessage(), e);
        }
        // Unparseable text yields the current time, not null, so callers cannot tell a failure
        // from now.
        return new Date();
    }

    public static boolean isSameDate(String date1, String date2) {
        // Text shaped "yyyy-MM-dd" matches "yyyy-MM-dd HH:mm" with the same date in either order;
        // a null on either side gives false.
        return date1 != null && date2 != null
                && (date1.startsWith(date2) || date2.startsWith(date1));
    }

    private DateKit() {
    }
}
