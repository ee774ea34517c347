// Stand-in for Alipay's PayTask: no Alipay app and no payment service can be had here, so a
// payment never goes through; it answers as the real SDK does when it can't reach its service.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The payment's result string; always unpaid (resultStatus 4000). */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={4000};memo={系统繁忙，请稍后再试};result={}";
    }
}
