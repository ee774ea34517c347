/*
 * Follows an order push from arrival to the page it opens. A push from the cloud push service must
 * reach JS and post exactly one system notification, and tapping that notification must send JS a
 * NativePush event for the order. The vendor popup page must forward to MainActivity with the
 * order id and finish itself.
 */
package com.zalrafen.zalrafen.push.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson2.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest extends RunningApp {

    public PushArrivalTest() {
        super(false); // a tapped vendor notification is seen without the app running
    }

    /**
     * The push carries act 1 and id 123. The test expects one posted notification titled as the
     * push, and its tap must make MainActivity send EventName_NativePush with ikey 1 and a url
     * whose JSON has order_id 123.
     */
    @Test
    public void anOrderPushReachesJsPostsItsNotificationAndATapOpensTheOrder() throws Exception {
        ActivityController<MainActivity> controller = start(MainActivity.class);
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("act", "1");
        extras.put("id", "123");
        extras.put("voice_num", "2");
        PushServiceFactory.getCloudPushService().deliverNotification(controller.get(), "新订单", "您有一个新订单", extras);
        until(() -> sent("EventName_ReceivePush")); // the push reaches JS from an EventBus background thread
        assertEquals("123", ((ReadableMap) lastSent("EventName_ReceivePush")).getString("id"));

        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        assertEquals(1, posted.size());
        assertEquals("新订单", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // getSavedIntent reads the intent inside the notification's PendingIntent, which
        // controller.newIntent then delivers as a tap would.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        controller.newIntent(tapped);
        // Runs the work newIntent posted to the main looper before lastSent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap page = (ReadableMap) lastSent("EventName_NativePush");
        assertEquals("1", page.getString("ikey"));
        assertEquals("123", JSON.parseObject(page.getString("url")).getString("order_id"));
    }

    /**
     * The popup page must start MainActivity with the push id as order_id and already be
     * finishing, so no empty page stays behind.
     */
    @Test
    public void aTappedVendorChannelNotificationOpensItsPageAndLeavesNoBlankScreen() {
        Intent popup = new Intent(Intent.ACTION_VIEW).putExtra("title", "新订单").putExtra("act", "1").putExtra("id", "9");
        PopupPushActivity activity = start(PopupPushActivity.class, popup).get();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("9", page.getStringExtra("order_id"));
        assertTrue(activity.isFinishing());
    }
}
