/*
 * Writes info messages to logcat under one fixed tag.
 */
package com.zalrafen.zalrafen.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("zalrafen", msg);
    }
}
