package com.zalrafen.zalrafen.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a micro shop API request bean into its "param" (the bean's Gson JSON, AES/ECB/PKCS5Padding
 * with Config.MICRO_ENCODE_KEY, Base64); RESUtilsO decrypts the replies.
 */
public class EncryptUtilsO {

    public String cryptData(Object request) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Config.MICRO_ENCODE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
