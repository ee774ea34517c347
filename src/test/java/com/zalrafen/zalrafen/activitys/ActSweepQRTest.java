package com.zalrafen.zalrafen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.launcher.PickCommand;
import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.modules.NativeApi;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.utils.QRCodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActSweepQRTest {
    private final List<String> pages = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        ApiServer.start();
        ReactContext.setJSCallListener((module, method, args) -> {
            if ("EventName_NativePush".equals(args[0])) {
                pages.add(((ReadableMap) args[1]).getString("ikey") + " " + ((ReadableMap) args[1]).getString("url"));
            }
        });
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ReactContext.setJSCallListener(null);
        ShareCookie.saveUserInfo(null);
    }

    /** toSweepQR opens the scanner; the user picks an image of the code from the album. */
    private ActSweepQR scan(String code) throws Exception {
        NativeApi api = (NativeApi) MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getModule("NativeApi");
        api.toSweepQR();
        Intent started = shadowOf(main).getNextStartedActivity();
        ActSweepQR scanner = (ActSweepQR) Robolectric.buildActivity(ActSweepQR.class, started).setup().get();
        scanner.findViewById(R.id.sweep_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File image = new File(scanner.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            QRCodeUtil.createQRCode(code, 300, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PickCommand.Media.add(image.getPath())));
        return scanner;
    }

    /** Each MainActivity an earlier test left registered tells JS too: the first page is enough. */
    private void awaitPage() throws InterruptedException {
        for (int i = 0; i < 500 && pages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPickedImageOfTheAppsOrderCodeOpensTheOrderPage() throws Exception {
        ActSweepQR scanner = scan("zalrafen-qr:" + new Act().encrypt("{\"type\":\"1\",\"order_id\":\"5001\"}"));
        awaitPage();
        assertEquals("100 ReceiveOrderDetailPage?order_id=5001", pages.get(0));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aPrinterCodeAsksForALoginThenBindsThePrinterToTheMember() throws Exception {
        String printer = "{\"machineCode\":\"M7\",\"msign\":\"s7\"}";
        scan(printer);
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ActSmallLoginActivity login = Robolectric.buildActivity(ActSmallLoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) login.findViewById(R.id.et_mobile)).setText("13700000077");
        ((TextView) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 250 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        scan(printer);
        awaitPage();
        assertEquals("100 PrinterBindResultPage", pages.get(0));
        assertEquals("1", ShareCookie.getUserInfo().getIs_bind_printer());
    }
}
