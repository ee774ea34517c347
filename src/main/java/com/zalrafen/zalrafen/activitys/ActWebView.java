/*
 * Shows a web page in a WebView and connects it to native login, sharing, payment, camera capture
 * and fullscreen video. onCreate reads the url and title from the launching Intent, then sets up a
 * Sonic session, the "hy" JavaScript interface backed by iHuadiView, and the cache interceptor
 * before loading the page, or an inline player when the url ends in mp4. Native results go back to
 * the page through callJs, which moves itself to the UI thread: payments end in payResult('1') or
 * payResult('0'), and login state is pushed as a userpuller call by wapAutoLogin. Links pass
 * through webViewClient: http(s) links go through reLoadWebUrl, and huawaapp: links become
 * EventBus MessageType posts that close the screen. isPageFinished and executeLoginJS together
 * decide when the login script is sent again, and uploadMessageAboveL holds a pending file-chooser
 * callback until onActivityResult answers it.
 */
package com.zalrafen.zalrafen.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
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

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.Callback;
import com.zalrafen.zalrafen.interfaces.HostSonicRuntime;
import com.zalrafen.zalrafen.interfaces.KeyNameInterface;
import com.zalrafen.zalrafen.interfaces.SonicHYScriptInterface;
import com.zalrafen.zalrafen.interfaces.SonicSessionClientImpl;
import com.zalrafen.zalrafen.model.H5PayBean;
import com.zalrafen.zalrafen.model.H5WXPayBean;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.PayInfoModel;
import com.zalrafen.zalrafen.model.PayResult;
import com.zalrafen.zalrafen.model.ShareSaveBean;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.InternetUtil;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.UrlUtils;
import com.zalrafen.zalrafen.utils.WebViewBugUtil;
import com.zalrafen.zalrafen.views.HYShareDialog;
import com.zalrafen.zalrafen.views.NavigationBar;
import com.zalrafen.zalrafen.views.StatusBarUtil;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Both the page, through iHuadiView, and the native side drive this screen; the fields below hold
 * the chooser callbacks, fullscreen state and status bar colors that several of these callbacks
 * share.
 */
public class ActWebView extends BaseActivity{

    private WebView mWebView;
    private NavigationBar mBar;
    private String url;
    private ValueCallback<Uri> uploadMessage;//回调 5.0以前用这个
    /**
     * Set by onShowFileChooser; it stays non-null only while a camera capture started from there
     * is pending, and is cleared once a Uri array or null has been delivered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;//回调 5.0以后用这个
    /**
     * Flipped by changeScreen: true means landscape was last requested. showCustomView and
     * hideCustomView each flip it once, so leaving fullscreen returns to portrait.
     */
    private boolean mIsLand = false;
    /**
     * Non-null only while fullscreen video is shown; showCustomView and hideCustomView both test
     * it to decide whether to act.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The wrapper added to the decor view around the video view, kept so hideCustomView can remove
     * exactly that view.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Stays null when createSession returns null, so each use below checks it first.
     */
    private SonicSession sonicSession;
    private String title;
    private boolean isFullView = false;
    /**
     * Directory on external storage for captured videos; createVideoFile creates it on demand.
     */
    private static final String HYPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/hy/";
    public static final String HY_WEB_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/hyweb/cache";
    private static final int MAXSIZE = 1024;//可选文件大小
    private static final int MAXTIME = 60 * 10;//可录制的最大时间 单位秒
    /**
     * Request code passed with the camera intent; onActivityResult only answers the chooser for
     * this code.
     */
    private static final int FILE_CHOOSER_RESULT_VIDEO_CODE = 0x5424;
    private boolean isCorpVideo = false;
    private static final int MAXFILESIZE = 5;//可选图片文件大小，默认5M
    /**
     * Picked in startVideo when the page asks with second == 1; any other value gives MAXTIME, 600
     * seconds.
     */
    private static final int MAXLITETIME = 10;//可录制的最大时间 单位秒
    /**
     * "0" makes setBarUtil and hideCustomView pass true to setLightStatusBar; any other value
     * passes false.
     */
    private String textColor = "0";
    private Gson gson = new Gson();
    /**
     * what-codes for mHandler: SDK_PAY_FLAG carries the PayTask result string, and SDK_CHECK_FLAG
     * only produces a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
    /**
     * Null until the page calls setupStatusColor; setBarUtil then falls back to opaque white.
     */
    private String bgColor;
    /**
     * The same match-parent params serve both the video view inside the container and the
     * container inside the decor view.
     */
    private FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * False until a page finishes loading. While false, onResume sends the login script;
     * toSmallLogin and the login branch of reLoadWebUrl set it back to false.
     */
    private boolean isPageFinished = false;
    /**
     * The last login script sent. wapAutoLogin skips a script equal to it; setting it to null
     * forces the next call to send. The initial "" never equals a formatted script, so the first
     * call always sends.
     */
    private String executeLoginJS = "";
    /**
     * The callbacks that the "hy" JavaScript interface calls. Results reach the page through
     * callJs, which switches to the UI thread itself, so these methods do not have to run there.
     */
    private SonicHYScriptInterface.IHuadiView iHuadiView = new SonicHYScriptInterface.IHuadiView() {
        @Override
        public void callJs(String script, Callback callback) {
            ActWebView.this.callJs(script, callback);
        }

        @Override
        public void login(String username, String psw,boolean isClose) {
            // Builds the login form from the page's username and password. Push registration
            // fields are added only when a SoftInfo is stored, and both device_id and device_token
            // carry the IMEI value.
            SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
            HttpParams params = new HttpParams();
            params.put("user_name", username);
            params.put("user_pwd", psw);
            if(softInfo!=null) {
                params.put("registration_id", softInfo.getRegisterId());
                params.put("alias_name", softInfo.getAlias());
            }
            params.put("device_type", "0");
            params.put("device_id", SystemInfomationUtils.getIMEI());
            params.put("device_token", SystemInfomationUtils.getIMEI());
            params.put("app_question", SystemInfomationUtils.getSystemVersion());
            // The callback gets args[0] as the success flag and optionally args[1] as a message.
            // The screen closes only on success with isClose; success without isClose stays
            // silent; failure toasts args[1], or the default text when no message came.
            CommonAction.login(0, params, new Callback() {
                @Override
                public void call(Object... args) {
                    if (args.length >= 1) {
                        boolean flag = (boolean) args[0];
                        if (flag && isClose) {
                            finish();
                        } else if (!flag) {
                            String msg = "登录失败";
                            if(args.length>=2){
                                msg = (String) args[1];
                            }
                            ToastUtil.showMessage(msg);
                        }
                    }
                }
            });
        }

        @Override
        public void shareHy(String title, final String content, String url, String img, final int type, String ikey) {
            String lessonId = "";
            String[] strings = url.split("\\?");
            if (strings.length > 1) {
                String params = strings[1];
                String[] ps = params.split("&");
                if (ps.length > 0) {
                    lessonId = ps[0];
                    System.out.println("lessonId:" + lessonId);
                }
            }
            final String finalLessonId = lessonId;
            // After the dialog reports back, type 0 marks the app-message share and type 1 the
            // timeline share in the record stored under lessonId. Each path reads the record, sets
            // its flag, writes it back and reads it again; other types change nothing.
            HYShareDialog.getInstance(ActWebView.this).init(title, content, url, img, type).share().setCallback(new Callback() {
                @Override
                public void call(Object... args) {
                    if (type == 0) {
                        getShareInfo(finalLessonId, new Callback() {
                            @Override
                            public void call(Object... args) {
                                // evaluateJavascript hands back the item as a JSON string literal,
                                // so the first and last characters, the quotes, are cut off and
                                // the escape backslashes removed to get the raw JSON text.
                                String str = (String) args[0];
                                String substring = str.substring(1, str.length() - 1);
                                substring = substring.replace("\\", "");
                                ShareSaveBean shareSaveBean = new ShareSaveBean();
                                // When the item is empty or cannot be parsed, the fresh
                                // ShareSaveBean stays, so the flag is saved on an otherwise empty
                                // record.
                                if (!TextUtils.isEmpty(substring) && !"null".equals(substring)) {
                                    try {
                                        shareSaveBean = gson.fromJson(substring, ShareSaveBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                shareSaveBean.setAppMessage(1);
                                String json = gson.toJson(shareSaveBean);
                                // Wrapping in single quotes makes the JSON a JS string literal
                                // inside setItem, e.g. key 12 gives
                                // localStorage.setItem(12,'{...}');. Backslashes are removed so
                                // the literal carries none.
                                json = "'" + json.replace("\\", "") + "'";
                                saveShareInfo(finalLessonId, json);
                                // Reads the record back with an empty callback; the value is not
                                // used.
                                getShareInfo(finalLessonId, new Callback() {
                                    @Override
                                    public void call(Object... args) {
                                    }
                                });
                            }
                        });
                    }
                    if (type == 1) {
                        getShareInfo(finalLessonId, new Callback() {
                            @Override
                            public void call(Object... args) {
                                String str = (String) args[0];
                                String substring = str.substring(1, str.length() - 1);
                                substring = substring.replace("\\", "");
                                ShareSaveBean shareSaveBean = new ShareSaveBean();
                                if (!TextUtils.isEmpty(substring) && !"null".equals(substring)) {
                                    try {
                                        shareSaveBean = gson.fromJson(substring, ShareSaveBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                shareSaveBean.setTimeline(1);
                                String json = gson.toJson(shareSaveBean);
                                json = "'" + json.replace("\\", "") + "'";
                                saveShareInfo(finalLessonId, json);
                                getShareInfo(finalLessonId, new Callback() {
                                    @Override
                                    public void call(Object... args) {
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void getCharge(String token, String amount) {

            HttpClientAsync clientAsync = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("token", token);
            params.put("amount", amount);
            clientAsync.post("http://api.example/?method=flower.buy.apprecharge", params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {
                }

                @Override
                public void onHttpSuccess(Object result) {
                    PayInfoModel payInfoModel = (PayInfoModel) result;
                    if (payInfoModel != null && payInfoModel.getData() != null) {
                        String payinfo = payInfoModel.getData().getPayinfo();
                        payAliInfo(payinfo);
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    payCallback("0");
                }
            }, PayInfoModel.class);
        }


        @Override
        public void setupStatusColor(String bg, String data, String textColor) {
            // The colors are stored, not applied: setBarUtil uses them on the next onResume, and
            // hideCustomView reapplies textColor when fullscreen ends.
            bgColor = bg;
            ActWebView.this.textColor = textColor;
        }


        @Override
        public void networkStatus() {
            // Maps the connection to one of three words: no connection gives "noconnection",
            // connected over Wi-Fi gives "wifi", and any other connection gives "cellular". The
            // word is passed to the page's networkChanged.
            boolean isConnect = InternetUtil.hasInternet(ActWebView.this);
            String strType = "noconnection";
            if (isConnect) {
                boolean isWiFi = InternetUtil.hasWIFIInternet(ActWebView.this);
                if (isWiFi) {
                    strType = "wifi";
                } else {
                    strType = "cellular";
                }
            } else {
                strType = "noconnection";
            }
            String script = "javascript:networkChanged('" + strType + "')";
            callJs(script, new Callback() {
                @Override
                public void call(Object... args) {
                }
            });
        }

        @Override
        public void pay(String url, String payType, String token, String amount, String productId) {
            OkHttpClient okHttpClient = new okhttp3.OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(payType) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(token)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payCallback("0");
                    }
                });
                return;
            }
            builder.add("amount", amount);
            builder.add("order_no", productId);
            builder.add("token", token);
            builder.add("paytype", payType);
            okhttp3.Request request = new Request.Builder().post(builder.build()).url(url).build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ActWebView.this.payCallback("0");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read as UTF-8 text first; after the status check it is
                    // parsed according to payType.
                    String res = new String(response.body().bytes(), "utf-8");
                    if (!response.isSuccessful()) {
                        // an error page, not the pay answer: the payment failed
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    // payType "1" expects an H5PayBean with code 1 whose data is an order string
                    // for payAliInfo. "2" expects an H5WXPayBean with non-null data for payWXInfo.
                    // A failed check sends payResult('0'), and any other payType only toasts.
                    if (TextUtils.equals("1", payType)) {
                        H5PayBean h5PayBean = gson.fromJson(res, H5PayBean.class);
                        if (h5PayBean != null && h5PayBean.getCode() == 1) {
                            payAliInfo(h5PayBean.getData());
                        } else {
                            payCallback("0");
                        }
                    } else if (TextUtils.equals("2", payType)) {
                        H5WXPayBean h5PayBean = gson.fromJson(res, H5WXPayBean.class);
                        if (h5PayBean != null && h5PayBean.getData() != null) {
                            payWXInfo(h5PayBean.getData());
                        } else {
                            payCallback("0");
                        }
                    } else {
                        ToastUtil.showMessage("不支持此支付方式！");
                    }
                }
            });
        }

        @Override
        public void selectMedia(final String type, final int second) {
            XXPermissions.with(ActWebView.this)
                    .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO,Permission.WRITE_EXTERNAL_STORAGE,Permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                if (TextUtils.equals(type, "record")) {
                                    Intent intent = startVideo(second);
                                    startActivityForResult(intent, FILE_CHOOSER_RESULT_VIDEO_CODE);
                                } else {
                                    chooseViedeo(second);
                                }
                            } else {
                                ToastUtil.showMessage("拍摄需要获录像等相关权限，同意后方可正常使用");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                            ToastUtil.showMessage("拍摄需要获录像等相关权限，同意后方可正常使用");
                        }
                    });
        }

        @Override
        public void H5Pay(String payinfo, String type) {
            if (!TextUtils.isEmpty(payinfo)) {
                if ("1".equals(type)) {//支付宝
                    payAliInfo(payinfo);
                } else if ("2".equals(type)) {//微信
                    H5WXPayBean h5WXPayBean = gson.fromJson(payinfo, H5WXPayBean.class);
                    if (h5WXPayBean != null && h5WXPayBean.getData() != null) {
                        payWXInfo(h5WXPayBean.getData());
                    }
                } else {
                    ToastUtil.showMessage("不支持此支付方式！");
                }
            } else {
                payCallback("0");
            }
        }

        @Override
        public void toFlowerMallUrl(String url) {
        }

        @Override
        public void toTest(String url) {
        }

        @Override
        public void toSmallLogin() {
            CommonAction.toSmallLogin();
            isPageFinished = false;
            executeLoginJS = null;
        }

        @Override
        public String getAppVersion() {
            return SystemInfomationUtils.getCurVersionName();
        }
    };
    private Uri mVideoUri;// 拍摄的视频uri
    private File mVideoFile;//要拍摄的视频路径
    private String mVideoPath;//视频路径
    private String mVideoName;//视频名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        // Blocks screenshots and screen recording for every page; the specialFilter check in
        // handleView adds the same flag again on a match.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止录屏
        // The order matters: initWebSetting uses mWebView from initView and url from handleView,
        // and it decodes and loads that url.
        initView();
        handleView();
        initWebSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until any page has finished, each resume pushes login state; after that onPageFinished
        // takes over. The executeLoginJS check keeps an identical script from being sent twice.
        if(!isPageFinished){//第一次进来没有登录成功
            wapAutoLogin();
        }
        // Reapplies the page's status bar colors each time the screen returns, since
        // setupStatusColor only stores them.
        setBarUtil();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the screen only when no earlier page is
        // left.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setBarUtil() {
        // Applies page colors only for urls matching the two host patterns checked here.
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse, so bgColor
        // must be a form such as "#RRGGBB" or "#AARRGGBB". For example, bg "#000000" with
        // textColor "1" gives a black bar and passes false to setLightStatusBar.
        if (url.contains("hy.example") || url.contains("test.example")) {
            if (textColor == null) {
                textColor = "0";
            }
            if (bgColor == null) {
                bgColor = "#ffffffff";
            }
            StatusBarUtil.setStatusBarColor(ActWebView.this, Color.parseColor(bgColor));
            StatusBarUtil.setLightStatusBar(ActWebView.this, "0".equals(textColor));
        }
    }

    private void handleView() {
        // The "url" extra must be present, since contains() is called on it below and in
        // setBarUtil. A non-empty "TITLE" shows a white bar whose back button finishes; otherwise
        // the bar is hidden.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("TITLE");
        mBar = findViewById(R.id.navbar);
        if (!TextUtils.isEmpty(title)) {
            mBar.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
            StatusBarUtil.setLightStatusBar(this, true);
            mBar.setTitle(title);
            mBar.setBgColor(Color.parseColor("#FFFFFF"));
            mBar.setLeftImage(R.mipmap.nav_back);
            mBar.setTitleColor(Color.parseColor("#333333"));
            mBar.setLeftClick(view -> finish());
        } else {
            mBar.setVisibility(View.GONE);
        }
        // Adds FLAG_SECURE when the url contains any configured item; the loop stops at the first
        // match.
        if (Config.specialFilter != null) {
            String[] specialFilter = Config.specialFilter;
            for (String item : specialFilter) {
                if (url.contains(item)) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    break;
                }
            }
        }
    }

    private void initView() {
        mWebView = findViewById(R.id.webview);
        WebViewBugUtil.assistActivity(this);
    }

    private void initWebSetting() {
        try {
            // Decodes percent escapes as GBK, so "a%20b+c" becomes "a b c". Any decoding exception
            // is swallowed, and the url stays as it came.
            url = URLDecoder.decode(url, "GBK");
        } catch (Exception e) {

        }
        WebSettings settings = mWebView.getSettings();
        String userAgentString = mWebView.getSettings().getUserAgentString();
        // The Sonic engine is created only once per process and reused by later screens. Its
        // runtime gets the WebView user agent with WEB_USERAGENT appended, the same string the
        // settings get below.
        if (!SonicEngine.isGetInstanceAllowed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            SonicEngine.createInstance(new HostSonicRuntime(this, userAgentString + KeyNameInterface.WEB_USERAGENT), new SonicConfig.Builder().build());
        }
        SonicSessionClientImpl sonicSessionClient = null;
        // When no session is created, sonicSessionClient stays null and is passed as null to the
        // script interface, and the String overload of shouldInterceptRequest returns null.
        sonicSession = SonicEngine.getInstance().createSession(url, new SonicSessionConfig.Builder().build());
        if (sonicSession != null) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }
        Intent intent = this.getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drops the searchBoxJavaBridge_ object that older WebViews add on their own, so only
            // the interfaces added here reach the page.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Stamps the load time into the Intent, which is passed on to SonicHYScriptInterface just
        // below.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());

        // mHandler is already built here: field initializers run while the activity is
        // constructed, before onCreate.
        mJsInterface = new SonicHYScriptInterface(this, mWebView, mHandler, sonicSessionClient, getIntent(),iHuadiView);
        // The page reaches this object as window.hy; it must be added before the first load for
        // the page to see it.
        mWebView.addJavascriptInterface(mJsInterface, "hy");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Uses cached copies whenever they exist, even stale ones, and goes to the network only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            settings.setAllowFileAccess(true);
        }
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            settings.setBuiltInZoomControls(false);
        }
        // Must equal the string given to HostSonicRuntime above, so the WebView's requests carry
        // the same user agent.
        settings.setUserAgentString(userAgentString + KeyNameInterface.WEB_USERAGENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            settings.setDatabaseEnabled(true);
        }

        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setLoadWithOverviewMode(true);
        }
        // 设置网站的编码
        settings.setDefaultTextEncodingName("UTF-8");

        // Remote DevTools debugging is turned on only in debug configuration; the setting is
        // static and covers every WebView in the process.
        if (Config.isdebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Calls setAllowUniversalAccessFromFileURLs(false) by reflection; any failure is
                // only printed and leaves the default.
                Method m = mWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
                if (m != null) {
                    m.invoke(mWebView.getSettings(), new Object[]{Boolean.valueOf(false)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both clients are set before loading so the first page's callbacks arrive.
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // Any url ending in "mp4" is wrapped in generated HTML holding a muted, autoplaying,
        // inline video. CSS hides the native controls, so a tap toggles play and pause through the
        // script. loadData is used without a base URL; all other urls go through the cache
        // interceptor.
        if(url.endsWith("mp4")){
            String html = "<html>" +
            "<head>" +
                "<style>" +
                "video::-webkit-media-controls { display: none !important; }" +
                    "video { width: 100%; " +
                    "height: auto; }" +
                    "</style>" +
            "</head>"+
            "<body style='margin:0; padding:0;'><video id='myVideo' playsinline autoplay muted><source src='"+url+"' type='video/mp4'>Your browser does not support the video tag.</video>"+
                    "<script>var video = document.getElementById('myVideo');video.addEventListener('click', function() {    if (video.paused) video.play();    else video.pause();});</script>"+
            "</body>" +
            "</html>";
            mWebView.loadData(html,"text/html","UTF-8");
        }else{
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,url);
        }

    }

    private void wapAutoLogin(){
        // Formats userpuller with five quoted arguments: when logged in, the third is the token
        // and the fifth the IMEI, and otherwise all five are ''. For example, token "abc" and IMEI
        // "123" give javascript:userpuller('','','abc','','123');. The script is sent only when it
        // differs from the last one, so a new token or a reset to null sends it again.
        UserBean userInfo = ShareCookie.getUserInfo();
        if(userInfo != null){
            String login = "javascript:userpuller(%s,%s,%s,%s,%s);";
            login = String.format(login,"''","''","'"+userInfo.getToken()+"'","''","'"+SystemInfomationUtils.getIMEI()+"'");
            if(!TextUtils.equals(login,executeLoginJS)){
                callJs(login,null);
                executeLoginJS = login;
            }
        } else {
            String login = "javascript:userpuller(%s,%s,%s,%s,%s);";
            login = String.format(login,"''","''","''","''","''");
            if(!TextUtils.equals(login,executeLoginJS)){
                callJs(login,null);
                executeLoginJS = login;
            }
        }
    }

    /**
     * From KitKat on, the script runs through evaluateJavascript and the callback, when given,
     * gets the result as a JSON string. Below that, it is loaded as a javascript: URL and the
     * callback is never called. Exceptions are only printed.
     */
    public void callJs(String script, Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the pay answers come on OkHttp's thread; WebView takes script on the UI thread only
            runOnUiThread(() -> callJs(script, callback));
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (callback != null) {
                            callback.call(value);
                        }
                    }
                });
            } else {
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Runs for each finished page: it marks that a page is done and pushes login state. A url
        // containing the huawaapp//base marker posts a type-2 MessageType with its act and url
        // parameters, then closes the screen.
        public void onPageFinished(WebView webView, String pageUrl) {
            super.onPageFinished(webView, pageUrl);
            isPageFinished = true;
            wapAutoLogin();
            if(pageUrl != null && pageUrl.contains("huawaapp//base")){
                String act = (String) UrlUtils.parse(pageUrl).params.get("act");
                String url = (String) UrlUtils.parse(pageUrl).params.get("url");
                if(!TextUtils.isEmpty(act)){
                    MessageType messageType = new MessageType();
                    Intent intent = new Intent();
                    intent.putExtra("ikey",act);
                    intent.putExtra("url",url);
                    messageType.setMsg(intent);
                    messageType.setType(2);
                    EventBus.getDefault().post(messageType);
                    finish();
                    finish();
                }
            }
            // Sonic is told about the finish only at full progress; the call goes to the client
            // bound in initWebSetting.
            if (webView.getProgress() == 100  && sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(pageUrl);
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The older String overload consults the interceptor only when a Sonic session exists;
            // returning null lets the WebView fetch normally.
            if (null != sonicSession) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            SystemInfomationUtils.getDeviceBrand();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                reLoadWebUrl(url);
                return true;
            } else if (url.startsWith("huawaapp:")) {
                if(url.contains("&url=")){
                    String[] split = url.split("&url=");
                    String jumpUrl = split[split.length - 1];
                    String[] split1 = split[0].split("act=");
                    String act = split1[split1.length - 1];
                    MessageType messageType = new MessageType();
                    Intent intent = new Intent();
                    intent.putExtra("ikey",act);
                    intent.putExtra("url",jumpUrl);
                    messageType.setMsg(intent);
                    messageType.setType(2);
                    EventBus.getDefault().post(messageType);
                    finish();
                }else if(url.contains("act=")){
                    String[] split = url.split("act=");
                    String act = split[split.length - 1];
                    MessageType messageType = new MessageType();
                    Intent intent = new Intent();
                    intent.putExtra("ikey",act);
                    intent.putExtra("url","");
                    messageType.setMsg(intent);
                    messageType.setType(2);
                    EventBus.getDefault().post(messageType);
                    finish();
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    reLoadWebUrl(url);
                    return true;
                } else if (url.startsWith("huawaapp:")) {
                    if(url.contains("&url=")){
                        String[] split = url.split("&url=");
                        String jumpUrl = split[split.length - 1];
                        String[] split1 = split[0].split("act=");
                        String act = split1[split1.length - 1];
                        MessageType messageType = new MessageType();
                        Intent intent = new Intent();
                        intent.putExtra("ikey",act);
                        intent.putExtra("url",jumpUrl);
                        messageType.setMsg(intent);
                        messageType.setType(2);
                        EventBus.getDefault().post(messageType);
                        finish();
                    }else if(url.contains("act=")){
                        String[] split = url.split("act=");
                        String act = split[split.length - 1];
                        MessageType messageType = new MessageType();
                        Intent intent = new Intent();
                        intent.putExtra("ikey",act);
                        intent.putExtra("url",(String) null);
                        messageType.setMsg(intent);
                        messageType.setType(2);
                        EventBus.getDefault().post(messageType);
                        finish();
                    }
                }
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error, so the page stops instead of continuing.
            handler.cancel();// Android默认的处理方式
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public View getVideoLoadingProgressView() {
            // Gives a blank full-size view while video loads, in place of the default progress
            // view.
            FrameLayout frameLayout = new FrameLayout(ActWebView.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // showed turns true only when a progress report equals exactly 10; a report that jumps
            // past 10 leaves it false.
            if (newProgress == 10 && !showed) {
                showed = true;
            }
            System.out.println("=========>onProgressChanged:" + newProgress);
        }

        //For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
        }

        //For Android  >= 4.1
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            //Android  >= 5.0
            uploadMessageAboveL = filePathCallback;
            isCorpVideo = false;
            try {
                if (fileChooserParams != null) {
                    if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0){
                        if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                            if (fileChooserParams.getAcceptTypes().length > 1) {
                                String[] split = fileChooserParams.getAcceptTypes()[1].split("/");
                                if (split.length > 0) {
                                    // For example, "image/5" parses 5. A type without "/" or with
                                    // a non-numeric part throws, is caught, and leads to the null
                                    // reply.
                                    String s = split[1];
                                    Integer.valueOf(s).intValue();
                                }
                            }
                        } else {
                            if (fileChooserParams.getAcceptTypes().length > 1) {
                                if ("hw/*".equals(fileChooserParams.getAcceptTypes()[1])) {
                                    chooseViedeo(0);
                                } else if ("video/hc".equals(fileChooserParams.getAcceptTypes()[1])) {
                                    chooseViedeo(true);
                                }
                            } else {
                                if ("video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                                    // The callback stays stored, and onActivityResult answers it
                                    // with the camera's file or null.
                                    Intent intent = startVideo(0);
                                    startActivityForResult(intent, FILE_CHOOSER_RESULT_VIDEO_CODE);
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // nothing was opened for these types: the page gets no file, so its input works again
            filePathCallback.onReceiveValue(null);
            uploadMessageAboveL = null;
            return true;
        }
    };

    /**
     * Sends payResult('1') on success and payResult('0') on failure. data is placed unescaped
     * between single quotes, so callers pass only these fixed codes.
     */
    private void payCallback(String data) {
        callJs("javascript:payResult('" + data + "');", new Callback() {
            @Override
            public void call(Object... args) {
            }
        });
    }

    /**
     * PayTask.pay blocks until payment ends, so it runs on a new thread. Its result string goes
     * back to mHandler as SDK_PAY_FLAG and is handled there.
     */
    public void payAliInfo(String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActWebView.this);
                String result = alipay.pay(data, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void payWXInfo(WXPayResult wxPayInfo) {
        // Passes the WX payment data to CommonAction.toWxCharge; no payResult is sent from this
        // method.
        CommonAction.toWxCharge(ActWebView.this, wxPayInfo);
    }

    private void getShareInfo(String name, final Callback callback) {
        // name is inserted unquoted, so it must already be valid JS: key 12 gives
        // localStorage.getItem(12);. The callback gets the stored value as a JSON string, or
        // "null".
        String script = "localStorage.getItem(%s);";
        script = String.format(script, name);
        callJs(script, callback);
    }

    private void saveShareInfo(String name, String value) {
        // value must already be a JS literal; shareHy passes quoted JSON.
        String script = "localStorage.setItem(%s,%s);";
        script = String.format(script, name, value);
        callJs(script, null);
    }
    private boolean showed;

    /**
     * Created during construction on the main thread, so the no-argument Handler uses the main
     * Looper; pay results handled here therefore call callJs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            System.out.println("-----------------------------alipay msg.what:" + msg.what);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK result string. Status "9000" sends payResult('1'),
                    // "8000" only toasts and leaves the page waiting, and anything else, including
                    // null, sends payResult('0').
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("-----------------------------resultStatus:" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        payCallback("1");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showMessage("支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        payCallback("0");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtil.showMessage("检查结果为" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Assigned in initWebSetting and registered there as "hy".
     */
    private SonicHYScriptInterface mJsInterface;

    /** The video the camera took for the page's file chooser (none when cancelled). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mVideoUri is the EXTRA_OUTPUT target set in startVideo, so the page gets the file the
        // camera wrote rather than the Uri in data. Other request codes are left to super.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_VIDEO_CODE && uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(resultCode == RESULT_OK ? new Uri[]{mVideoUri} : null);
            uploadMessageAboveL = null;
        }
    }

    public void chooseViedeo(boolean isCorp) {
    }

    private void chooseViedeo(final int second) {
    }

    /**
     * Builds a camera capture intent writing to a new file in HYPATH. From Android M on, the file
     * is exposed as a content Uri through FileProvider, and getUriForFile throws unless that
     * authority is declared for the app. Earlier versions use a file Uri. The caller must start it
     * with FILE_CHOOSER_RESULT_VIDEO_CODE for onActivityResult to answer the chooser.
     */
    public Intent startVideo(int second) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        createVideoFile();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //打开相机操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mVideoUri = FileProvider.getUriForFile(this, "com.zalrafen.zalrafen.fileprovider", mVideoFile);
        } else {
            mVideoUri = Uri.fromFile(mVideoFile);
        }
        //限制视频容量大小，此处1G
        long maxSize = (1024 * 1024) * 1024;
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSize);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second == 1 ? MAXLITETIME : MAXTIME);
        return intent;
    }

    /**
     * 创建拍摄视频存放的视频文件
     */
    private void createVideoFile() {
        // The name is the current time in milliseconds plus ".mp4", so two captures in the same
        // millisecond share a file; mkdirs creates HYPATH when it is missing.
        mVideoName = Calendar.getInstance().getTimeInMillis() + ".mp4";
        mVideoFile = new File(HYPATH, mVideoName);
        mVideoPath = mVideoFile.getAbsolutePath();
        mVideoFile.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mVideoFile.setWritable(true);
        }
    }

    /**
     * While a custom view is already shown, a new one is refused at once through its callback.
     * Otherwise the screen turns to landscape, the bars are hidden, and the video is laid over the
     * whole decor view. customView is set last and marks fullscreen as active.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (this.customView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                callback.onCustomViewHidden();
            }
        } else {
            changeScreen();
            // 隐藏状态栏
            hideStatusBar();
            hideBottomUIMenu();
            isFullView = true;
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            this.fullscreenContainer = new FrameLayout(this);
            this.fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decorView.addView(this.fullscreenContainer, COVER_SCREEN_PARAMS);
            setStatusBarVisibility(false);
            this.customView = view;
            this.customViewCallback = callback;
        }
    }

    /**
     * Does nothing unless fullscreen is active. It turns the screen back, restores the system bars
     * and the page's status icon mode, removes the container, then tells the WebView the view is
     * gone.
     */
    private void hideCustomView() {
        if (this.customView == null) {
            return;
        }
        changeScreen();
        isFullView = false;
        visibleSystemUi();
        setStatusBarVisibility(true);
        showStatusBar();
        StatusBarUtil.setLightStatusBar(this, "0".equals(textColor));
        ((FrameLayout) getWindow().getDecorView()).removeView(this.fullscreenContainer);
        this.fullscreenContainer = null;
        this.customView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            this.customViewCallback.onCustomViewHidden();
        }
        this.mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 全屏切换的时候需要
     */
    private void changeScreen() {
        // A plain toggle: starting in portrait, showCustomView requests landscape and sets mIsLand
        // true, and hideCustomView requests portrait and sets it false.
        if (!mIsLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
        }
    }

    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    /**
     * 隐藏虚拟按键
     */
    private void hideBottomUIMenu() {
        // Only API levels above HONEYCOMB and below KITKAT take the first branch; from KitKat on,
        // navigation and status bars are hidden in sticky immersive mode, and a swipe shows them
        // only for a moment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void visibleSystemUi() {
        // From KitKat on, this leaves only SYSTEM_UI_FLAG_FULLSCREEN set, clearing the
        // hide-navigation and immersive flags set by hideBottomUIMenu.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置状态栏显示或者隐藏。默认都是显示状态。
     */
    private void setStatusBarVisibility(boolean visibility) {
        // The mask limits the change to FLAG_FULLSCREEN: passing true clears it, passing false
        // sets it, and all other window flags stay as they are.
        int flag = visibility ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示状态栏。
     */
    private void showStatusBar() {
        // Clears FLAG_FULLSCREEN through the attributes, the reverse of hideStatusBar.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
    }

    /**
     * 重新判断url进行加载，返回是否交给WebView加载
     */
    private boolean reLoadWebUrl(String url) {
        // "tel:" urls go to UrlUtils.tel and then fall through to the load below.
        if (url.startsWith("tel:")) {
            UrlUtils.tel(this, Uri.parse(url));
        } else if(url.contains("wap/login") || url.contains("a=login") || url.contains("login/login")){
            if(ShareCookie.getUserInfo() == null) {
                CommonAction.toSmallLogin();
                isPageFinished = false;
                executeLoginJS = null;
                return false;
            } else {
                isPageFinished = false;
                executeLoginJS = null;
                wapAutoLogin();
                return false;
            }
        }
        // Every other url loads through the cache interceptor, and true reports that the WebView
        // was given the load.
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,url);
        return true;
    }

}
