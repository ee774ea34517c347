/*
 * Drives the QR scanner as a user would. NativeApi.toSweepQR starts ActSweepQR for a result, and
 * its album button opens a chooser. The test answers that chooser with a PNG of a QR code it
 * generates. Native graphics mode has Robolectric draw and encode the bitmap with real pixels. The
 * checks cover a JS page push, the scanner staying ready after a code it does not open, a toast,
 * an ActWebView launch, and the printer-binding login. The user info is cleared after each test.
 */
package com.zalrafen.zalrafen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.launcher.PickCommand;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.modules.NativeApi;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.utils.QRCodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActSweepQRTest extends RunningApp {

    public ActSweepQRTest() {
        super(false); // the app starts with the camera and storage allowed
    }

    @Before
    public void setUp() {
        // Camera and storage permissions are granted before MainActivity starts, so no permission
        // prompt stands in the way of the scanner or the picker.
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // activity is RunningApp's field; the scanner's launch intent is later read from this
        // activity's shadow.
        activity = start(MainActivity.class).get();
    }

    @After
    public void tearDown() {
        ShareCookie.saveUserInfo(null);
    }

    /** toSweepQR opens the scanner; the user picks an image of the code from the album. */
    private ActSweepQR scan(String code) throws Exception {
        ((NativeApi) module("NativeApi")).toSweepQR();
        // Robolectric only records the launch. The scanner is built from the recorded intent
        // through start, so RunningApp closes it after the test.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        return pick(start(ActSweepQR.class, started).get(), code, false);
    }

    /** The user picks an image of the code in the scanner, from the album or (shared) a file provider without a path column. */
    private ActSweepQR pick(ActSweepQR scanner, String code, boolean shared) throws Exception {
        // The album button is expected to start a chooser for a result, which this method answers
        // itself.
        scanner.findViewById(R.id.sweep_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File image = new File(scanner.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The code is drawn 300 pixels square and written as a PNG at quality 100 into the
            // scanner's cache folder.
            QRCodeUtil.createQRCode(code, 300, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With shared, a file-provider URI is used whose provider answers no path column.
        // Otherwise PickCommand.Media.add registers the file and gives the URI to pick.
        Uri picked = shared ? Uri.parse("content://com.zalrafen.zalrafen.fileprovider/cache_files/code.png") : PickCommand.Media.add(image.getPath());
        // receiveResult delivers the picked URI to the scanner as if the chooser had returned it
        // with RESULT_OK.
        shadowOf(scanner).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return scanner;
    }

    /** Runs the app a second, as the server answers a scanned code that shows nothing. */
    private static void answered() {
        // A code that shows nothing gives no condition to wait for. So until runs the looper and
        // background work until one wall-clock second has passed.
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The first page the app opens in JS: "ikey url". */
    private String page() {
        until(() -> sent("EventName_NativePush"));
        // Only the first push is read, so a test expects the first page the app opens.
        ReadableMap page = (ReadableMap) sentData("EventName_NativePush").get(0);
        return page.getString("ikey") + " " + page.getString("url");
    }

    @Test
    public void aPickedImageOfTheAppsOrderCodeOpensTheOrderPage() throws Exception {
        // The code is the zalrafen-qr: prefix followed by the Act-encrypted JSON. Type 1 with
        // order_id 5001 is expected to push ikey 100 with ReceiveOrderDetailPage?order_id=5001.
        ActSweepQR scanner = scan("zalrafen-qr:" + new Act().encrypt("{\"type\":\"1\",\"order_id\":\"5001\"}"));
        assertEquals("100 ReceiveOrderDetailPage?order_id=5001", page());
        assertTrue(scanner.isFinishing());
        assertEquals(View.GONE, scanner.findViewById(R.id.sweep_bind_print).getVisibility()); // printer help only for a printer code
    }

    @Test
    public void aCodeTheAppCannotOpenLeavesTheScannerReadyForTheNextCode() throws Exception {
        // Type 9 and an encrypted null are codes the app does not open. The order page opening on
        // the third pick shows the same scanner was still taking picks.
        ActSweepQR scanner = scan("zalrafen-qr:" + new Act().encrypt("{\"type\":\"9\"}"));
        answered();
        pick(scanner, "zalrafen-qr:" + new Act().encrypt("null"), false);
        answered();
        pick(scanner, "zalrafen-qr:" + new Act().encrypt("{\"type\":\"1\",\"order_id\":\"5001\"}"), false);
        assertEquals("100 ReceiveOrderDetailPage?order_id=5001", page());
    }

    @Test
    public void codesWithThePrinterOrLoginWordsThatAreNoJsonArePlainCodesAndAFileWithoutAPathIsNoCrash() throws Exception {
        // machineCode=M7 is not JSON, so it is handled as a plain code rather than a printer code,
        // and a toast is expected.
        ActSweepQR scanner = scan("machineCode=M7");
        until(() -> !shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty()); // 暂无相关信息
        pick(scanner, "machineCode=M7", true); // the file provider answers no path column
        answered();
        // A link holding type and login_vali in its query is expected to finish the scanner and
        // open ActWebView with the whole link as its url.
        pick(scanner, "https://x.example/?type=1&login_vali=1", false);
        until(scanner::isFinishing);
        Intent web = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://x.example/?type=1&login_vali=1", web.getStringExtra("url"));
    }

    @Test
    public void aPrinterCodeAsksForALoginThenBindsThePrinterToTheMember() throws Exception {
        String printer = "{\"machineCode\":\"M7\",\"msign\":\"s7\"}";
        ActSweepQR scanner = scan(printer);
        // Scanning a printer code while signed out starts a login for a result from MainActivity.
        // The wait ends once that intent is recorded.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.sweep_bind_print).getVisibility());
        // The login page is built from the recorded intent and signed in with the typed phone and
        // password; it finishes when the sign-in is done.
        ActSmallLoginActivity login = start(ActSmallLoginActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).get();
        ((TextView) login.findViewById(R.id.et_mobile)).setText("13700000077");
        ((TextView) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        until(login::isFinishing);

        // The same printer code, scanned again once signed in, is expected to bind the printer.
        // That shows as PrinterBindResultPage and is_bind_printer set to 1 in the saved user.
        scan(printer);
        assertEquals("100 PrinterBindResultPage", page());
        assertEquals("1", ShareCookie.getUserInfo().getIs_bind_printer());
    }
}
