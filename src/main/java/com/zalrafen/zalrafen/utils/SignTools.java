package com.zalrafen.zalrafen.utils;

import com.alibaba.fastjson2.JSON;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature: the params sorted by name, without sign and empty values, joined as
 * "k1=v1&k2=v2&key=SIGN_KEY", then MD5 in upper-case hex. A text value signs as it is, any other
 * value as its JSON.
 */
public class SignTools {

    public static String getSign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            Object value = entry.getValue();
            String v = value instanceof String ? (String) value : value == null ? "" : JSON.toJSONString(value);
            if ("sign".equals(entry.getKey()) || v.isEmpty()) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(v).append('&');
        }
        text.append("key=").append(Config.SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
