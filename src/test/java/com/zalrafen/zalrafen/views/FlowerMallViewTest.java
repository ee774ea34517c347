package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FlowerMallViewTest extends RunningApp {

    @After
    public void tearDown() {
        ShareCookie.saveUserInfo(null);
    }

    @Test
    public void theShopPageLoadsWithItsHyBridgeAndALoginThatReturnsHandsThePageTheToken() {
        FlowerMallView view = (FlowerMallView) react(activity).createView("FlowerMallView", activity, new HashMap<>());
        WebView web = view.findViewById(R.id.flower_web);
        assertEquals(Config.PRO_DEFAULT_URL_HCSC, shadowOf(web).getLastLoadedUrl());
        SonicHYScriptInterface hy = (SonicHYScriptInterface) shadowOf(web).getJavascriptInterface("hy");
        assertNotNull(hy.getAppVersion());
        assertEquals(SystemInfomationUtils.getCurVersionName(), hy.getAppVersion());

        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"10001\",\"token\":\"tk-10001\"}", UserBean.class));
        activity.onActivityResult(117, Activity.RESULT_OK, null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:userpuller('','','tk-10001','',"));
    }
}
