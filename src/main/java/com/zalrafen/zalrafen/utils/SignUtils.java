package com.zalrafen.zalrafen.utils;

import android.util.Base64;

import com.alibaba.fastjson2.JSON;
import com.zalrafen.zalrafen.network.RSAUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encrypted payloads of a request: the params as JSON, RSA-encrypted for the main API
 * ("data"), or AES-encrypted for the old Kuaisong API ("param").
 */
public class SignUtils {

    public static String getRsaString(Map<String, Object> params) throws Exception {
        return RSAUtils.encrypt(JSON.toJSONString(params));
    }

    /** AES/ECB/PKCS5Padding with Config.KUAISONG_AES_KEY, Base64. */
    public static String getOldAesData(Map<String, Object> params) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Config.KUAISONG_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
