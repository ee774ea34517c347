// Stand-in for React Native's Arguments: makes and converts bridge maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableArray fromList(List list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : list) {
            if (value instanceof ReadableMap) {
                array.pushMap((ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                array.pushArray((ReadableArray) value);
            } else if (value == null) {
                array.pushNull();
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Map) {
                array.pushMap(JavaOnlyMap.from((Map<String, ?>) value));
            } else if (value instanceof List) {
                array.pushArray(fromList((List) value));
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                map.putArray(key, fromList((List) value));
            } else {
                // Values of any other type, arrays included, become their toString text in this
                // stub; React Native's fromBundle converts arrays and throws
                // IllegalArgumentException for a type it cannot convert.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, Object>> it = readableMap.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof ReadableMap) {
                bundle.putBundle(key, toBundle((ReadableMap) value));
            } else if (value instanceof ReadableArray) {
                bundle.putSerializable(key, ((ReadableArray) value).toArrayList());
            }
        }
        return bundle;
    }
}
