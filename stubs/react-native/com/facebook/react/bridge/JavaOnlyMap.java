// Stand-in for React Native's JavaOnlyMap: a map of JSON values (String, Double, Boolean, null,
// maps, arrays) over a LinkedHashMap; the native maps below are this map too.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    public JavaOnlyMap() {
    }

    /** A map of JSON values from plain Java maps, lists, numbers, strings and booleans. */
    @SuppressWarnings("unchecked")
    public static JavaOnlyMap from(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.mBackingMap.put(entry.getKey(), wrap(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        if (value instanceof Map) {
            return from((Map<String, ?>) value);
        }
        if (value instanceof List) {
            return JavaOnlyArray.from((List<?>) value);
        }
        if (value instanceof Number && !(value instanceof Double)) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBackingMap.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBackingMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBackingMap.get(name);
    }

    @Override
    public ReadableType getType(String name) {
        // Any other value reports Array here through JavaOnlyArray.typeOf; React Native's
        // JavaOnlyMap tests for ReadableArray and rejects a value of a type it does not know.
        return JavaOnlyArray.typeOf(mBackingMap.get(name));
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mBackingMap.entrySet().iterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            result.put(entry.getKey(), JavaOnlyArray.unwrap(entry.getValue()));
        }
        return result;
    }

    @Override
    public void putNull(String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        Iterator<Map.Entry<String, Object>> it = source.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            mBackingMap.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
