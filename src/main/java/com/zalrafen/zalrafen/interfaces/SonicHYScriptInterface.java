package com.zalrafen.zalrafen.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS bridge "hy" of the app's web pages. Pages call it from the WebView's bridge thread;
 * each call is handed to the screen showing the page (IHuadiView) on that screen's handler.
 */
public class SonicHYScriptInterface {
    /**
     * Logins the page may still ask for; each login the screen starts uses one, so a page that
     * keeps failing can't log in endlessly.
     */
    public int loginNum = 3;

    private final Activity activity;
    private final Handler handler;
    private final Intent intent;
    private final IHuadiView view;

    public SonicHYScriptInterface(Activity activity, WebView webView, Handler handler,
                                  SonicSessionClientImpl sessionClient, Intent intent, IHuadiView view) {
        this.activity = activity;
        this.handler = handler;
        this.intent = intent;
        this.view = view;
    }

    private void onScreen(Runnable call) {
        if (view != null) {
            handler.post(call);
        }
    }

    @JavascriptInterface
    public void login(String userName, String password, boolean isClose) {
        if (loginNum > 0) {
            onScreen(() -> view.login(userName, password, isClose));
        }
    }

    @JavascriptInterface
    public void toSmallLogin() {
        onScreen(() -> view.toSmallLogin());
    }

    @JavascriptInterface
    public void shareHy(String title, String content, String url, String img, int type, String ikey) {
        onScreen(() -> view.shareHy(title, content, url, img, type, ikey));
    }

    @JavascriptInterface
    public void getCharge(String token, String amount) {
        onScreen(() -> view.getCharge(token, amount));
    }

    @JavascriptInterface
    public void pay(String url, String payType, String token, String amount, String orderNo) {
        onScreen(() -> view.pay(url, payType, token, amount, orderNo));
    }

    @JavascriptInterface
    public void H5Pay(String payInfo, String type) {
        onScreen(() -> view.H5Pay(payInfo, type));
    }

    @JavascriptInterface
    public void setupStatusColor(String bg, String data, String textColor) {
        onScreen(() -> view.setupStatusColor(bg, data, textColor));
    }

    @JavascriptInterface
    public void networkStatus() {
        onScreen(() -> view.networkStatus());
    }

    @JavascriptInterface
    public void selectMedia(String type, int second) {
        onScreen(() -> view.selectMedia(type, second));
    }

    @JavascriptInterface
    public void toFlowerMallUrl(String url) {
        onScreen(() -> view.toFlowerMallUrl(url));
    }

    @JavascriptInterface
    public void toTest(String url) {
        onScreen(() -> view.toTest(url));
    }

    /** The app's version name; answered at once. */
    @JavascriptInterface
    public String getAppVersion() {
        if (view != null) {
            return view.getAppVersion();
        }
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** When the screen began loading the page (its intent's loadUrlTime), as JSON. */
    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            result.put("loadUrlTime", intent.getLongExtra("loadUrlTime", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * The screen that shows a page: it carries out what the page asks and runs script in it.
     */
    public interface IHuadiView {
        void callJs(String script, Callback callback);

        void login(String userName, String password, boolean isClose);

        void toSmallLogin();

        void shareHy(String title, String content, String url, String img, int type, String ikey);

        void getCharge(String token, String amount);

        void pay(String url, String payType, String token, String amount, String orderNo);

        void H5Pay(String payInfo, String type);

        void setupStatusColor(String bg, String data, String textColor);

        void networkStatus();

        void selectMedia(String type, int second);

        void toFlowerMallUrl(String url);

        void toTest(String url);

        String getAppVersion();
    }
}
