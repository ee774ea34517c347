package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.model.SoftInfo;

/**
 * The app's key-value store (one preferences file). Absent values: getString null, getBoolean
 * false, getFloat -1.
 */
public class SharedPreferencesUtils {

    private static final String SOFT_INFO = "SOFT_INFO";

    private final SharedPreferences sp;

    public SharedPreferencesUtils() {
        sp = MainApplication.getInstance().getSharedPreferences("zalrafen", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        Object value = sp.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * -1 when absent. A value stored as text (JS setValueForKey) is read as its number, -1 when it
     * is none.
     */
    public float getFloat(String key) {
        Object value = sp.getAll().get(key);
        if (value instanceof Float) {
            return (Float) value;
        }
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    /** Never null: an empty SoftInfo until one is saved. */
    public SoftInfo getSoftInfo() {
        SoftInfo softInfo = new Gson().fromJson(sp.getString(SOFT_INFO, null), SoftInfo.class);
        return softInfo == null ? new SoftInfo() : softInfo;
    }

    public void saveSoftInfo(SoftInfo softInfo) {
        putString(SOFT_INFO, new Gson().toJson(softInfo));
    }
}
