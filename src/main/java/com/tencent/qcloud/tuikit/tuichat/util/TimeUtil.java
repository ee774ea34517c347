/*
 * Turns codes and Unix timestamps into display strings: getRealTime maps a delivery-slot code to
 * its label, and stampToDate formats a seconds timestamp as a yyyy-MM-dd date.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {
    /**
     * Codes 1-9 and 15-17 have labels; any other code, including 10-14, returns 未知.
     */
    public static String getRealTime(String select) {
        String datetime = "未知";
        switch (select) {
            case "1":
                datetime = "当天送达";
                break;
            case "2":
                datetime = "08-10点";
                break;
            case "3":
                datetime = "10-12点";
                break;
            case "4":
                datetime = "12-14点";
                break;
            case "5":
                datetime = "14-16点";
                break;
            case "6":
                datetime = "16-18点";
                break;
            case "7":
                datetime = "18-20点";
                break;
            case "8":
                datetime = "20-22点";
                break;
            case "9":
                datetime = "22-24点";
                break;
            case "15":
                datetime = "上午";
                break;
            case "16":
                datetime = "下午";
                break;
            case "17":
                datetime = "晚上";
                break;

        }
        return datetime;
    }

    public static String stampToDate(String dateStamp){
        // Null or empty input returns 未知 without parsing.
        if(TextUtils.isEmpty(dateStamp)){
            return "未知";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The input is in seconds, multiplied by 1000 to get milliseconds. Example: 86400 gives
        // 1970-01-02 in UTC, but the formatter uses the default time zone. Non-numeric text throws
        // NumberFormatException.
        long ms = new Long(dateStamp) * 1000;
        Date date = new Date(ms);
        return sdf.format(date);
    }
}
