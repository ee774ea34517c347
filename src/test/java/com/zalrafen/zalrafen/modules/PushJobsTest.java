/*
 * Drives the push pipeline through the RunningApp harness: a JPush notification, the
 * vendor-channel popup page, ShareCookie push records, PushHandler routing by act, and the
 * bindPush bridge call. Each test feeds input through an entry point and uses until to wait out
 * work done off the main thread. It then asserts on events sent to JS through sent and lastSent,
 * on the dialog ShadowDialog last saw, or on what api calls handed to callback, which answers
 * collects.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.PushEscalationBean;
import com.zalrafen.zalrafen.model.PushMessageBean;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.push.receivers.PopupPushActivity;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.PushHandler;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.views.PushNotificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import com.zalrafen.zalrafen.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends RunningApp {

    /**
     * The push carries act 1, id 4321 and is_need_tk 1. Both EventName_ReceivePush and
     * EventName_PushTkNotify must carry id 4321. The PushNotificationDialog's goods-material text
     * must begin with the expected prefix, and the banner must be gone after ten seconds of
     * main-looper time.
     */
    @Test
    public void anAssignedOrderPushReachesJsAndShowsTheServersOrderInABannerForTenSeconds() throws Exception {
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), "新订单", "指定订单",
                Map.of("act", "1", "id", "4321", "video", "zhiding_order", "is_need_tk", "1"));
        // the push reaches JS from an EventBus background thread, the banner after the server's answer
        until(() -> ShadowDialog.getLatestDialog() instanceof PushNotificationDialog && ShadowDialog.getLatestDialog().isShowing()
                && sent("PushRefreshOrderListListener"));
        Dialog banner = ShadowDialog.getLatestDialog();
        assertEquals("4321", ((ReadableMap) lastSent("EventName_ReceivePush")).getString("id"));
        assertEquals("4321", ((ReadableMap) lastSent("EventName_PushTkNotify")).getString("id"));
        assertTrue(((TextView) banner.findViewById(R.id.notification_goods_material)).getText().toString().startsWith("鲜花"));
        // This advances the main looper's clock by ten seconds, so tasks delayed up to that long
        // run, such as the banner's dismissal, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(banner.isShowing());
    }

    /**
     * The popup page with act 1 and id 77 leads to a first record. The intent it starts, handed to
     * the main activity, leads to a second. The log read back therefore runs from state 0 to state
     * 1 for order 77.
     */
    @Test
    public void anOrderPushOpenedFromTheVendorChannelIsRecordedForJs() throws Exception {
        Intent popup = new Intent().putExtra("title", "新订单").putExtra("act", "1").putExtra("id", "77");
        PopupPushActivity page = start(PopupPushActivity.class, popup).get();
        until(() -> ShareCookie.getPushData() != null); // records are written off the main thread
        // main.newIntent gives the already-running main activity the intent that PopupPushActivity
        // started, as a tap would.
        main.newIntent(shadowOf(page).getNextStartedActivity());
        // The stored JSON contains a quoted "1" only once the main activity's record is written,
        // so this waits for the second record.
        until(() -> ShareCookie.getPushData().contains("\"1\""));
        api.getAppOrderPushLog(callback);
        // answers holds each callback's arguments in call order, so index 0 is this call's first
        // argument, a JSON array string.
        JSONArray log = JSON.parseArray((String) answers.get(0)[0]);
        assertEquals("{\"order_id\":\"77\",\"state\":\"0\"}", log.getJSONObject(0).toJSONString());
        assertEquals("{\"order_id\":\"77\",\"state\":\"1\"}", log.getJSONObject(log.size() - 1).toJSONString());
        api.getNotificationData(callback);
        // The second answer is the order ids seen, and its first entry must be 77.
        assertEquals("77", ((ReadableArray) answers.get(1)[0]).getString(0));

        // The clear is waited on with until, as these records are written off the main thread.
        api.clearAppOrderPushLog();
        until(() -> ShareCookie.getPushData() == null);
    }

    /**
     * Twenty saves issued back to back must all end up in the stored array. A save followed at
     * once by cleanPushData must end with nothing stored.
     */
    @Test
    public void pushRecordsSavedAtOnceAreAllKeptAndACleanAfterThemClearsThem() {
        for (int i = 0; i < 20; i++) {
            ShareCookie.savePushData(new PushEscalationBean("o" + i, "0", "10001"));
        }
        until(() -> ShareCookie.getPushData() != null && JSON.parseArray(ShareCookie.getPushData()).size() == 20);
        // This save comes right before the clean, and the wait below ends only if the clean leaves
        // the store null after it.
        ShareCookie.savePushData(new PushEscalationBean("o20", "0", "10001"));
        ShareCookie.cleanPushData();
        until(() -> ShareCookie.getPushData() == null);

        ShareCookie.setPushRecord(new PushMessageBean());
        PushMessageBean record = ShareCookie.getPushRecord().get(0);
        // Gson leaves out null fields by default, so a PushMessageBean with no field set
        // serialises to {}.
        assertEquals("{}", new Gson().toJson(record));
    }

    /**
     * act 99 gives an intent with ikey 4013, and act 9 gives an ACTION_VIEW intent for its url.
     * Eleven act 1 orders, o0 to o10, leave ten in getNotificationData, starting at o1, so only
     * the oldest is dropped.
     */
    @Test
    public void pushesRouteByTheirActAndOnlyTheLastTenOrdersAreKept() throws Exception {
        PushHandler handler = new PushHandler(RuntimeEnvironment.getApplication());
        assertEquals("4013", handler.getHandleIntent("{\"act\":\"99\"}").getStringExtra("ikey"));
        Intent browser = handler.getHandleIntent("{\"act\":\"9\",\"url\":\"https://a.example/p\"}");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://a.example/p", browser.getDataString());
        for (int i = 0; i < 11; i++) {
            handler.getHandleIntent("{\"act\":\"1\",\"id\":\"o" + i + "\"}");
            // Sleeping 2 ms between calls keeps each order's arrival apart in time.
            Thread.sleep(2);
        }
        api.getNotificationData(callback);
        ReadableArray orders = (ReadableArray) answers.get(0)[0];
        assertEquals(10, orders.size());
        assertEquals("o1", orders.getString(0));
    }

    /**
     * With a member stored but no alias, bindPush answers with the missing-identifier msg. Once a
     * SoftInfo alias is saved, it answers status true. With AGENT_LOGIN set to 1, it refuses with
     * the agent-login msg even though the alias is still stored.
     */
    @Test
    public void bindPushBindsTheMembersAliasButNotWithoutOneNorForAnAgent() {
        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"10001\"}", UserBean.class));
        BMapTraceModuleTest.Answer unbound = bind();
        assertEquals("缺少推送标识", unbound.map().getString("msg"));

        SoftInfo softInfo = new SoftInfo();
        softInfo.setAlias("zalrafen_10001");
        new SharedPreferencesUtils().saveSoftInfo(softInfo);
        assertTrue(bind().map().getBoolean("status"));

        new SharedPreferencesUtils().putString(CommonAction.AGENT_LOGIN, "1");
        assertEquals("代管登录不支持绑定推送", bind().map().getString("msg"));
    }

    /**
     * Calls bindPush with a BMapTraceModuleTest.Answer and waits through until for its value to be
     * set before returning it.
     */
    private BMapTraceModuleTest.Answer bind() {
        BMapTraceModuleTest.Answer answer = new BMapTraceModuleTest.Answer();
        api.bindPush(answer);
        until(() -> answer.value != null);
        return answer;
    }
}
