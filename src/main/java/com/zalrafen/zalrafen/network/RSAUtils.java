package com.zalrafen.zalrafen.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.utils.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Holds the server's RSA public key and encrypts the main API's request payload with it
 * (RSA/ECB/PKCS1Padding, block by block, Base64). The key is Config's until the server hands out
 * another: updateKeys(String) for this run, updateKeys(Context, String) kept for later runs too.
 */
public class RSAUtils {
    private static final String PREFS = "zalrafen_rsa";
    private static final String KEY = "public_key";

    private static String publicKey;

    public static synchronized void updateKeys(String key) {
        if (!TextUtils.isEmpty(key)) {
            publicKey = key;
        }
    }

    public static synchronized void updateKeys(Context context, String key) {
        updateKeys(key);
        if (!TextUtils.isEmpty(key)) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, key).apply();
        }
    }

    private static synchronized String currentKey() {
        if (publicKey == null) {
            String saved = MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
            publicKey = TextUtils.isEmpty(saved) ? Config.RSA_PUBLIC_KEY : saved;
        }
        return publicKey;
    }

    /** The text encrypted with the current public key, in blocks of what one RSA block holds. */
    public static String encrypt(String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(currentKey(), Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
