/*
 * Calls NativeApi's device, settings and system methods the way JS does, and checks the shared
 * answers list, or a separate Answer where a method also takes one. Dialog flows are driven by
 * click, which presses a button on the latest dialog and drains the main looper, and by
 * answerPermissions, which feeds a grant or a denial back to the activity. The media tests hook
 * ShadowMediaPlayer to collect each created player. The contacts test registers the Contacts
 * provider so a picked contact resolves to a name and number. Indices into answers follow the
 * order of calls within each test.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.activitys.ActWebView;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.services.PushAliasService;
import com.zalrafen.zalrafen.views.verify.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** NativeApi's device, settings and system jobs, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeApiDeviceTest extends RunningApp {

    @Test
    public void deviceInfoGivesTheRequestHeadersAndTheHarmonyVersion() {
        // The stored token must appear as the Authorization header.
        ShareCookie.setToken("tk-1");
        BMapTraceModuleTest.Answer headers = new BMapTraceModuleTest.Answer();
        api.getHeaderData(callback, headers);
        assertEquals("tk-1", headers.map().getString("Authorization"));
        // The callback and the Answer must get the same header map.
        assertEquals(headers.map().toHashMap(), ((ReadableMap) answers.get(0)[0]).toHashMap());

        // Overriding this system property makes the device report a Harmony version.
        ShadowSystemProperties.override("hw_sc.build.platform.version", "4.2.0");
        BMapTraceModuleTest.Answer version = new BMapTraceModuleTest.Answer();
        api.getHarmonyVersion(callback, version);
        assertEquals("4.2.0", version.value);
        api.isHarmonyOs(callback, new BMapTraceModuleTest.Answer());
        // Index 2 because getHeaderData and getHarmonyVersion each left one answer before
        // isHarmonyOs.
        assertEquals(true, answers.get(2)[0]);
    }

    @Test
    public void keyValuesAndTypedValuesAreKeptForJs() {
        api.setValueForKey("city", "杭州");
        api.getValueForKey("city", callback);
        assertEquals("杭州", answers.get(0)[0]);

        api.setValueForType("3", "0", callback);
        api.valueFromType("3", callback);
        // Index 1 holds setValueForType's own reply; valueFromType's reply at 2 carries the stored
        // value in data.
        assertEquals("0", ((ReadableMap) answers.get(2)[0]).getString("data"));
        api.setValueForType("4", "0", callback);
        // Type "4" is handled differently: its reply, at index 3, has no status key.
        assertFalse(((ReadableMap) answers.get(3)[0]).hasKey("status"));

        // Debug is on only for the getHyBaseUrl call and off again right after, so the answer at 4
        // is the debug base URL.
        api.setValueForKey("HW_APP_IS_DEBUG", "1");
        api.getHyBaseUrl(callback);
        api.setValueForKey("HW_APP_IS_DEBUG", "0");
        assertEquals("http://test-portal.example/", answers.get(4)[0]);
    }

    @Test
    public void theSdksStartOnlyOnceThePrivacyTermsAreAccepted() {
        // Idling two seconds lets delayed startup work run, so a missing service really means
        // nothing started before consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(startedService());
        api.getPrivacyState(callback);
        assertEquals(false, answers.get(0)[0]);

        api.setPrivacyState(true);
        api.initSDK();
        shadowOf(Looper.getMainLooper()).idle();
        // Consent followed by initSDK starts PushAliasService.
        assertEquals(PushAliasService.class.getName(), startedService().getComponent().getClassName());
        api.setPrivacyState(false);
        api.getPrivacyState(callback);
        // Setting false afterwards does not withdraw consent: getPrivacyState still answers true.
        assertEquals(true, answers.get(1)[0]);

        start(MainActivity.class); // a later start, with the consent kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A fresh MainActivity start, with consent stored, starts the service again without
        // initSDK.
        assertEquals(PushAliasService.class.getName(), startedService().getComponent().getClassName());
    }

    private Intent startedService() {
        // The next service the application started, or null when there is none.
        return shadowOf(MainApplication.getInstance()).getNextStartedService();
    }

    @Test
    public void aPermissionIsAskedAfterItsExplanationAndAnsweredWithTheTypeAndTheGrant() {
        // Type 1 first shows an explanation dialog; OK leads to the system request, which is
        // answered here with a grant.
        api.getAppPermisionAuth(1, callback);
        click(R.id.common_ok);
        answerPermissions(true);
        // List.of spreads the answer array, so the answer must be exactly the type followed by the
        // grant.
        assertEquals(List.of(1, true), List.of(answers.get(0)));
        api.checkAppPermisionAuth(1, callback);
        // The check answers the grant as its second value.
        assertEquals(true, answers.get(1)[1]);
    }

    @Test
    public void aDeclinedExplanationAsksNothingAndADenialOffersTheAppsSettings() {
        // Cancelling the explanation answers type 5 with false and never asks the system.
        api.getAppPermisionAuth(5, callback);
        click(R.id.common_cancel);
        assertEquals(List.of(5, false), List.of(answers.get(0)));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        api.getAppPermisionAuth(3, callback);
        click(R.id.common_ok);
        // After a denial the answer is {3, false}, and a second dialog appears whose OK opens this
        // app's details page in Settings.
        answerPermissions(false);
        assertEquals(List.of(3, false), List.of(answers.get(1)));
        click(R.id.common_ok);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the dialog is not showing, rather than clicking a hidden view.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Results start as zeros, which is PERMISSION_GRANTED; on a grant the application is
        // granted as well, so later checks agree.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            // -1 is PERMISSION_DENIED for every permission asked.
            java.util.Arrays.fill(results, -1);
        }
        // Uses the request's own code so the activity routes the result to the caller.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHudShowsAndHidesAndATipShowsItsText() {
        api.showHud();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hud = ShadowDialog.getLatestDialog();
        // The HUD is a ProgressDialog, shown once the main looper runs the posted work.
        assertTrue(hud instanceof ProgressDialog && hud.isShowing());
        api.hiddenHud();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hud.isShowing());

        api.showAutoHideTip("已保存");
        shadowOf(Looper.getMainLooper()).idle();
        // The tip is a toast with a custom view, and its text view holds the message.
        assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void anActivityStartedForJsAnswersItsResult() {
        BMapTraceModuleTest.Answer result = new BMapTraceModuleTest.Answer();
        // The class name and the extras map come from JS, and each extra must reach the started
        // intent.
        api.startActivity(JavaOnlyMap.from(Map.of("className", ActWebView.class.getName(), "extra", Map.of("k", "v"))), result);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 12 is the request code the result is matched on.
        assertEquals(12, started.requestCode);
        assertEquals("v", started.intent.getStringExtra("k"));
        // The result intent's data URI and extras come back as data and an extra map, next to
        // resultCode.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/2")).putExtra("n", "1"));
        assertEquals(Activity.RESULT_OK, result.map().getInt("resultCode"));
        assertEquals("content://x/2", result.map().getString("data"));
        assertEquals("1", result.map().getMap("extra").getString("n"));
    }

    @Test
    public void anotherAppCountsAsInstalledOnlyOnceThePhoneHasIt() {
        BMapTraceModuleTest.Answer missing = new BMapTraceModuleTest.Answer();
        api.isAppInstalled("com.tencent.mm", missing);
        // A missing package is answered with the text "app not found" rather than false.
        assertEquals("app not found", missing.value);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Installing the package on the shadow package manager is enough for the next check to
        // answer true.
        shadowOf(activity.getPackageManager()).installPackage(info);
        BMapTraceModuleTest.Answer installed = new BMapTraceModuleTest.Answer();
        api.isAppInstalled("com.tencent.mm", installed);
        assertEquals(true, installed.value);
    }

    @Test
    public void theTestSoundPlaysAndTheVolumeIsAnsweredAsAFraction() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 1000 ms duration, and each created player is collected so its
        // state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The volume is set to half the maximum, rounded down by integer division; the expected
        // "0.47" is that level over the maximum to two places, below 0.5 because the halving
        // rounded down.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        api.testAudioPlay(callback);
        assertEquals("0.47", ((ReadableMap) answers.get(0)[0]).getString("volume"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void aPushPlaysItsVoiceItsNumberOfTimes() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The push carries voice_num 3.
        PushServiceFactory.getCloudPushService().deliverNotification(activity, "新订单", "", Map.of("voice_num", "3"));
        // the push is handled off the main thread
        until(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // A 1000 ms sound played three times takes about 3000 ms, so the player is still started
        // at 2.5 s and has ended by 3.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aPickedContactAnswersItsNameAndDigitsAndAnSmsGoesToItsNumber() {
        // Registers Contacts under the contacts authority so the pick result below resolves
        // through it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        api.getNativeAddressBook(callback);
        // Reading contacts is already granted, so OK on the explanation goes straight to the
        // picker.
        click(R.id.common_ok);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The answer is the name, then the number without the separators of "138-1234 5678".
        assertEquals(List.of("王芳", "13812345678"), List.of(answers.get(0)));

        api.callSMS("10086", "查询");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The SMS intent targets an smsto: URI with the number and carries the text as sms_body.
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("查询", sms.getStringExtra("sms_body"));
    }

    /** The phone's contacts: contact 7 with one number, as the contacts provider answers. */
    static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs one value per projected column, so the contact lookup must
            // project two columns (id and name) and the phone lookup one.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only contact 7 is known; any other URI or selection gets an empty cursor.
            if (uri.getPath().startsWith("/contacts/7")) {
                cursor.addRow(new Object[]{7L, "王芳"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && selection.endsWith("=7")) {
                cursor.addRow(new Object[]{"138-1234 5678"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
