/*
 * Encrypts and decrypts text with one fixed AES key and IV taken from Config as UTF-8 bytes. The
 * constructor builds the key and IV once and checks that the transformation is available. Each
 * encrypt or decrypt call then creates its own Cipher from them.
 */
package com.zalrafen.zalrafen.network;

import android.util.Base64;

import com.zalrafen.zalrafen.utils.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The main API's AES cipher (AES/CBC/PKCS5Padding, key and IV in Config): a reply's datas, the
 * key header, ks data and Tools.transformSubmitData. Text in, Base64 out.
 */
public class Act {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public Act() throws Exception {
        // AES needs 16, 24 or 32 key bytes and CBC needs a 16-byte IV. Lengths that don't fit make
        // init throw on the first encrypt or decrypt.
        key = new SecretKeySpec(Config.ACT_KEY.getBytes(StandardCharsets.UTF_8), "AES");
        iv = new IvParameterSpec(Config.ACT_IV.getBytes(StandardCharsets.UTF_8));
        // The instance is thrown away. The call only makes an unsupported transformation fail
        // here, in the constructor.
        Cipher.getInstance(TRANSFORMATION);
    }

    public String encrypt(String text) throws Exception {
        // A new Cipher per call, because Cipher objects keep state between calls and are not
        // thread-safe, so one Act can serve several threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // A wrong key, a wrong IV or bad padding makes doFinal throw, and the exception reaches
        // the caller.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
