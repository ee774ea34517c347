/*
 * Checks chat notifications while MainActivity is paused: the app logs in to the chat SDK and
 * messages are delivered through V2TIMManager. The first message, arriving before the permission
 * is granted, makes the activity request POST_NOTIFICATIONS and posts nothing. After the grant,
 * each message posts its own notification, whose content intent carries the sender's id as
 * TUIChatActivity.CHAT_ID.
 */
package com.zalrafen.zalrafen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIChatActivity;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest extends RunningApp {

    public NotificationHelperTest() {
        super(false);
    }

    @Test
    public void chatMessagesInTheBackgroundAskForNotificationsThenPostOneEachThatOpensItsOwnChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = start(MainActivity.class);
        MainActivity.rebindIMListenersIfNeeded();
        TUILogin.login(app, "hw_10001", "sig", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the activity puts the app in the background, where messages become
        // notifications.
        controller.pause();

        // not yet allowed: the paused activity asks (the message posts nothing) and the user allows it
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u6\",\"nick\":\"Ann\",\"text\":\"hey\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED. The shadow application is granted
        // the permission first, so a later permission check by the app also passes.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});

        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u7\",\"nick\":\"Rose\",\"text\":\"hi\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // the notification id is the message time in seconds
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u8\",\"nick\":\"Lily\",\"text\":\"hello\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // Titles map to chat ids, and the TreeMap sorts them so the string compare does not depend
        // on notification order. Exactly two entries show that the pre-grant message posted
        // nothing and that the later two did not replace each other.
        Map<String, String> chats = new HashMap<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            chats.put(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra(TUIChatActivity.CHAT_ID));
        }
        assertEquals("{Lily=u8, Rose=u7}", new java.util.TreeMap<>(chats).toString());
    }
}
