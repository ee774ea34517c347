/*
 * Exercises the jobs MainActivity runs on its lifecycle, on new intents and on IM events; each
 * test starts the activity itself. login stores a UserBean in ShareCookie and logs the same IM
 * user in. Its is_device_more flag decides whether a kicked event leads to logout. The inherited
 * events, sent and lastSent read what was sent to JS. idle advances the main looper and also
 * sleeps for short waits, and tearDown logs the IM user out so the next test starts without one.
 */
package com.zalrafen.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.zalrafen.zalrafen.activitys.ActDownAppActivity;
import com.zalrafen.zalrafen.activitys.ActExitAppActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.modules.NativeApi;
import com.zalrafen.zalrafen.services.PushAliasService;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.views.NotificationDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest extends RunningApp {
    private final Application app = RuntimeEnvironment.getApplication();

    public MainActivityJobsTest() {
        super(false); // each test starts MainActivity when it needs
    }

    @After
    public void tearDown() {
        TUILogin.logout(null);
    }

    @Test
    public void aResumeTellsJsAndRunsTheDailyLoginAPauseTellsJsTheAppLeftTheFront() {
        // Marks the active network as validated before MainActivity starts, so its resume work
        // sees a working connection.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        login(0);
        ActivityController<MainActivity> controller = start(MainActivity.class);
        // Advances 500 ms of looper time for the resume jobs. idle sleeps only for waits under 100
        // ms, so this wait uses looper time alone.
        idle(500);

        assertTrue(sent("onResume"));
        // The daily login stamps local_data_time with today's date.
        assertTrue(CommonAction.isToday(new SharedPreferencesUtils().getString("local_data_time")));
        // The IM login uses the stored im_userid, hw_10001.
        assertEquals("hw_10001", TUILogin.getLoginUser());
        // Resume also starts PushAliasService, the first service started in this test.
        assertEquals(PushAliasService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause();
        assertEquals("hw_app_enter_background", events.get(events.size() - 1)[0]);
    }

    @Test
    public void versionUpdataOpensTheUpdatePageWhichDownloadsTheNewVersionAndOffersItsInstallAfter() throws Exception {
        MainActivity activity = start(MainActivity.class).get();
        // These properties set the version the server reports, 99999 and 9.9.9. The finally block
        // clears them so later tests do not see them.
        System.setProperty("zalrafen.server.version_code", "99999");
        System.setProperty("zalrafen.server.version_name", "9.9.9");
        try {
            ((NativeApi) module("NativeApi")).versionUpdata();
            // versionUpdata does not open the page at once, so until polls for the started intent.
            until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent update = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActDownAppActivity.class.getName(), update.getComponent().getClassName());
            assertEquals("9.9.9", update.getStringExtra("versionName"));

            // The update page is started with the very intent MainActivity sent, so it gets
            // versionName and any appSize extra.
            ActDownAppActivity page = start(ActDownAppActivity.class, update).get();
            TextView button = page.findViewById(R.id.downapk);
            button.performClick();
            // The button text changes to 立即安装 once the download has finished.
            until(() -> "立即安装".contentEquals(button.getText()));
            // The file name comes from the version name: zalrafen_9.9.9.apk under
            // Config.apkFilePath.
            assertTrue(new java.io.File(Config.apkFilePath + "zalrafen_9.9.9.apk").exists());
            // A second page on the same intent must find the finished file and offer installing
            // straight away.
            TextView again = start(ActDownAppActivity.class, update).get().findViewById(R.id.downapk);
            idle(0);
            assertEquals("立即安装", again.getText().toString()); // the size it was sent keeps the file
            update.removeExtra("appSize");
            again = start(ActDownAppActivity.class, update).get().findViewById(R.id.downapk);
            idle(0);
            assertEquals("立即安装", again.getText().toString()); // so does a complete file of no stated size
        } finally {
            System.clearProperty("zalrafen.server.version_code");
            System.clearProperty("zalrafen.server.version_name");
        }
    }

    @Test
    public void aLauncherShortcutOpensItsPageInJs() {
        ActivityController<MainActivity> controller = start(MainActivity.class);
        // Starting MainActivity registers three dynamic launcher shortcuts, and app_search_order
        // is one of them.
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.getId().equals("app_search_order")) {
                // Only that shortcut's intent is redelivered to the running activity as a new
                // intent.
                controller.newIntent(shortcut.getIntent());
            }
        }
        idle(0);
        ReadableMap page = (ReadableMap) lastSent("EventName_NativePush");
        // The order-search shortcut reaches JS as ikey 100 with the page name OrderSearchPage.
        assertEquals("100", page.getString("ikey"));
        assertEquals("OrderSearchPage", page.getString("url"));
    }

    @Test
    public void aMiniProgramLinkGoesToWeChatOnlyWithItsId() {
        ActivityController<MainActivity> controller = start(MainActivity.class);
        // ikey 9020 with an ID is a WeChat mini-program link, so nothing is pushed to JS.
        controller.newIntent(new Intent().putExtra("ikey", "9020").putExtra("ID", "gh_1").putExtra("url", "pages/a"));
        idle(0);
        assertFalse(sent("EventName_NativePush"));
        // Without an ID, the same ikey falls back to a JS push that carries the url.
        controller.newIntent(new Intent().putExtra("ikey", "9020").putExtra("url", "pages/a"));
        idle(0);
        assertEquals("pages/a", ((ReadableMap) lastSent("EventName_NativePush")).getString("url"));
    }

    @Test
    public void beingLoggedInElsewhereOpensTheExitPageWhoseConfirmLogsOutUnlessTheUserMayUseMoreDevices() {
        MainActivity activity = start(MainActivity.class).get();
        // With is_device_more 1, the kicked event below must not open the exit page.
        login(1);
        V2TIMManager.getInstance().deliverIncoming("{\"event\":\"kicked\"}");
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With is_device_more 0, the same event opens ActExitAppActivity.
        login(0);
        V2TIMManager.getInstance().deliverIncoming("{\"event\":\"kicked\"}");
        idle(0);
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActExitAppActivity.class.getName(), exit.getComponent().getClassName());
        ActExitAppActivity page = start(ActExitAppActivity.class, exit).get();
        // Confirming finishes the page, clears the stored user and tells JS that login is now
        // false.
        page.findViewById(R.id.tv_sure).performClick();
        idle(0);
        assertTrue(page.isFinishing());
        assertNull(ShareCookie.getUserInfo());
        // The login-status event is polled for with until rather than checked right away.
        until(() -> sent("LoginStatusChangedListener"));
        assertFalse(((ReadableMap) lastSent("LoginStatusChangedListener")).getBoolean("login"));
    }

    @Test
    public void aChatMessageFromAnotherUserShowsTheBannerAndTellsJsToCount() {
        start(MainActivity.class);
        login(0);
        // The sender u7 is not the logged-in hw_10001, so the banner shows with the sender's nick,
        // Rose.
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u7\",\"nick\":\"Rose\",\"text\":\"hi\"}");
        idle(0);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner instanceof NotificationDialog && banner.isShowing());
        assertEquals("Rose", ((TextView) banner.findViewById(R.id.notification_user)).getText().toString());
        assertTrue(sent("MessageCountListener"));
    }

    private void login(int isDeviceMore) {
        // Saves the user as ShareCookie's current user, then logs the same id into the IM SDK.
        // isDeviceMore is put in unquoted, so is_device_more is a JSON number.
        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"10001\",\"im_userid\":\"hw_10001\",\"UserSig\":\"sig\","
                + "\"is_device_more\":" + isDeviceMore + "}", UserBean.class));
        TUILogin.login(app, "hw_10001", "sig", null);
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Sleeps only for waits from 1 to 99 ms. For example, idle(50) advances 50 ms of looper
        // time and also sleeps 50 ms, while idle(0) only runs what is due and idle(500) uses
        // looper time alone.
        if (ms > 0 && ms < 100) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // An interruption becomes an unchecked exception, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
