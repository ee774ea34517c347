/*
 * Pins down SignTools.getSign. Pairs are joined as name=value in name order, leaving out empty
 * values and the sign entry. A list is written as a JSON array, and Config.SIGN_KEY is appended as
 * key. The result is the MD5 as 32 upper-case hex digits.
 */
package com.zalrafen.zalrafen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignToolsTest {

    @Test
    public void theSignCoversEachNonEmptyValueButSignInNameOrder() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("n", 3);
        params.put("ids", Arrays.asList("x", "y"));
        params.put("empty", "");
        params.put("sign", "old");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("a=1&b=2&ids=[\"x\",\"y\"]&n=3&key=" + Config.SIGN_KEY).getBytes(StandardCharsets.UTF_8));
        String sign = SignTools.getSign(params);
        // %032X pads with leading zeros, so a digest starting with a zero byte still gives 32
        // digits; BigInteger with signum 1 keeps the value positive.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);

        // A sorted copy holding the new sign must give the same result, so neither insertion order
        // nor the sign entry counts; changing n must change it.
        Map<String, Object> reordered = new TreeMap<>(params);
        reordered.put("sign", sign);
        assertEquals(sign, SignTools.getSign(reordered));
        reordered.put("n", 4);
        assertNotEquals(sign, SignTools.getSign(reordered));
    }
}
