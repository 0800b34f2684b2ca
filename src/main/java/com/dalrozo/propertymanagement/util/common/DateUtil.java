package com.dalrozo.propertymanagement.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text formats used by the screens; {@link #getDate(String)} reads what
 * {@link #getString(Date)} writes.
 */
public class DateUtil {

    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    public static String getStringYMD(Date date) {
        return format("yyyy-MM-dd").format(date);
    }

    public static String getStringYM(Date date) {
        return format("yyyy-MM").format(date);
    }

    public static String getString(Date date) {
        return format(MINUTE).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm"; null when the text is not such a date.
     */
    public static Date getDate(String text) {
        try {
            return format(MINUTE).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        return f;
    }
}
