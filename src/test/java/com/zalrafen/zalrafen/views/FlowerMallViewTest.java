/*
 * Checks the shop page view created through React: its WebView loads the shop's start URL and
 * offers a "hy" script interface that reports the app version. The tests cover which links stay in
 * the WebView, the hand-off of a login result to the page, and file inputs that go through a
 * picker and back. Results reach the view through activity.onActivityResult on the inherited
 * activity, after a user is saved with ShareCookie; tearDown removes that user again.
 */
package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.SonicHYScriptInterface;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowerMallViewTest extends RunningApp {

    @After
    public void tearDown() {
        // Removes the user saved during the test so that later tests start with no saved login.
        ShareCookie.saveUserInfo(null);
    }

    @Test
    public void theShopPageLoadsWithItsHyBridgeAndALoginThatReturnsHandsThePageTheToken() {
        FlowerMallView view = (FlowerMallView) react(activity).createView("FlowerMallView", activity, new HashMap<>());
        WebView web = view.findViewById(R.id.flower_web);
        // The WebView's first load is the shop's default URL.
        assertEquals(Config.PRO_DEFAULT_URL_HCSC, shadowOf(web).getLastLoadedUrl());
        SonicHYScriptInterface hy = (SonicHYScriptInterface) shadowOf(web).getJavascriptInterface("hy");
        assertNotNull(hy.getAppVersion());
        assertEquals(SystemInfomationUtils.getCurVersionName(), hy.getAppVersion());
        // the bridge is for the shop's pages: a link to another site opens in the phone's browser
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Config.PRO_DEFAULT_URL_HCSC + "goods/8"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/pay"));
        // Any other address is taken over and sent to an activity with that URL as its data.
        assertEquals("https://other.example/pay", shadowOf(activity).getNextStartedActivity().getDataString());

        // Saves a user whose token is tk-10001, as a finished login would, before the result
        // arrives.
        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"10001\",\"token\":\"tk-10001\"}", UserBean.class));
        // The result for request code 117 with RESULT_OK makes the view hand the saved token to
        // the page.
        activity.onActivityResult(117, Activity.RESULT_OK, null);
        // The token is the third argument of the userpuller call loaded as a javascript: URL; the
        // assertion message shows the URL that was actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:userpuller('','','tk-10001','',"));
    }

    @Test
    public void aFileInputOpensThePickerAndHandsThePageThePickedFile() {
        FlowerMallView view = (FlowerMallView) react(activity).createView("FlowerMallView", activity, new HashMap<>());
        WebView web = view.findViewById(R.id.flower_web);
        List<Uri[]> handed = new ArrayList<>();
        // The chooser returns true to take the request; handed records each array the view passes
        // back through the callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, handed::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // The intent that the view is expected to start for the picker: GET_CONTENT limited to
            // images.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());

        // The picked file comes back under the picker's own request code, so the view can match
        // the result to the waiting callback.
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Exactly one array is handed back, and its first entry is the picked file's URI.
        assertEquals(1, handed.size());
        assertEquals("content://media/external/images/media/1", handed.get(0)[0].toString());
    }
}
