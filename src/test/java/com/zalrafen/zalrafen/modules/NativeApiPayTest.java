package com.zalrafen.zalrafen.modules;

import static com.zalrafen.zalrafen.modules.NetModuleTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeApiPayTest {
    private final List<ReadableMap> payResults = new ArrayList<>();
    private MainActivity activity;
    private NativeApi api;

    @Before
    public void setUp() {
        ReactContext.setJSCallListener((module, method, args) -> {
            if ("Pay_Result".equals(args[0])) {
                payResults.add((ReadableMap) args[1]);
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        api = (NativeApi) MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getModule("NativeApi");
    }

    @After
    public void tearDown() {
        ReactContext.setJSCallListener(null);
    }

    @Test
    public void alipayAnswersThroughPayResultAndAPendingPaymentSaysNothing() {
        api.alipay("app_id=2021000000000000&biz_content={}", (Object... args) -> { });
        await(payResults);
        assertEquals(false, payResults.get(0).getBoolean("status"));

        payResults.clear();
        ReactManagerUtils.getInstance().getHandler().sendMessage(Message.obtain(null, 1, "resultStatus={8000};memo={};result={}"));
        ReactManagerUtils.getInstance().getHandler().sendMessage(Message.obtain(null, 1, "resultStatus={9000};memo={};result={}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, payResults.size());
        assertEquals(true, payResults.get(0).getBoolean("status"));
    }

    @Test
    public void wxpayWithoutWeChatAnswersUnpaid() {
        List<Object[]> answers = new ArrayList<>();
        JavaOnlyMap order = JavaOnlyMap.from(java.util.Map.of("appid", "wx1", "partnerid", "p1", "prepayid", "pp1",
                "package_str", "Sign=WXPay", "noncestr", "n1", "timestamp", "1700000000", "sign", "s1"));
        api.wxpay(order, answers::add);
        assertEquals(false, answers.get(0)[0]);
        assertEquals(0, ((ReadableMap) answers.get(0)[1]).toHashMap().size());
    }

    @Test
    public void aMiniProgramPayOpensTheWeChatPageWhichEndsWhenTheSdkFindsNoWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        api.wxMiniProgramPay("pages/pay/index?order=7");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WXEntryActivity.RES, started.requestCode);
        assertEquals("pages/pay/index?order=7", ((WXPayResult) started.intent.getSerializableExtra(WXEntryActivity.ARG)).getPath());
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, started.intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
