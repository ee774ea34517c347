/*
 * Drives the account side of the NativeApi module in a Robolectric-run app. Each test calls the
 * module as JS would, lets the main looper or the shared answers list catch up, then checks two
 * things: the callback's answer, and what was stored in ShareCookie, CommonAction or TouchIdUtils.
 * The helpers log a member in through CommonAction.login, enrol a fingerprint reader, and move the
 * puzzle slider to its gap, so tests that need a member, a prepared key or a solved puzzle call
 * them first. Entries are taken out with remove(0) whenever a later check in the same test reads
 * get(0) again.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.SeekBar;

import com.alibaba.fastjson2.JSON;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.soter.core.SoterCore;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.TouchDataMannager;
import com.zalrafen.zalrafen.utils.TouchIdUtils;
import com.zalrafen.zalrafen.views.verify.BlockPuzzleDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The account jobs of NativeApi: login state, third-party login, SMS code, face check, fingerprint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeApiAccountTest extends RunningApp {

    /**
     * Clears the fingerprint that enrolFinger enrols and the face property the face tests set, so
     * neither carries into the next test.
     */
    @After
    public void tearDown() {
        SoterCore.setEnrolledFingerprint(null);
        System.clearProperty("zalrafen.face");
    }

    @Test
    public void aTokenLogsTheMemberInAgainAsAnAgentAndExitLoginEndsTheSession() {
        // Logs in through the normal login path first, so the token taken here belongs to a member
        // the server knows.
        String token = logIn("13800000001").getToken();
        api.exitLogin();
        api.getLoginState(callback);
        // After exitLogin the state must answer false with no member data; removing the entry lets
        // the later get(0) read the agent's state instead.
        assertArrayEquals(new Object[]{false, null}, answers.remove(0));

        BMapTraceModuleTest.Answer agent = new BMapTraceModuleTest.Answer();
        // The token from the ended session is used again, this time for an agent login; status
        // true and CommonAction's agent flag are expected.
        api.agentLogin(token, agent);
        until(() -> agent.value != null);
        assertTrue(agent.map().getBoolean("status"));
        assertTrue(CommonAction.isAgentLogin());
        api.getLoginState(callback);
        // The state answer's second element is member JSON, and its member_mobile must match the
        // number logged in at the start, so the token restored that member.
        assertEquals("13800000001", JSON.parseObject((String) answers.get(0)[1]).getString("member_mobile"));

        BMapTraceModuleTest.Answer refused = new BMapTraceModuleTest.Answer();
        // An unknown token must be refused with the server's message rather than logging anyone
        // in.
        api.tokenLogin("no-such-token", refused);
        until(() -> refused.value != null);
        assertEquals("token无效", refused.map().getString("msg"));
    }

    @Test
    public void theAccountChoiceAnswersTheParkedLoginCallbackOnlyOnce() {
        // getLoginfo does not answer at once; it starts a page for result and keeps the callback
        // parked until an account is chosen.
        api.getLoginfo(callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // the page logged the member in, who has to choose one of its accounts (result 123)
        UserBean member = logIn("13800000002");
        // Feeding result 123 back must leave the parked callback unanswered, as the next line
        // checks.
        shadowOf(activity).receiveResult(page.intent, 123, null);
        assertTrue(answers.isEmpty());

        // The first choice answers the parked callback with true and the chosen account's JSON,
        // here account 7.
        api.selectAccountLogin(JavaOnlyMap.from(Map.of("member_id", member.getMember_id(), "account_id", "7")));
        await(answers);
        assertEquals(true, answers.get(0)[0]);
        assertEquals("7", JSON.parseObject((String) answers.get(0)[1]).getString("account_id"));

        // A second choice still switches the stored account to 8, which the test waits for in
        // ShareCookie, yet the count stays at one because the parked callback was already used.
        api.selectAccountLogin(JavaOnlyMap.from(Map.of("member_id", member.getMember_id(), "account_id", "8")));
        until(() -> "8".equals(ShareCookie.getUserInfo().getAccount_id()));
        assertEquals(1, answers.size());
    }

    @Test
    public void thirdLoginWithoutTheQqAppFailsAndLoginSuccessKeepsTheBoundMember() {
        // Type "1" needs the QQ app, which is not installed here, so the login is expected to fail
        // with the shown message.
        api.thirdLogin("1", callback);
        await(answers);
        assertArrayEquals(new Object[]{false, "登录认证失败【102]"}, answers.remove(0));

        // A login result without a token is rejected with a lone false, even though it names a
        // member.
        api.loginSuccess("1", "1", "{\"member_info\":{\"member_id\":\"42\"}}", callback);
        assertArrayEquals(new Object[]{false}, answers.remove(0));
        // With a token the same member is accepted, and both the member id and the token land in
        // ShareCookie.
        api.loginSuccess("1", "1", "{\"token\":\"t42\",\"member_info\":{\"member_id\":\"42\"}}", callback);
        assertArrayEquals(new Object[]{true}, answers.remove(0));
        assertEquals("42", ShareCookie.getUserId());
        assertEquals("t42", ShareCookie.getUserInfo().getToken());
    }

    @Test
    public void geetestVerifySendsTheSmsCodeOnceTheSliderFillsThePuzzle() throws Exception {
        // geetestVerify shows the block puzzle; the SMS request is made and answered only after
        // slide() solves it.
        api.geetestVerify("13800000004", callback);
        slide();
        await(answers);
        Map<String, Object> answer = ((ReadableMap) answers.get(0)[0]).toHashMap();
        assertEquals("1", answer.get("status"));
        // code_auth is expected as 32 lowercase hex characters.
        assertTrue(answer.get("code_auth").toString().matches("[0-9a-f]{32}"));
    }

    @Test
    public void sign5AnswersTheSliderKeyWithoutSmsAndTheServersRefusalIsPassedOn() throws Exception {
        // With sign "5" no SMS is sent, and code_auth must end with a colon and the position
        // slide() returns; for example, a gap at 137 gives a value ending in ":137".
        api.geetestVerifyWithMobile("13800000005", "5", callback);
        int position = slide();
        await(answers);
        assertTrue(((ReadableMap) answers.remove(0)[0]).getString("code_auth").endsWith(":" + position));

        // A five-digit number passes the puzzle, but the server rejects it, and its status "0" and
        // message reach JS unchanged.
        api.geetestVerifyWithMobile("12345", "1", callback);
        slide();
        await(answers);
        Map<String, Object> answer = ((ReadableMap) answers.get(0)[0]).toHashMap();
        assertEquals("0", answer.get("status"));
        assertEquals("手机号格式不正确", answer.get("msg"));
    }

    @Test
    public void livingBodyStartsOnceTheCameraIsGrantedAndAnswersTheBestImageShrunk() throws Exception {
        File face = new File(activity.getCacheDir(), "face.png");
        // Each pixel gets opaque alpha and random RGB from a fixed seed, so the noise is
        // repeatable and barely compressible.
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        try (FileOutputStream out = new FileOutputStream(face)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The noise keeps the PNG above 200 KiB (204800 bytes), so the answer has to be shrunk to
        // pass the limit checked below.
        assertTrue(face.length() > 200 * 1024);
        // Points the face check at the noise image; tearDown clears the property again.
        System.setProperty("zalrafen.face", "0," + face);

        api.livingBody(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the camera grant, the check first asks for CAMERA alone and waits.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivering the grant under request code 1 is what lets the face check go ahead.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(answers);
        assertEquals(true, answers.get(0)[0]);
        String image = (String) answers.get(0)[1];
        // The best image comes back as Base64 text starting "/9j/", the Base64 form of a JPEG
        // header, so the PNG was re-encoded.
        assertTrue(image.startsWith("/9j/"));
        // Every 4 Base64 characters carry 3 bytes, so length * 3 / 4 approximates the decoded
        // size, which must stay within 200 KiB; 270000 characters would mean 202500 bytes and
        // fail.
        assertTrue(image.length() * 3L / 4 <= 200 * 1024);
    }

    @Test
    public void aFaceCheckThatEndsOtherwiseAnswersFalseWithItsCode() {
        // With the camera granted beforehand, no permission request appears and the check runs
        // straight away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        api.livingBody(callback);
        await(answers);
        // With no face property set, the check ends without an image and answers false with an
        // empty string.
        assertArrayEquals(new Object[]{false, ""}, answers.remove(0));

        System.setProperty("zalrafen.face", "223");
        // When the property holds a bare code, the ID-card variant is expected to answer false
        // plus a map whose error_code is that number, 223.
        api.livingBodyAndIdCard("张三", "330102199001011234", callback);
        await(answers);
        assertEquals(false, answers.get(0)[0]);
        assertEquals(223, ((ReadableMap) answers.get(0)[1]).getInt("error_code"));
    }

    @Test
    public void openPayWithTouchIdRightAfterConsentTurnsFingerprintPayOnAtTheServerAndCloseTurnsItOff() {
        // Before login and enrolment, opening is expected to answer {false, false}; the second
        // value is the lock flag the next test checks.
        api.openPayWithTouchId(callback);
        await(answers);
        assertArrayEquals(new Object[]{false, false}, answers.remove(0));

        logIn("13800000006");
        enrolFinger();
        // After login and a prepared key, opening waits for a finger; the enrolled finger turns
        // fingerprint pay on, answered as {true, false}.
        api.openPayWithTouchId(callback);
        shadowOf(Looper.getMainLooper()).idle();
        SoterCore.touch("finger-1");
        await(answers);
        assertArrayEquals(new Object[]{true, false}, answers.remove(0));
        assertTrue(TouchIdUtils.isOepnTouchCharge());

        // Closing answers true and is expected to switch the same flag off.
        api.closePayWithTouchId(callback);
        await(answers);
        assertArrayEquals(new Object[]{true}, answers.get(0));
        assertFalse(TouchIdUtils.isOepnTouchCharge());
    }

    @Test
    public void fiveWrongFingersLockTheReaderAndOpeningAnswersTheLock() {
        enrolFinger();
        api.openPayWithTouchId(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Four non-matching touches produce no answer at all; the fifth locks the reader.
        for (int i = 0; i < 4; i++) {
            SoterCore.touch("finger-2");
        }
        assertTrue(answers.isEmpty());
        SoterCore.touch("finger-2");
        await(answers);
        // The answer is false with the lock flag true, and fingerprint pay stays off.
        assertArrayEquals(new Object[]{false, true}, answers.get(0));
        assertFalse(TouchIdUtils.isOepnTouchCharge());
    }

    @Test
    public void touchIdAuthAnswersWhatTheSystemPromptEndsWith() {
        api.touchIdAuth(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The system prompt's outcome is passed straight through: success answers {true} and
        // cancelling answers {false}.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        await(answers);
        assertArrayEquals(new Object[]{true}, answers.remove(0));

        api.touchIdAuth(callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.cancelCurrentSession();
        await(answers);
        assertArrayEquals(new Object[]{false}, answers.get(0));
    }

    /**
     * Logs in with the given mobile and a fixed password, waits for the login callback, then
     * returns the member that login stored in ShareCookie.
     */
    private UserBean logIn(String mobile) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("password", "pw");
        List<Object[]> done = new ArrayList<>();
        CommonAction.login(0, params, args -> done.add(args));
        await(done);
        return ShareCookie.getUserInfo();
    }

    /** A reader with one finger, and no key yet; the user gives consent in this run, so the app prepares the key. */
    private void enrolFinger() {
        SoterCore.setEnrolledFingerprint("finger-1");
        // A last prepare time of 0 together with the need-prepare flag makes key preparation due.
        TouchDataMannager.getInstance().setLastPrePareTime(0);
        TouchDataMannager.getInstance().setNeedPrepareAuthKey(true);
        // Consent comes before initSDK, and idling lets the work they post to the main looper
        // finish before a test opens fingerprint pay.
        api.setPrivacyState(true);
        api.initSDK();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the slider of the puzzle shown at its gap, as the user does; the slider position. */
    private static int slide() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        BlockPuzzleDialog dialog = (BlockPuzzleDialog) ShadowDialog.getLatestDialog();
        // gapPosition is private to BlockPuzzleDialog, so it is read by reflection; moving the
        // slider there is what solves the puzzle.
        Field gap = BlockPuzzleDialog.class.getDeclaredField("gapPosition");
        gap.setAccessible(true);
        SeekBar slider = dialog.findViewById(R.id.puzzle_slider);
        slider.setProgress(gap.getInt(dialog));
        slider.performClick();
        // The returned progress equals the gap read above, and it is the value the sign-5 test
        // expects at the end of code_auth.
        return slider.getProgress();
    }
}
