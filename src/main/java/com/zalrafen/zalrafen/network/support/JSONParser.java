package com.zalrafen.zalrafen.network.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from the app's beans, with Gson (fields by name).
 */
public class JSONParser {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Each element of the array as a bean of that class. */
    public static <T> List<T> toArrayList(JSONArray array, Class<T> cls) throws JSONException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(GSON.fromJson(array.get(i).toString(), cls));
        }
        return list;
    }

    public static String objToJson(Object bean) {
        return GSON.toJson(bean);
    }

    /** The value under key in a JSON object: text as it is, anything else as its JSON; null if absent. */
    public static String getStringFromJsonString(String key, String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static <T> T JSON2Object(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
