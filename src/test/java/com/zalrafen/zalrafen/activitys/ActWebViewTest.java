/*
 * Opens ActWebView directly with a url extra and checks what it does with its WebView. The checks
 * cover the title bar and the loaded url, the hy JavaScript interface's login, charge and pay
 * answers, the file chooser for camera video, file-URL access, and how a tapped link is loaded.
 * Each page is built through the private start, which sets the class on the intent and registers
 * the controller so RunningApp closes it. One temporary folder serves as external storage for
 * every test, and the saved user is cleared after each.
 */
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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.SonicHYScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActWebViewTest extends RunningApp {

    public ActWebViewTest() {
        super(false); // a page is opened by itself, unless a test starts the app first
    }

    /** One storage folder for every test: ActWebView fixes its video folder there on first use. */
    private static Path storage;

    @Before
    public void oneStorage() throws IOException {
        // The folder is created by the first test only, and later tests set the same one again as
        // external storage.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    @After
    public void tearDown() {
        ShareCookie.saveUserInfo(null);
    }

    @Test
    public void showsThePageUnderItsTitleAndThePagesHyLogsInAndRechargesUnpaid() {
        // ApiServer.start gives the server's base URL, to which the recharge page's path is added.
        String url = ApiServer.start() + "/pages/recharge.html";
        // The app is started before the page, as when a page is opened from it.
        start(MainActivity.class);
        ActWebView page = start(new Intent().putExtra("url", url).putExtra("TITLE", "充值"));
        assertEquals("充值", ((TextView) page.findViewById(R.id.tv_title_bar)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // hy is the name the page's scripts use to reach the interface; the shadow returns the
        // object registered under it.
        SonicHYScriptInterface hy = (SonicHYScriptInterface) shadowOf(web).getJavascriptInterface("hy");

        // After the login saves a user, the page must still be open and no toast may have been
        // shown.
        hy.login("13700000001", "pw1", false);
        until(() -> ShareCookie.getUserInfo() != null);
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty());

        // A charge of 10 with the saved token is expected to end in payResult('0') being evaluated
        // in the page.
        hy.getCharge(ShareCookie.getUserToken(), "10");
        until(() -> "javascript:payResult('0');".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void theFileChooserHandsThePageTheCamerasVideoOrNothingWhenCancelled() {
        // No TITLE extra is given here, and the navigation bar is expected to be hidden.
        ActWebView page = start(new Intent().putExtra("url", "https://a.example/upload"));
        assertEquals(View.GONE, page.findViewById(R.id.navbar).getVisibility());
        WebView web = page.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();

        // A video type with capture on is expected to start ACTION_VIDEO_CAPTURE. With RESULT_OK
        // and no data, the page gets the URI the intent named as EXTRA_OUTPUT.
        chrome.onShowFileChooser(web, chosen::add, accepting("video/*"));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen.get(0)[0]);

        // A cancelled capture is expected to hand the callback null, so chosen gets a null entry
        // rather than none.
        chrome.onShowFileChooser(web, chosen::add, accepting("video/*"));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(1));

        chrome.onShowFileChooser(web, chosen::add, accepting("image/*")); // nothing opens for it: no file, at once
        // Three chooser calls give three entries, one answer each, including the image call
        // answered without any activity.
        assertEquals(3, chosen.size());
        assertNull(chosen.get(2));
    }

    @Test
    public void aFailedPayAnswersThePageUnpaid() {
        ActWebView page = start(new Intent().putExtra("url", "https://a.example/pay"));
        WebView web = page.findViewById(R.id.webview);
        ((SonicHYScriptInterface) shadowOf(web).getJavascriptInterface("hy")).pay(ApiServer.start() + "/no/pay", "1", "t1", "10", "p1");
        until(() -> "javascript:payResult('0');".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void aPageReadsNoOtherFilesAndItsLinkLoadsOnceWithoutDialling() {
        ActWebView page = start(new Intent().putExtra("url", "https://a.example/p"));
        WebView web = page.findViewById(R.id.webview);
        // File URLs must not be allowed to reach other origins.
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        List<String> loaded = new ArrayList<>();
        // The page-load callbacks run first, as for a loaded page, before the test's chrome client
        // replaces the page's own.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Each load that reaches 100 percent records its url, so the number of loads can be
        // counted.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    loaded.add(view.getUrl());
                }
            }
        });

        // true means the WebView does not load the link itself. The single url recorded after
        // idling shows the page loaded it exactly once.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://a.example/hotel?id=1")));
        until(() -> !loaded.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("https://a.example/hotel?id=1"), loaded);
        assertNull(shadowOf(page).getNextStartedActivity()); // a hotel is no phone number
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty());
    }

    /**
     * Sets ActWebView as the intent's class and builds it through RunningApp's start, so it is
     * closed after the test.
     */
    private ActWebView start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ActWebView.class);
        return start(ActWebView.class, intent).get();
    }

    /**
     * A main-frame GET with a user gesture and no headers or redirect, as a tapped link produces.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * The parameters hold open mode, the single accept type and capture on; createIntent gives
     * null.
     */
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
