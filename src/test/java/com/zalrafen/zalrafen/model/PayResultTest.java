/*
 * Checks that PayResult splits an Alipay answer into its braced resultStatus and result values,
 * and that a null answer leaves the status null.
 */
package com.zalrafen.zalrafen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void splitsAlipaysAnswer() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={{\"code\":\"10000\"}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("{\"code\":\"10000\"}", paid.getResult());
        assertNull(new PayResult(null).getResultStatus());
    }
}
