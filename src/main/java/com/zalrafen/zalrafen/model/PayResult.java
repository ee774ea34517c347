/*
 * Splits the payment answer into its status and result text once, in the constructor; both fields
 * are final.
 */
package com.zalrafen.zalrafen.model;

/**
 * Alipay's answer text "resultStatus={9000};result={...};memo={...}" split into its parts
 * ("9000" paid, "8000" waiting for confirmation, anything else failed).
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(String rawResult) {
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    /**
     * Finds key + "={" and takes the text up to the next "};" or, for the last part, up to the
     * final '}'. For example, "resultStatus={9000};result={ok}" with resultStatus starts at 0 + 14
     * and ends at 18, giving "9000". A null raw text or a missing key gives null.
     */
    private static String valueOf(String raw, String key) {
        int start = raw == null ? -1 : raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
