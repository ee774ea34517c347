/*
 * Exercises NativeApi's config cache, its payload sealing and opening against the local ApiServer,
 * its SaaS permission rules and its analytics reports. Tests talk to the server both through the
 * module and directly, via OkHttp or request(). They treat the route counts the server returns as
 * evidence that a report arrived. The statistics test starts MainActivity several times and
 * compares Baidu's session count with a baseline. promised turns a Promise-taking call into the
 * value it settles with, and Call lets that call be written as a lambda.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.baidu.mobstat.StatService;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** App config and payload crypto, SaaS rules and analytics (NativeApi). */
@RunWith(RobolectricTestRunner.class)
public class NativeApiConfigTest extends RunningApp {

    public NativeApiConfigTest() {
        super(false); // the statistics test starts MainActivity itself, again and again
    }

    @Before
    public void setUp() {
        // Fetches NativeApi by its module name before each test.
        api = module("NativeApi");
    }

    @Test
    public void theConfigIsCachedAndPayloadsJsSealsTheServerOpensAndAnswers() throws Exception {
        // The config fetch finishes in the background, so the test waits for APPCONFIG in shared
        // preferences before asking for the cached copy.
        api.getAppConfigAndPrivateKeyAndroid();
        until(() -> new SharedPreferencesUtils().getString("APPCONFIG") != null);
        api.getAppConfigCache(callback);
        assertEquals("1", JSON.parseObject((String) answers.get(0)[0]).getString("is_hcsc"));

        // The module seals a JSON event as JS would, and the sealed text is posted by hand as the
        // data field of a form to the app log route.
        String sealed = ((ReadableMap) promised(p -> api.encryption("{\"event\":\"sealed\",\"ids\":[1,2]}", p))).getString("data");
        String reply;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ApiServer.start() + "/api4/app_log/push")
                .post(new FormBody.Builder().add("data", sealed).build()).build()).execute()) {
            reply = response.body().string();
        }
        // decrypt opens the reply's datas field, answering status true and the inner JSON; count 1
        // shows the server read one sealed event.
        ReadableMap opened = (ReadableMap) promised(p -> api.decrypt(JSON.parseObject(reply).getString("datas"), p));
        assertEquals(true, opened.getBoolean("status"));
        assertEquals(1, JSON.parseObject(opened.getString("data")).getJSONObject("data").getIntValue("count"));

        // Decrypting the module's own sealed text fails with status false, so sealing and opening
        // are not interchangeable.
        assertEquals(false, ((ReadableMap) promised(p -> api.decrypt(sealed, p))).getBoolean("status"));
    }

    @Test
    public void saasRulesComeFromTheMembersMicroAccountTouristIsInverted() {
        // With no member logged in, getRule answers false.
        api.getRule(callback);
        await(answers);
        assertEquals(false, answers.remove(0)[0]);

        // Logs in directly against the server and saves the returned member_info, so getRule has a
        // member without going through the login UI.
        JSONObject member = JSON.parseObject((String) request("0", "login/index", "mobile", "13900000011", "password", "pw")[1])
                .getJSONObject("data").getJSONObject("member_info");
        ShareCookie.saveUserInfo(new Gson().fromJson(member.toJSONString(), UserBean.class));
        api.getRule(callback);
        await(answers);
        assertEquals(true, answers.remove(0)[0]);

        assertEquals(Map.of("isClose", "0", "hasPermission", false), rule("goods")); // a member with no store is granted none
        // An empty rule name is denied too.
        assertEquals(false, rule("").get("hasPermission"));
        api.saasRuleById("nope", callback);
        // An unknown rule id answers an empty array rather than a map.
        assertEquals(0, ((com.facebook.react.bridge.ReadableArray) answers.remove(0)[0]).size());
        api.getSaasUserType(callback);
        assertEquals(false, ((ReadableMap) answers.remove(0)[0]).getBoolean("hasPermission"));
    }

    @Test
    public void bdAutoTrackReportsTheEventToTheAppLogAndTheClickRecord() throws Exception {
        api.bdAutoTrack(JavaOnlyMap.from(Map.of("type", "tracked")));
        // Each report is confirmed by route counts: the app log must carry the game_addiction
        // event and this device's IMEI, and the click record must carry the type given.
        assertTrue(arrives("app_log/push", "event", "game_addiction", "device_id", SystemInfomationUtils.getIMEI()));
        assertTrue(arrives("ocean_engine/click_record", "event_type", "tracked"));
    }

    @Test
    public void baiduStatisticsStartOnTheRunAfterConsentUnlessUnderReview() {
        SharedPreferencesUtils prefs = new SharedPreferencesUtils();
        // Counts are compared with a baseline rather than zero.
        int before = StatService.getSessionCount();
        // With APP_AUDIT "0" and no consent, two starts must leave the count alone.
        prefs.putString("APP_AUDIT", "0");
        startMainActivity();
        startMainActivity();
        assertEquals(before, StatService.getSessionCount());

        prefs.putBoolean("ISALLOWPERMSION", true);
        // The start right after consent leaves the count unchanged; only the following start adds
        // one session.
        startMainActivity();
        assertEquals(before, StatService.getSessionCount());
        startMainActivity();
        assertEquals(before + 1, StatService.getSessionCount());

        // APP_AUDIT "1" stops further sessions even with consent kept.
        prefs.putString("APP_AUDIT", "1");
        startMainActivity();
        assertEquals(before + 1, StatService.getSessionCount());
    }

    private void startMainActivity() {
        start(MainActivity.class);
        // Runs the main looper 1.6 s ahead so work the activity posts with a delay has run before
        // any count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /**
     * Asks for one rule and returns its map, removing the answer so the next call again finds
     * answers empty.
     */
    private Map<String, Object> rule(String name) {
        api.saasRuleById(name, callback);
        return ((ReadableMap) answers.remove(0)[0]).toHashMap();
    }

    /**
     * Whether the app's own report reached the server: each check counts too, so the count runs
     * one ahead of the checks once it has.
     */
    private boolean arrives(String route, String... params) throws InterruptedException {
        // Up to 50 checks, 100 ms apart, about 5 s in all. If the report has arrived, the first
        // check already sees 2 (report plus check); if not, the count equals the number of checks
        // and the loop sleeps.
        for (int checks = 1; checks <= 50; checks++) {
            // request sends the route and params to the server, whose reply data holds the running
            // count for that route.
            int count = JSON.parseObject((String) request("0", route, (Object[]) params)[1]).getJSONObject("data").getIntValue("count");
            if (count == checks + 1) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    interface Call {
        void run(Promise promise);
    }

    /**
     * Returns the first value the call settles with, after await on the list: resolve gives the
     * value, and the code-and-message rejects give "code message".
     */
    static Object promised(Call call) {
        List<Object> values = new ArrayList<>();
        call.run(new Promise() {
            @Override
            public void resolve(Object value) {
                values.add(value);
            }

            @Override
            public void reject(String code, String message) {
                values.add(code + " " + message);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                // Here the throwable's toString follows the code.
                values.add(code + " " + throwable);
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                // The throwable is dropped and only code and message are kept.
                values.add(code + " " + message);
            }

            @Override
            public void reject(Throwable throwable) {
                // Only this reject form stores the throwable itself rather than text.
                values.add(throwable);
            }
        });
        await(values);
        return values.get(0);
    }
}
