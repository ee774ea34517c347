/*
 * Hosts the flower shop web page in a WebView and links that page to native login, payment,
 * sharing and media features. onCreateView takes the current MainActivity and runs initViews,
 * which loads the page through the cache interceptor and then calls initWebSetting; that method
 * starts a Sonic preload session, swaps in its own WebViewClient, sets up the page, registers the
 * "hy" script bridge and loads the page again. The bridge calls back into the IHuadiView methods
 * here, and results go back to the page through callJs. Fullscreen video, the file chooser and the
 * payment flows share state in fields: customView, the two upload callbacks and mHandler.
 */
package com.zalrafen.zalrafen.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.HostSonicRuntime;
import com.zalrafen.zalrafen.interfaces.SonicHYScriptInterface;
import com.zalrafen.zalrafen.interfaces.SonicSessionClientImpl;
import com.zalrafen.zalrafen.model.ShareSaveBean;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.UserEntity;
import com.zalrafen.zalrafen.model.WXChargeEntity;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.network.support.JSONParser;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.HYShareDialog;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 描述:花店商城
 */
public class FragmentFlowerMall extends Fragment implements SonicHYScriptInterface.IHuadiView {

    /**
     * Request code that openImageChooserActivity starts the chooser with. onActivityResult ignores
     * every other code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 555;

    /**
     * Set only by chooseViedeo(int).
     */
    int isShort = 0;

    private static final int SDK_CHECK_FLAG = 2;

    public static final int MAXSIZE = 1024;

    public static final String HYVIDEOINFO = "hyvideoinfo";

    /**
     * These three roots are built from external storage once, when the class loads. HYPATH ends
     * with a slash, so both new File(HYPATH, name) and HYPATH + name resolve inside it.
     */
    public static final String HY_WEB_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/hyweb/cache";

    public static final String HYPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/hy/";

    public static final String HYCACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/cache/";

    public static final String UPLOADURL = "http://upload.cdn.example/?method=flower.pub.bupload";

    /**
     * Duration limits in seconds for startVideo. A max of 1 selects MAXLITETIME (10 s); any other
     * value selects this one (600 s).
     */
    public static final int MAXTIME = 600; // 视频时长10分钟

    public static final int MAXLITETIME = 10;

    public static final int MAXFILESIZE = 5;

    public static final int SDK_PAY_FLAG = 1;

    public static final int FILE_CHOOSER_RESULT_VIDEO_CODE = 21540;

    public static final int RESULT_CROP_CODE = 21541;

    View view;

    private WebView flowerWebView;//花店商城WebView

    /**
     * The debug flag picks the host. initViews decodes it as GBK. The result is the page loaded
     * twice, the Sonic session key, and the base that CommonAction.openedOutside compares links
     * against.
     */
    private String flowerMallUrl = Config.isdebug ? "http://shop.debug.example/" : Config.PRO_DEFAULT_URL_HCSC;

    /**
     * Taken from ReactManagerUtils rather than from getActivity(). Every window, orientation and
     * runOnUiThread call goes through it, so it must be non-null before initViews runs.
     */
    private MainActivity mAttachActivity;                //完整视频时，提供切换屏幕方向

    /**
     * JSWapLogin sets this flag and the next one to opposite values. With a stored user, login is
     * off and logout is on; with no user, the reverse.
     */
    private boolean isLoginEnable = true;                //判断是否执行app登录

    private boolean isLoginOutEnable = true;            //判断是否执行app登出

    /**
     * Becomes true the first time progress reports exactly 10, and is never reset.
     */
    private boolean showed = false;

    private SonicSession sonicSession;                    //开启预加载部分属性

    private SonicHYScriptInterface mJsInterface;        //开启预加载新的JS交互类

    /**
     * Installed by initViews for the first load only. initWebSetting replaces it with an anonymous
     * client in the same call chain.
     */
    private FlowerMallWebViewClient flowerMallWebViewClient = new FlowerMallWebViewClient();

    /**
     * customView, fullscreenContainer and customViewCallback are set together in showCustomView. A
     * non-null customView means a fullscreen video is showing.
     */
    private FullscreenHolder fullscreenContainer;        //全屏时容器       视频

    private WebChromeClient.CustomViewCallback customViewCallback; //视频

    private View customView; //视频

    /**
     * uploadMessage holds the single-Uri callback from the openFileChooser overloads.
     * uploadMessageAboveL holds the Uri[] callback from onShowFileChooser. Each must get exactly
     * one onReceiveValue call, which is why every delivery nulls the field.
     */
    private ValueCallback<Uri> uploadMessage; //文件选择回调

    private ValueCallback<Uri[]> uploadMessageAboveL; //文件选择回调

    private boolean mNeedJoin = true;

    /**
     * Reads and writes ShareSaveBean JSON in shareHy.
     */
    private Gson gson = new Gson();

    boolean isHuacai = false;

    /**
     * True between showCustomView and hideCustomView.
     */
    boolean isFullView = false;

    /**
     * Reset to false at the start of every onShowFileChooser.
     */
    boolean isCorpVideo = false;

    boolean isCallBack = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in a field, so a later onCreateView returns the same
        // WebView. initViews still runs each time, which reloads the page and re-registers the
        // activity callback.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_flowermall, null);
        }
        mAttachActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        flowerWebView = view.findViewById(R.id.flower_web);
        try {
            // If decoding throws, the exception is swallowed and the undecoded URL is kept.
            flowerMallUrl = URLDecoder.decode(flowerMallUrl, "GBK");
        } catch (Exception e) {
        }

        flowerWebView.setWebViewClient(flowerMallWebViewClient);
        // This first load goes through the cache interceptor with the interim client still set.
        WebViewCacheInterceptorInst.getInstance().loadUrl(flowerWebView, flowerMallUrl);
        // The activity holds one callback. Any RESULT_OK result, whatever its request code, pushes
        // the current login state into the page through JSWapLogin.
        mAttachActivity.setActivityResultCallBack(new ActivityResultCallBack() {
            @Override
            public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    JSWapLogin();
                }

            }
        });

        // Must come after the first load: it replaces the client, enables script and the bridge,
        // then loads the page again.
        initWebSetting();


    }

    @Override
    public void onResume() {
        super.onResume();
        // a chooser still unanswered (none was opened for its types) gets no file, once
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /** The image picked in the chooser (none when cancelled), before onResume. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(picked);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(picked == null ? null : new Uri[]{picked});
                uploadMessageAboveL = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化花店商城的配置
     */
    private void initWebSetting() {
        /**预加载操作start*/
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The engine is created once per process; later fragments reuse it. Its user agent has
            // the same ";ANDROID_APP;android;hw_" + version suffix that is put on the WebView
            // further down.
            SonicEngine.createInstance(new HostSonicRuntime(mAttachActivity,
                    flowerWebView.getSettings().getUserAgentString() + ";ANDROID_APP;android;"
                            + "hw_" + SystemInfomationUtils.getCurVersionName()), new SonicConfig.Builder().build());
        }
        // When createSession returns null, no client is bound, and the script interface below
        // receives null for it.
        sonicSession = SonicEngine.getInstance().createSession(flowerMallUrl, new SonicSessionConfig.Builder().build());
        SonicSessionClientImpl sonicSessionClient = null;
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }
        flowerWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire before loading completes. Only at progress 100 is Sonic
                // told the page finished and popPage run. The format call yields
                // javascript:popPage('1');.
                if (view.getProgress() == 100) {
                    if (sonicSession != null) {
                        sonicSession.getSessionClient().pageFinish(url);
                    }
                    String js = String.format("javascript:popPage(%s);", "'1'");
                    callJs(js, args -> {
                    });
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                /**此处为加载本地资源的拦截器*/
                return  WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                /**此处为加载本地资源的拦截器*/
                if (sonicSession != null) {
                    return  WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String description = error.getDescription().toString();
                String failingUrl = request.getUrl().toString();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When openedOutside returns true, the WebView does not load the URL. Otherwise
                // the default result lets the WebView load it.
                return CommonAction.openedOutside(mAttachActivity, url, flowerMallUrl) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return CommonAction.openedOutside(mAttachActivity, request.getUrl().toString(), flowerMallUrl) || super.shouldOverrideUrlLoading(view, request);
            }
        });


        // The activity's launch intent is stamped with the load time and handed to the script
        // interface.
        Intent intent = mAttachActivity.getIntent();


        // Drops any interface with this name, so page script reaches only the "hy" bridge added
        // below.
        flowerWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        // The bridge gets mHandler and this fragment as its IHuadiView, so page calls land in the
        // methods of this class.
        mJsInterface = new SonicHYScriptInterface(mAttachActivity, flowerWebView, mHandler, sonicSessionClient, intent, this);

        // Page script reaches mJsInterface as window.hy.
        flowerWebView.addJavascriptInterface(mJsInterface, "hy");


        flowerWebView.getSettings().setAllowContentAccess(true);
        flowerWebView.getSettings().setDatabaseEnabled(true);
        flowerWebView.getSettings().setDomStorageEnabled(true);


        // The WebView stores no passwords or form entries.
        flowerWebView.getSettings().setSavePassword(false);
        flowerWebView.getSettings().setSaveFormData(false);


        //扩大比例的缩放
        flowerWebView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        flowerWebView.getSettings().setLoadWithOverviewMode(true);

        // UA设置
        flowerWebView.getSettings().setUserAgentString(flowerWebView.getSettings().getUserAgentString() +
                ";ANDROID_APP;android;" +
                "hw_" + SystemInfomationUtils.getCurVersionName());

        // 编码设置
        flowerWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 允许JS自动打开窗口
        flowerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 启动javascript
        flowerWebView.getSettings().setJavaScriptEnabled(true);
        flowerWebView.getSettings().setSupportZoom(false); // 不支持缩放
        flowerWebView.getSettings().setAllowFileAccess(true);
        flowerWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放控件
        flowerWebView.getSettings().setMediaPlaybackRequiresUserGesture(true); // 播放视频需要用户操作

        //打开插件
        flowerWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 提高渲染优先级
        flowerWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持硬件加速
        // 有利于视频播放 动画效果的流畅性，但可能会导致内存的消耗。
        flowerWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Handles fullscreen video and the file chooser.
        flowerWebView.setWebChromeClient(new FlowerMallWebChromeClient());
        // Remote debugging of page content is turned on only for debug builds on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Config.isdebug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gets the cookie manager instance before loading. Pages may load http resources over
            // https in compatibility mode.
            CookieManager.getInstance();
            flowerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // File URLs get no file or universal access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flowerWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            flowerWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Makes the same universal-access call a second time through reflection. Any
                // exception is printed and ignored.
                Method m = flowerWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(flowerWebView.getSettings(), false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The second load runs with script, the bridge and the replacement client in place.
        WebViewCacheInterceptorInst.getInstance().loadUrl(flowerWebView, flowerMallUrl);

    }

    /**
     * The result is placed between single quotes exactly as given, so it must contain no single
     * quote or backslash for the call to parse.
     */
    private void JSAppToPage(String result) {
        String js = "javascript:appToPage('" + result + "');";
        callJs(js, new com.zalrafen.zalrafen.interfaces.Callback() {
            @Override
            public void call(Object[] args) {
                LogUtils.i("1111");
            }
        });
    }

    /**
     * Sends payResult('0') on every failure path in this class. It goes through callJs, which
     * moves onto the UI thread when called from OkHttp's thread.
     */
    private void JSpayCallback(String result) {
        String js = "javascript:payResult('" + result + "');";
        callJs(js, new com.zalrafen.zalrafen.interfaces.Callback() {
            @Override
            public void call(Object[] args) {
            }
        });
    }

    /**
     * Calls the page's userpuller with five quoted arguments. With a stored user, the third is the
     * token and the fifth the IMEI: token abc and IMEI 123 give
     * javascript:userpuller('','','abc','','123');. Without a stored user, all five are ''. The
     * null callback means the script's value is ignored.
     */
    private void JSWapLogin() {
        UserBean userBean = ShareCookie.getUserInfo();
        String js = null;
        if (null != userBean) {
            js = String.format("javascript:userpuller(%s,%s,%s,%s,%s);", "''", "''", "'" + ShareCookie.getUserToken() +
                    "'", "''", "'" + SystemInfomationUtils.getIMEI() + "'");
            isLoginEnable = false;
            isLoginOutEnable = true;
        } else {
            js = String.format("javascript:userpuller(%s,%s,%s,%s,%s);", "''", "''", "''", "''", "''");
            isLoginOutEnable = false;
            isLoginEnable = true;
        }
        callJs(js, null);
    }

    @Override
    public void callJs(final String js, final com.zalrafen.zalrafen.interfaces.Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the pay answers come on OkHttp's thread; WebView takes script on the UI thread only
            mAttachActivity.runOnUiThread(() -> callJs(js, callback));
            return;
        }
        try {
            // On KitKat and later the script's return value, JSON-encoded, reaches the callback.
            // On older versions the script is loaded as a javascript: URL, and the callback never
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flowerWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (callback != null) {
                            callback.call(new Object[]{value});
                        }
                    }
                });
            } else {
                WebViewCacheInterceptorInst.getInstance().loadUrl(flowerWebView, js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On KitKat and later, this hides the status and navigation bars in sticky immersive mode.
     * visibleSystemUi replaces these flags.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mAttachActivity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mAttachActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    class CaseThread implements Runnable {

        String name;

        String mVideoFileName;

        long size;

        int item;

        int index;

        int chunks;

        com.zalrafen.zalrafen.interfaces.Callback callback;

        int type;

        String videoUrl = "";

        public CaseThread(String name, String mVideoFilName, long size, int item, int index, int chunks, com.zalrafen.zalrafen.interfaces.Callback callback) {
            this.name = name;
            this.mVideoFileName = mVideoFilName;
            this.size = size;
            this.item = item;
            this.index = index;
            this.chunks = chunks;
            this.callback = callback;

        }

        @Override
        public synchronized void run() {


        }
    }

    /**
     * 根据课程Id获取分享默认值方法
     */
    private void getShareInfo(String lessonId, final com.zalrafen.zalrafen.interfaces.Callback callback) {
        // lessonId is inserted without quotes, so the page evaluates it as a script expression,
        // not as a literal key. The callback gets evaluateJavascript's JSON form of the result: a
        // stored string comes back wrapped in quotes with its inner quotes escaped.
        String js = String.format("localStorage.getItem(%s);", lessonId);
        callJs(js, callback);
    }

    /**
     * 保存分享值
     */
    private void saveShareInfo(String lessonId, String value) {
        // value must already be a script literal. shareHy wraps its JSON in single quotes before
        // calling this.
        String js = String.format("localStorage.setItem(%s,%s);", lessonId, value);
        callJs(js, null);
    }

    // 支付
    public void pay(final String payInfo) {

        // PayTask.pay blocks until the payment screen returns, so it runs on a new thread. The
        // result string is posted to mHandler as msg.obj, with what left at 0.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mAttachActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public boolean deleteFile(String path) {
        return false;
    }

    @Override
    public void pay(String url, final String paytype, String token, final String amount, final String orderNo) {
        // Creates a new OkHttpClient on each call. url, paytype, amount and orderNo must all be
        // non-empty, or the page gets payResult('0') at once; token may be empty. The form is
        // posted, and the "data" field of the reply decides the next step.
        OkHttpClient client = new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paytype) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(orderNo)) {
            builder.add("amount", amount);
            builder.add("order_no", orderNo);
            builder.add("token", token);
            builder.add("paytype", paytype);
            Request request = new Request.Builder()
                    .post(builder.build())
                    .url(url)
                    .build();

            // Both callbacks run on OkHttp's thread, not the UI thread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    JSpayCallback("0");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // an error page, not the charge: the payment failed
                        response.close();
                        JSpayCallback("0");
                        return;
                    }
                    // bytes() reads the whole body, which is decoded as UTF-8 before "data" is
                    // taken from it. Paytype "1" hands the data to the blocking pay(String); "2"
                    // parses it as a WXChargeEntity; any other paytype shows a toast. Empty data
                    // sends payResult('0').
                    String charge = JSONParser.getStringFromJsonString("data", new String(response.body().bytes(), "utf-8"));
                    if (!TextUtils.isEmpty(charge)) {
                        if ("1".equals(paytype)) {
                            pay(charge);
                        } else if ("2".equals(paytype)) {
                            WXChargeEntity wxCharge = JSONParser.JSON2Object(charge, WXChargeEntity.class);


                        } else {
                            ToastUtil.showMessage("不支持此支付方式！");
                        }
                    } else {
                        JSpayCallback("0");
                    }
                }
            });
        } else {
            mAttachActivity.runOnUiThread(() -> JSpayCallback("0"));
        }
    }

    public String getLoginToken() {
        return ShareCookie.getUserToken();
    }

    /**
     * 登录
     */
    @Override
    public void login(String username, String pwd, boolean isdecrpty) {
        // The stored user token is sent as device_token. registration_id and alias_name are added
        // only when SoftInfo holds non-empty values. The IMEI goes both to the server and into the
        // saved user.
        String token = ShareCookie.getUserToken();
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("user_name", username);
        params.put("user_pwd", pwd);
        params.put("device_type", "0");
        params.put("device_token", token);
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils();
        SoftInfo softInfo = preferencesUtils.getSoftInfo();
        String regisId = "";
        if (!TextUtils.isEmpty(softInfo.getRegisterId())) {
            regisId = softInfo.getRegisterId();
            params.put("registration_id", regisId);
        }
        String alias = "";
        if (!TextUtils.isEmpty(softInfo.getAlias())) {
            alias = softInfo.getAlias();
            params.put("alias_name", alias);
        }
        params.put("app_question", SystemInfomationUtils.getSystemVersion());
        String imei = SystemInfomationUtils.getIMEI();
        params.put("device_id", imei);
        client.post(HttpUrl.getUrl("api4/login/index"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
                // Lowers the bridge's loginNum counter once, as each request starts.
                mJsInterface.loginNum--;
            }

            @Override
            public void onHttpSuccess(Object object) {
                UserEntity userEntity = (UserEntity) object;
                // The user is saved only when the entity, its data and member_info are all
                // non-null. The saved record carries the response token, this device's IMEI and an
                // id of 0.
                if (userEntity != null && userEntity.getData() != null && userEntity.getData().getMember_info() != null) {
                    UserBean userBean = userEntity.getData().getMember_info();
                    userBean.setToken(userEntity.getData().getToken());
                    userBean.setImei(imei);
                    userBean.setId(0l);
                    ShareCookie.saveUserInfo(userBean);
                }
            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
            }
        }, UserEntity.class);

    }

    //H5支付的支付宝
    @Override
    public void H5Pay(String payInfo, String payType) {
        // Same branching as the server path in pay(...), except the page supplies payInfo
        // directly. Empty payInfo reports payResult('0').
        if (!TextUtils.isEmpty(payInfo)) {
            if ("1".equals(payType)) {
                pay(payInfo);
            } else if ("2".equals(payType)) {
                WXChargeEntity wxCharge = JSONParser.JSON2Object(payInfo, WXChargeEntity.class);
            } else {
                ToastUtil.showMessage("不支持此支付方式！");
            }
        } else {
            JSpayCallback("0");
        }
    }

    @Override
    public void toSmallLogin() {
        CommonAction.toSmallLogin();
    }

    @Override
    public void toFlowerMallUrl(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", "url");
    }

    @Override
    public String getAppVersion() {
        // Returns this package's versionName. Any failure returns null, including a detached
        // fragment whose getActivity() is null.
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        String versionName = null;
        try {
            packageManager = getActivity().getPackageManager();
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    @Override
    public void getCharge(String orderNo, String payType) {
    }

    @Override
    public void shareHy(String title, String content, final String url, String iconImgUrl, final int type, String baseCfg) {
        // lessonId is the whole first query pair of url. For page?id=7&from=app, parms[1] is
        // id=7&from=app and lessonId is id=7. A url with no '?' gives "".
        final String lessonId;
        String[] parms = url.split("\\?");
        String[] attrs;
        if (parms.length > 1) {
            attrs = parms[1].split("&");
            if (attrs.length > 0) {
                lessonId = attrs[0];
                System.out.println("lessonId:" + lessonId);
            } else {
                lessonId = "";
            }
        } else {
            lessonId = "";
        }
        HYShareDialog hyShareDialog = HYShareDialog.getInstance(mAttachActivity);
        // After sharing, type 0 sets appMessage to 1 and type 1 sets timeline to 1 in the bean
        // stored under lessonId. Each does a read, change and save through page localStorage; the
        // last read's value is ignored.
        hyShareDialog.init(title, content, url, iconImgUrl, type).share().setCallback(new com.zalrafen.zalrafen.interfaces.Callback() {
            @Override
            public void call(Object[] args) {
                if (type == 0) {
                    getShareInfo(lessonId, new com.zalrafen.zalrafen.interfaces.Callback() {
                        @Override
                        public void call(Object[] args) {
                            String storage = (String) args[0];
                            // Strips the outer quotes and every backslash from the evaluated
                            // value. For example, "{\"a\":1}" becomes {"a":1}. When the value is
                            // empty, "null" or fails to parse, the update starts from a new bean.
                            storage = storage.substring(1, storage.length() - 1).replace("\\", "");
                            ShareSaveBean shareSaveBean = new ShareSaveBean();
                            if (!TextUtils.isEmpty(storage) && !"null".equals(storage)) {
                                try {
                                    shareSaveBean = gson.fromJson(storage, ShareSaveBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            shareSaveBean.setAppMessage(1);
                            saveShareInfo(lessonId, "'" + gson.toJson(shareSaveBean).replace("\\", "") + "'");
                            getShareInfo(lessonId, new com.zalrafen.zalrafen.interfaces.Callback() {
                                @Override
                                public void call(Object[] args) {
                                }
                            });
                        }
                    });
                }
                if (type == 1) {
                    getShareInfo(lessonId, new com.zalrafen.zalrafen.interfaces.Callback() {
                        @Override
                        public void call(Object[] args) {
                            String storage = (String) args[0];
                            storage = storage.substring(1, storage.length() - 1).replace("\\", "");
                            ShareSaveBean shareSaveBean = new ShareSaveBean();
                            if (!TextUtils.isEmpty(storage) && !"null".equals(storage)) {
                                try {
                                    shareSaveBean = gson.fromJson(storage, ShareSaveBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            shareSaveBean.setTimeline(1);
                            saveShareInfo(lessonId, "'" + gson.toJson(shareSaveBean).replace("\\", "") + "'");
                            getShareInfo(lessonId, new com.zalrafen.zalrafen.interfaces.Callback() {
                                @Override
                                public void call(Object[] args) {
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Kept in fields so the UI-thread runnable sees the values set just before it.
     */
    private String startColor, endColor;

    @Override
    public void setupStatusColor(String color1, String color2, String color3) {

        startColor = color1;
        endColor = color2;
        mAttachActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty value, or one without '#', becomes white. A value that has '#' but is
                // not a valid color makes Color.parseColor throw IllegalArgumentException on the
                // UI thread.
                if (TextUtils.isEmpty(startColor) || !startColor.contains("#")) {
                    startColor = "#FFFFFF";
                }
                if (TextUtils.isEmpty(endColor) || !endColor.contains("#")) {
                    endColor = "#FFFFFF";
                }
                int[] colors = {Color.parseColor(startColor), Color.parseColor(endColor)};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * pay(String) posts the payment result here, and this handler only logs msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("-----------------------------alipay msg.what:" + msg.what);
        }
    };

    private boolean mIsLand = false;

    /**
     * Flips between landscape and portrait on each call. showCustomView and hideCustomView call it
     * once each, so they must stay paired, or the orientation ends up inverted.
     */
    private void changeScreen() {
        if (!mIsLand) {
            mAttachActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = true;
        } else {
            mAttachActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
        }
    }

    /**
     * A second request while a view is shown is refused by calling onCustomViewHidden at once.
     * Otherwise the steps run in order: rotate, hide the bars, cover the decor view with a black
     * holder containing the video view, then record the view and callback for hideCustomView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        changeScreen();
        hideStatusBar();
        hideBottomUIMenu();
        isFullView = true;
        FrameLayout decor = (FrameLayout) mAttachActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getContext());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        setStatusBarVisibility(false);
        customView = view;
        customViewCallback = callback;
    }

    /**
     * One shared instance fills the parent, both for the video inside the holder and for the
     * holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


    private void hideStatusBar() {
        WindowManager.LayoutParams params = mAttachActivity.getWindow().getAttributes();
        // Sets only the FLAG_FULLSCREEN bit and keeps the other window flags. showStatusBar clears
        // that same bit.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mAttachActivity.getWindow().setAttributes(params);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams params = mAttachActivity.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAttachActivity.getWindow().setAttributes(params);
    }


    File mVideoFile;

    private void createVideoFile() {
        // The file name is the current time in milliseconds plus .mp4, for example 123456789.mp4.
        // Only the directories are created; the camera app writes the file itself.
        mVideoName = Calendar.getInstance().getTimeInMillis() + ".mp4";
        mVideoFile = new File(HYPATH, mVideoName);
        mVideoPath = mVideoFile.getAbsolutePath();
        File myDir = mVideoFile.getParentFile();
        myDir.mkdirs();
        mVideoFile.setWritable(true);
    }

    String mVideoName;

    String mVideoPath;

    Uri mVideoUri;

    /**
     * Returns the capture intent for the caller to start. Each call overwrites mVideoName,
     * mVideoPath and mVideoUri. From Marshmallow on, the output Uri comes from this app's
     * FileProvider authority; earlier versions use a plain file Uri.
     */
    public Intent startVideo(int max) {
        Intent mVideoIntent = new Intent();
        mVideoIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        mVideoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // 新建一个video文件，来存放视频
        createVideoFile();
        mVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //需要使用FileProvider.getUriForFile获取Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mVideoUri = FileProvider.getUriForFile(mAttachActivity, "com.zalrafen.zalrafen.fileprovider", mVideoFile);
        } else {
            mVideoUri = Uri.fromFile(mVideoFile);
        }
        // The size cap is 1024 * 1024 * 1024 = 1073741824 bytes.
        mVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 1024L);
        mVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri);
        mVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, max == 1 ? MAXLITETIME : MAXTIME);
        return mVideoIntent;
    }

    /**
     * 将FileProvider/缓存地址转换为本地文件路径
     */
    private String getRealPath(String path) {
        // Three path shapes are mapped to local paths, and any other path is returned unchanged.
        // In the third branch, /external_files/a.mp4 becomes HYPATH + a.mp4.
        if (path.contains("content://com.zalrafen.zalrafen.fileprovider/external_files")) {
            path = Environment.getExternalStorageDirectory() + path.substring(53, path.length());
        } else if (path.contains("file:///data/user/0/com.zalrafen.zalrafen/cache/")) {
            path = mAttachActivity.getCacheDir() + "/" + path.substring(42, path.length());
        } else if (path.startsWith("/external_files/")) {
            String[] parts = path.split("/");
            if (parts.length > 0) {
                path = HYPATH + parts[parts.length - 1];
            }
        }
        return path;
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: it is cleared when
        // visible is true and set when it is false.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mAttachActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public class FlowerMallWebChromeClient extends WebChromeClient {
        @Override
        public View getVideoLoadingProgressView() {
            // While a video loads, shows a blank full-size frame.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 10 && !showed) {
                showed = true;
            }
            System.out.println("=========>onProgressChanged:" + newProgress);
        }

        /**
         * Not marked as overrides: older WebView versions find these two methods by signature.
         * Both store the single-Uri callback and open the image chooser.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            //Android API 5.0以上调用
            uploadMessageAboveL = filePathCallback;
            isCorpVideo = false;
            try {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null &&
                        fileChooserParams.getAcceptTypes().length > 0) {
                    if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                        int shot = 1;
                        if (fileChooserParams.getAcceptTypes().length > 1) {
                            String acceptType = fileChooserParams.getAcceptTypes()[1];
                            String[] typeParts = acceptType.split("/");
                            if (typeParts.length > 0) {
                                shot = Integer.valueOf(typeParts[1]);
                            }
                        }
                        openImageChooserActivity(shot);
                    } else if (fileChooserParams.getAcceptTypes().length > 1) {
                        if ("hw/*".equals(fileChooserParams.getAcceptTypes()[1])) {
                        } else if ("video/hc".equals(fileChooserParams.getAcceptTypes()[1])) {
                        }
                    } else if ("video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    }
                } else {
                    // When the page gives no accept types, the image chooser opens.
                    openImageChooserActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    private void openImageChooserActivity(int shot) {

    }

    private void openImageChooserActivity() {
        mNeedJoin = false;
        // Opens a chooser for openable images. Because the fragment starts it, the result arrives
        // in this fragment's onActivityResult under FILE_CHOOSER_RESULT_CODE.
        Intent imageStorageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageStorageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageStorageIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(imageStorageIntent, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Does nothing when no view is shown. Otherwise it reverses showCustomView: orientation,
     * system UI and the fullscreen flag are restored before the holder leaves the decor view.
     * onCustomViewHidden then tells the WebView fullscreen has ended.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        changeScreen();
        isFullView = false;
        visibleSystemUi();
        setStatusBarVisibility(true);
        showStatusBar();
        FrameLayout decor = (FrameLayout) mAttachActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        flowerWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Black backdrop for fullscreen video.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch that reaches the holder, so touches do not fall through to
            // views underneath in the decor view.
            return true;
        }
    }

    public void visibleSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            mAttachActivity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Replaces the sticky immersive and hide-navigation flags set by hideBottomUIMenu with
            // FULLSCREEN alone, which brings the navigation bar back.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            mAttachActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void selectMedia(String path, int min) {

    }

    private void startUpload(final int type, final String path, final int min) {

    }

    /**
     * 通知js媒体文件上传结果
     */
    public void mediaUpload(int status) {
        // Runs on the UI thread. Status 1 becomes javascript:mediaUpload('1');.
        mAttachActivity.runOnUiThread(() -> {
            WebViewCacheInterceptorInst.getInstance().loadUrl(flowerWebView, "javascript:mediaUpload('" + status + "');");
        });
    }

    /**
     * Splits the source file, on a new thread, into parts of chunClip bytes; the last part holds
     * the remaining nByte bytes. The source name must contain a dot, and dirPath must end with a
     * separator because names are appended to it directly.
     */
    private static void cutFile(final String srcFilePath, final String dirPath, final int chunClip, final int index, final com.zalrafen.zalrafen.interfaces.Callback callback) {
        new Thread(() -> {
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            List<String> fileList = new ArrayList<>();
            try {

                inStream = new FileInputStream(srcFilePath);
                File srcFile = new File(srcFilePath);
                byte[] buffer = new byte[chunClip];
                int nByte;
                int i = 1;
                while ((nByte = inStream.read(buffer)) != -1) {
                    String fileName = srcFile.getName();
                    int point = fileName.lastIndexOf(".");
                    String pre = fileName.substring(0, point);
                    String suffix = fileName.substring(point, fileName.length());
                    // For clip.mp4 with index 2 and three reads, the parts are clip_2_1.mp4,
                    // clip_2_2.mp4 and clip_2_3.mp4.
                    String destFileName = pre + "_" + index + "_" + i + suffix;
                    outStream = new FileOutputStream(dirPath + destFileName);
                    outStream.write(buffer, 0, nByte);
                    outStream.close();
                    fileList.add(destFileName);
                    i++;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callback.call(false);
            } catch (IOException e) {
                e.printStackTrace();
                callback.call(false);
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    // In the finally block the callback gets true with the names written up to
                    // that point.
                    callback.call(true, fileList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void networkStatus() {

    }

    public void chooseViedeo(int viedeo) {
        // Stores the value in isShort.
        this.isShort = viedeo;
    }

    public void chooseViedeo(boolean viedeo) {

    }

    public void updataProgress(int progress, double count) {

    }

    public void updataVideoList(List arrays) {

    }

    public long getVideoTime(String videoPath) {

        return 0;
    }

    @Override
    public void toTest(String s) {

    }

    /**
     * The interim client set by initViews. Both intercept overloads always ask the cache
     * interceptor, unlike the replacement client, whose string overload depends on the Sonic
     * session.
     */
    public class FlowerMallWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            /**此处为加载本地资源的拦截器*/
            return  WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            /**此处为加载本地资源的拦截器*/
            return  WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }


    }

}
