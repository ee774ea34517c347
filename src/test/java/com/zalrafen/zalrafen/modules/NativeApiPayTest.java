/*
 * Tests NativeApi's payment calls. Alipay results come back as Pay_Result events, and the test
 * also sends messages straight to the shared ReactManagerUtils handler. WeChat Pay answers through
 * its callback. A mini-program payment starts WXEntryActivity for a result. Whether the
 * com.tencent.mm package is installed decides how the WeChat calls behave.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeApiPayTest extends RunningApp {

    @Test
    public void alipayAnswersThroughPayResultAndAPendingPaymentSaysNothing() {
        // The callback is a no-op: the payment result comes only through the Pay_Result event.
        api.alipay("app_id=2021000000000000&biz_content={}", (Object... args) -> { });
        until(() -> sent("Pay_Result"));
        assertEquals(1, sentData("Pay_Result").size());
        assertEquals(false, ((ReadableMap) lastSent("Pay_Result")).getBoolean("status"));

        events.clear();
        // Both messages use what = 1 and carry a result string. The one with status 8000 sends no
        // event, and the one with status 9000 sends a single event whose status is true.
        ReactManagerUtils.getInstance().getHandler().sendMessage(Message.obtain(null, 1, "resultStatus={8000};memo={};result={}"));
        ReactManagerUtils.getInstance().getHandler().sendMessage(Message.obtain(null, 1, "resultStatus={9000};memo={};result={}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sentData("Pay_Result").size());
        assertEquals(true, ((ReadableMap) lastSent("Pay_Result")).getBoolean("status"));
    }

    @Test
    public void wxpayWithoutWeChatAnswersUnpaid() {
        JavaOnlyMap order = JavaOnlyMap.from(java.util.Map.of("appid", "wx1", "partnerid", "p1", "prepayid", "pp1",
                "package_str", "Sign=WXPay", "noncestr", "n1", "timestamp", "1700000000", "sign", "s1"));
        api.wxpay(order, callback);
        // With no com.tencent.mm package installed, the answer is false with an empty map.
        assertEquals(false, answers.get(0)[0]);
        assertEquals(0, ((ReadableMap) answers.get(0)[1]).toHashMap().size());
    }

    @Test
    public void aMiniProgramPayOpensTheWeChatPageWhichEndsWhenTheSdkFindsNoWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package makes the app treat WeChat as present, so the mini-program page
        // gets started.
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        api.wxMiniProgramPay("pages/pay/index?order=7");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The order path reaches WXEntryActivity inside a serialized WXPayResult passed under ARG.
        assertEquals(WXEntryActivity.RES, started.requestCode);
        assertEquals("pages/pay/index?order=7", ((WXPayResult) started.intent.getSerializableExtra(WXEntryActivity.ARG)).getPath());
        WXEntryActivity page = start(WXEntryActivity.class, started.intent).get();
        // Run for real, the page finishes itself at once.
        assertTrue(page.isFinishing());
    }
}
