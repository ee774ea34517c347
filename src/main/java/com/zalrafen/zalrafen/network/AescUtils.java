package com.zalrafen.zalrafen.network;

import android.util.Base64;

import com.zalrafen.zalrafen.utils.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The micro API's cipher (AES/CBC/PKCS5Padding, key and IV in Config): the "data" field of a
 * request and the whole body of a reply. Text in, Base64 out; null when the text can't be
 * encrypted or decrypted.
 */
public class AescUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String aesEncrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String aesDecrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Config.MICRO_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Config.MICRO_AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
