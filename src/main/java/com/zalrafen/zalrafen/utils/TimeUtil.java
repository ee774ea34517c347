package com.zalrafen.zalrafen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text in the local time zone (lenient: "24:00" is the next day's 00:00).
 */
public class TimeUtil {

    public static final String dateFormatHM = "HH:mm";

    /** null when the text doesn't fit the format. */
    public static Date getDateByFormat(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /** Two digits: 3 gives "03". */
    public static String parseMonthAndDay(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
