package com.zalrafen.zalrafen.network;

import android.util.Base64;

import com.zalrafen.zalrafen.utils.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "data" of a micro shop API reply that says micro_encode "1" (AES/ECB/PKCS5Padding
 * with Config.MICRO_ENCODE_KEY, Base64); EncryptUtilsO is the sending side.
 */
public class RESUtilsO {
    private final Cipher cipher;

    public RESUtilsO() throws Exception {
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Config.MICRO_ENCODE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
    }

    public synchronized String decrypt(String text) throws Exception {
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
