/*
 * Encrypts a string with AES, using the key text's bytes as the key, and returns single-line
 * Base64; encode handles empty input and errors, while encrypt does the cipher work.
 */
package com.zalrafen.zalrafen.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支持aes加密
 */
public class VerifyUtils {
    private static final String ALGORITHM = "AES";
    /**默认的加密算法 */
    private static final String ALGORITHMSTR = "AES/ECB/PKCS7Padding";

    //加密
    public static String encode(String src, String aesKey) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // A missing key returns src unchanged, and any exception returns "".
        if (aesKey == null || aesKey.isEmpty()) {
            return src;
        }
        try {
            String result = Base64.encodeToString(encrypt(aesKey, src), Base64.DEFAULT);
            // Base64.DEFAULT wraps long output, so newlines are removed.
            if (result.contains("\n")) {
                result = result.replace("\n", "");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 加密
     */
    private static byte[] encrypt(String password, String content) throws Exception {
        // The key uses the platform default charset, while the content uses UTF-8.
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(content.getBytes("UTF-8"));
    }


}
