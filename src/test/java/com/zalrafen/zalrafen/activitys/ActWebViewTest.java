package com.zalrafen.zalrafen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.SonicHYScriptInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActWebViewTest {

    @After
    public void tearDown() {
        ShareCookie.saveUserInfo(null);
    }

    @Test
    public void showsThePageUnderItsTitleAndThePagesHyLogsInAndRechargesUnpaid() {
        String url = ApiServer.start() + "/pages/recharge.html";
        Robolectric.buildActivity(MainActivity.class).setup();
        ActWebView page = start(new Intent().putExtra("url", url).putExtra("TITLE", "充值"));
        assertEquals("充值", ((TextView) page.findViewById(R.id.tv_title_bar)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        SonicHYScriptInterface hy = (SonicHYScriptInterface) shadowOf(web).getJavascriptInterface("hy");

        hy.login("13700000001", "pw1", false);
        waitUntil(() -> ShareCookie.getUserInfo() != null);
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty());

        hy.getCharge(ShareCookie.getUserToken(), "10");
        waitUntil(() -> "javascript:payResult('0');".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void theFileChooserHandsThePageTheCamerasVideoOrNothingWhenCancelled() {
        ActWebView page = start(new Intent().putExtra("url", "https://a.example/upload"));
        assertEquals(View.GONE, page.findViewById(R.id.navbar).getVisibility());
        WebView web = page.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();

        chrome.onShowFileChooser(web, chosen::add, accepting("video/*"));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen.get(0)[0]);

        chrome.onShowFileChooser(web, chosen::add, accepting("video/*"));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(1));
    }

    private static ActWebView start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ActWebView.class);
        return Robolectric.buildActivity(ActWebView.class, intent).setup().get();
    }

    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return true;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
