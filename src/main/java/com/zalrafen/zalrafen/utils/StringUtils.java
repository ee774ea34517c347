package com.zalrafen.zalrafen.utils;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringUtils {

    /** The failure answer handed to JS: {"status":0,"msg":...,"data":{}}. */
    public static String getErrorMsg() {
        return getErrorMsg("网络异常，请稍后重试");
    }

    public static String getErrorMsg(String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 0);
        map.put("msg", msg);
        map.put("data", new HashMap<>());
        return new Gson().toJson(map);
    }

    /** The last length characters of text (all of it when shorter). */
    public static String cutOutString(String text, int length) {
        return text == null || text.length() <= length ? text : text.substring(text.length() - length);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
