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

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.zalrafen.server.ApiServer;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    private final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        ApiServer.start();
        ReactContext.setJSCallListener((module, method, args) -> events.add(args));
    }

    @After
    public void tearDown() {
        ReactContext.setJSCallListener(null);
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy(); // its IM and EventBus listeners go with it
        }
        TUILogin.logout(null);
    }

    @Test
    public void aResumeTellsJsAndRunsTheDailyLoginAPauseTellsJsTheAppLeftTheFront() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        login(0);
        ActivityController<MainActivity> controller = start();
        idle(500);

        assertTrue(sent("onResume"));
        assertTrue(CommonAction.isToday(new SharedPreferencesUtils().getString("local_data_time")));
        assertEquals("hw_10001", TUILogin.getLoginUser());
        assertEquals(PushAliasService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause();
        assertEquals("hw_app_enter_background", events.get(events.size() - 1)[0]);
    }

    @Test
    public void versionUpdataOpensTheUpdatePageWhichDownloadsTheNewVersion() throws Exception {
        MainActivity activity = start().get();
        System.setProperty("zalrafen.server.version_code", "99999");
        System.setProperty("zalrafen.server.version_name", "9.9.9");
        try {
            module().versionUpdata();
            Intent update = null;
            for (int i = 0; i < 250 && update == null; i++) {
                idle(20);
                update = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(ActDownAppActivity.class.getName(), update.getComponent().getClassName());
            assertEquals("9.9.9", update.getStringExtra("versionName"));

            ActDownAppActivity page = Robolectric.buildActivity(ActDownAppActivity.class, update).setup().get();
            TextView button = page.findViewById(R.id.downapk);
            button.performClick();
            for (int i = 0; i < 250 && !"立即安装".contentEquals(button.getText()); i++) {
                idle(20);
            }
            assertTrue(new java.io.File(Config.apkFilePath + "zalrafen_9.9.9.apk").exists());
        } finally {
            System.clearProperty("zalrafen.server.version_code");
            System.clearProperty("zalrafen.server.version_name");
        }
    }

    @Test
    public void aLauncherShortcutOpensItsPageInJs() {
        ActivityController<MainActivity> controller = start();
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.getId().equals("app_search_order")) {
                controller.newIntent(shortcut.getIntent());
            }
        }
        idle(0);
        ReadableMap page = (ReadableMap) lastOf("EventName_NativePush")[1];
        assertEquals("100", page.getString("ikey"));
        assertEquals("OrderSearchPage", page.getString("url"));
    }

    @Test
    public void aMiniProgramLinkGoesToWeChatOnlyWithItsId() {
        ActivityController<MainActivity> controller = start();
        controller.newIntent(new Intent().putExtra("ikey", "9020").putExtra("ID", "gh_1").putExtra("url", "pages/a"));
        idle(0);
        assertFalse(sent("EventName_NativePush"));
        controller.newIntent(new Intent().putExtra("ikey", "9020").putExtra("url", "pages/a"));
        idle(0);
        assertEquals("pages/a", ((ReadableMap) lastOf("EventName_NativePush")[1]).getString("url"));
    }

    @Test
    public void beingLoggedInElsewhereOpensTheExitPageWhoseConfirmLogsOutUnlessTheUserMayUseMoreDevices() {
        MainActivity activity = start().get();
        login(1);
        V2TIMManager.getInstance().deliverIncoming("{\"event\":\"kicked\"}");
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        login(0);
        V2TIMManager.getInstance().deliverIncoming("{\"event\":\"kicked\"}");
        idle(0);
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActExitAppActivity.class.getName(), exit.getComponent().getClassName());
        ActExitAppActivity page = Robolectric.buildActivity(ActExitAppActivity.class, exit).setup().get();
        page.findViewById(R.id.tv_sure).performClick();
        idle(0);
        assertTrue(page.isFinishing());
        assertNull(ShareCookie.getUserInfo());
        for (int i = 0; i < 100 && !sent("LoginStatusChangedListener"); i++) {
            idle(20);
        }
        assertFalse(((ReadableMap) lastOf("LoginStatusChangedListener")[1]).getBoolean("login"));
    }

    @Test
    public void aChatMessageFromAnotherUserShowsTheBannerAndTellsJsToCount() {
        start();
        login(0);
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u7\",\"nick\":\"Rose\",\"text\":\"hi\"}");
        idle(0);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner instanceof NotificationDialog && banner.isShowing());
        assertEquals("Rose", ((TextView) banner.findViewById(R.id.notification_user)).getText().toString());
        assertTrue(sent("MessageCountListener"));
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller;
    }

    private void login(int isDeviceMore) {
        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"10001\",\"im_userid\":\"hw_10001\",\"UserSig\":\"sig\","
                + "\"is_device_more\":" + isDeviceMore + "}", UserBean.class));
        TUILogin.login(app, "hw_10001", "sig", null);
        idle(0);
    }

    private static NativeApi module() {
        return (NativeApi) MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getModule("NativeApi");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (ms > 0 && ms < 100) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean sent(String name) {
        return lastOf(name) != null;
    }

    private Object[] lastOf(String name) {
        synchronized (events) {
            Object[] last = null;
            for (Object[] args : events) {
                last = name.equals(args[0]) ? args : last;
            }
            return last;
        }
    }
}
