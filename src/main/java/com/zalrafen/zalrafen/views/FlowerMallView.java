/*
 * Hosts the shop web page inside a React Native screen. The view inflates a layout with a WebView,
 * loads the debug or production shop URL, and wires it to a Sonic session, a cache interceptor and
 * a JavaScript bridge named hy. Construction runs initViews, which registers an activity-result
 * callback on the current MainActivity and then calls initWebSetting. initWebSetting creates the
 * Sonic engine once, installs the page client and applies the WebView settings. File inputs on the
 * page start a chooser activity from FlowerMallWebChromeClient, and its result returns through
 * that activity callback to the stored ValueCallback; any other RESULT_OK result makes JSWapLogin
 * push the login state into the page.
 */
package com.zalrafen.zalrafen.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.HostSonicRuntime;
import com.zalrafen.zalrafen.interfaces.SonicHYScriptInterface;
import com.zalrafen.zalrafen.interfaces.SonicSessionClientImpl;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.lang.reflect.Method;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class FlowerMallView extends LinearLayout {
    public static final String HYVIDEOINFO = "hyvideoinfo";
    public static final String UPLOADURL = "http://video-cdn.example/?method=flower.pub.bupload";//视频上传地址
    public static final int MAXTIME = 10 * 60;
    public static final int MAXLITETIME = 10;
    public static final int MAXFILESIZE = 5;
    public static final int MAXSIZE = 1024;
    /**
     * These paths are built once, when the class loads, from the external storage root at that
     * moment.
     */
    public static final String HY_WEB_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/flowerapp/hyweb/cache";//H5缓存
    public static final int RESULT_CROP_CODE = 21541;//视频截取结果
    public static final String HYPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/flowerapp/hy/";
    public static final String HYCACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/flowerapp/cache/";
    /**
     * Static, so every instance shares these full-size layout parameters.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private static final int FILE_CHOOSER_RESULT_CODE = 555;
    public static final int FILE_CHOOSER_RESULT_VIDEO_CODE = 21540;
    private static final int SDK_CHECK_FLAG=2;
    public static final int SDK_PAY_FLAG = 1;
    private  MainActivity mAttachActivity;
    private  View customView;
    private  FullscreenHolder fullscreenContainer;
    private SonicSession sonicSession;
    private  WebChromeClient.CustomViewCallback customViewCallback;
    private  WebView flowerWebView;
    private  View flower_title;
    private  Context mContext;
    private boolean showed;
    /**
     * Debug builds point at the test shop host and other builds use the production URL from
     * Config. The same value keys the Sonic session and is passed to CommonAction.openedOutside.
     */
    private String flowerMallUrl = Config.isdebug?"http://shop-test.example/":Config.PRO_DEFAULT_URL_HCSC;
    View rootView;
    private  String color11;
    private  String color22;
    File mVideoFile;
    String mVideoName;
    String mVideoPath;
    Uri mVideoUri;
    /**
     * Set by onShowFileChooser, then answered and cleared in the activity-result callback
     * registered in initViews.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> uploadMessage;
    int isShort=0;
    boolean isFullView=false;
    private SonicHYScriptInterface mJsInterface;
    boolean isCorpVideo=false;
    /**
     * JSWapLogin sets these flags: isLoginEnable is true and isLoginOutEnable false when no user
     * is stored, and the reverse when one is.
     */
    private boolean isLoginEnable=true;
    private boolean isLoginOutEnable=true;
    private FlowerMallWebViewClient flowerMallWebViewClient=new FlowerMallWebViewClient();
    private boolean mNeedJoin=true;

    private  Gson gson=new Gson();
    boolean isHuacai = false;
    boolean isCallBack = true;
    /**
     * Handed to SonicHYScriptInterface; each message it receives is only printed with its what
     * code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("-----------------------------alipay msg.what:" + msg.what);
        }
    };
    public FlowerMallView(Context context) {
        super(context);
        initViews(context);
    }

    public FlowerMallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowerMallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public class FlowerMallWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        /** 自带缓存功能*/

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        /** 自带缓存功能*/
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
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

    private void initViews(Context context) {
        mContext = context;
        //获取当前Activity.
        mAttachActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        rootView = inflate(context, R.layout.fragment_flowermall, this);
        flowerWebView = rootView.findViewById(R.id.flower_web);
        //设置WebViewClient
        flowerWebView.setWebViewClient(flowerMallWebViewClient);
        // Loading starts here, before initWebSetting applies settings and the Sonic client; the
        // cache interceptor is then asked to load the same URL.
        flowerWebView.loadUrl(flowerMallUrl);
        WebViewCacheInterceptorInst.getInstance().loadUrl(flowerWebView,flowerMallUrl);
        // 设置Activity回调
        mAttachActivity.setActivityResultCallBack(new ActivityResultCallBack() {
            @Override
            public void callBack(MainActivity mainActivity, int requestCode, int resultCode, Intent intent) {
                if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                    // 文件选择结果交给网页，取消时交给 null
                    if (uploadMessageAboveL != null) {
                        Uri picked = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
                        uploadMessageAboveL.onReceiveValue(picked == null ? null : new Uri[]{picked});
                        uploadMessageAboveL = null;
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                        JSWapLogin();
                }
            }
        });
        //初始化FlowerMallView 配置信息.
        initWebSetting();
    }

    /**
     * Calls the page function userpuller through a javascript: URL. With a stored user, the third
     * and fifth arguments are the token and IMEI in single quotes; for example, token abc and IMEI
     * 123 give javascript:userpuller('','','abc','','123'). With no user, all five arguments are
     * empty strings.
     */
    private void JSWapLogin() {

        String flowerJS = "";
        if(ShareCookie.getUserInfo()!=null){
            flowerJS = String.format("javascript:userpuller('','',%s,'',%s);", "'" + ShareCookie.getUserToken() + "'", "'" + SystemInfomationUtils.getIMEI() + "'");
            isLoginEnable=false;
            isLoginOutEnable=true;
        }else{
            flowerJS = String.format("javascript:userpuller('','','','','');");
            isLoginOutEnable=false;
            isLoginEnable=true;
        }
        flowerWebView.loadUrl(flowerJS);
    }
    private  void initWebSetting(){
        // isGetInstanceAllowed is false until an engine exists, so the engine is created only once
        // and later views reuse it. Its user agent carries the same suffix that is set on the
        // WebView below.
        if(!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new HostSonicRuntime(mAttachActivity, flowerWebView.getSettings().getUserAgentString() + ";ANDROID_APP;android;hw_" + SystemInfomationUtils.getCurVersionName()), new SonicConfig.Builder().build());
        }
        // createSession may return null, so every later use of sonicSession is guarded.
        sonicSession= SonicEngine.getInstance().createSession(flowerMallUrl,new SonicSessionConfig.Builder().build());
        if (null != sonicSession) {
            sonicSession.bindClient(new SonicSessionClientImpl());
        }
        // A WebView holds one client, so this one replaces flowerMallWebViewClient from initViews
        // and handles all later page events.
        flowerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onPageFinished can fire before loading completes, so the Sonic client is told
                // the page finished only at progress 100.
                if(view.getProgress()==100){
                    if (null != sonicSession) {
                        sonicSession.getSessionClient().pageFinish(url);
                    }

                    String flowerJS1 = String.format("javascript:popPage(%s);", "'1'");

                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // In the URL-only overload, requests pass through the cache interceptor only when
                // a Sonic session exists; returning null lets WebView fetch the resource itself.
                if (null != sonicSession) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String Errorcode = error.getErrorCode() + "";
                String Error = error.getDescription().toString();
                String failingUrl = request.getUrl().toString();


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When openedOutside returns true, the WebView does not load the URL; otherwise
                // the default handling applies. Both overloads share this rule, so old and new
                // WebView versions behave alike.
                return CommonAction.openedOutside(mAttachActivity, url, flowerMallUrl) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return CommonAction.openedOutside(mAttachActivity, request.getUrl().toString(), flowerMallUrl) || super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The activity's own intent is stamped with loadUrlTime and then passed to the bridge, so
        // the bridge can read when loading began.
        Intent intent = mAttachActivity.getIntent();
        flowerWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        //加载js脚本，同包下name也要一致
        mJsInterface = new SonicHYScriptInterface(mAttachActivity, flowerWebView, mHandler, null, intent, null);
        // Page scripts reach the bridge as window.hy, so this name must match what the page calls.
        flowerWebView.addJavascriptInterface(mJsInterface,"hy");
        flowerWebView.getSettings().setAllowContentAccess(true);
        flowerWebView.getSettings().setDatabaseEnabled(true);
        flowerWebView.getSettings().setDomStorageEnabled(true);
        flowerWebView.getSettings().setSavePassword(false);
        flowerWebView.getSettings().setSaveFormData(false);
        flowerWebView.getSettings().setUseWideViewPort(true);
        flowerWebView.getSettings().setLoadWithOverviewMode(true);
        // Appends ;ANDROID_APP;android;hw_ and the app version to the default user agent, matching
        // the string given to HostSonicRuntime above.
        flowerWebView.getSettings().
                setUserAgentString(flowerWebView.getSettings().getUserAgentString()+";ANDROID_APP;android;hw_"+ SystemInfomationUtils.getCurVersionName());
        flowerWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        flowerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        flowerWebView.getSettings().setJavaScriptEnabled(true);
        flowerWebView.getSettings().setSupportZoom(false);
        flowerWebView.getSettings().setAllowFileAccess(true);
        flowerWebView.getSettings().setBuiltInZoomControls(false);
        flowerWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        flowerWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        flowerWebView.setWebChromeClient(new FlowerMallWebChromeClient());
        // Remote debugging of web contents is turned on only in debug builds on KitKat or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Config.isdebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // On Lollipop and newer, compatibility mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            flowerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //开启Android  Webview 5.0 混合模式请求（只放行图片、媒体，不放行脚本、框架）
            flowerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may still be loaded, but scripts in file pages get no access to other file
            // URLs or to any origin.
            flowerWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            flowerWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Any failure of the reflective call is caught and only logged, so setup continues.
        try{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                Class<?> clazz = flowerWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if(method != null){
                    method.invoke(flowerWebView.getSettings(), false);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // The cache interceptor is given the URL again once all the settings are in place.
        WebViewCacheInterceptorInst.getInstance().loadUrl(flowerWebView,flowerMallUrl);
    }

    /**
     * Handles the video placeholder, progress and file inputs. The full-screen callbacks have
     * empty bodies, so customView and fullscreenContainer are never assigned here.
     */
    public class FlowerMallWebChromeClient extends WebChromeClient {

        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size frame as the view shown while a video loads.
            FrameLayout frameLayout = new FrameLayout(FlowerMallView.this.getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // showed becomes true the first time progress is reported as exactly 10, and it is
            // never reset.
            if(newProgress==10){
                if(!showed){
                    showed=true;
                }
            }
            System.out.println("=========>onProgressChanged:"+newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            uploadMessage = uploadFile;
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            uploadMessage = uploadFile;
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored first, so the activity callback can answer it when the chooser returns.
            uploadMessageAboveL = filePathCallback;
            isCorpVideo=false;
            if(fileChooserParams!=null){
                try {
                    if(fileChooserParams.getAcceptTypes()!=null && fileChooserParams.getAcceptTypes().length>0){
                        if("image/*".equals(fileChooserParams.getAcceptTypes()[0])){
                            if(fileChooserParams.getAcceptTypes().length>1){
                                String[] sizeContent =fileChooserParams.getAcceptTypes()[1].split("/");
                                if(sizeContent.length>0){
                                    int Size = Integer.valueOf(sizeContent[1]);
                                }
                            }
                        }else if(fileChooserParams.getAcceptTypes().length>1){
                            if(!"hw/*".equals(fileChooserParams.getAcceptTypes()[1])){
                                boolean isHcVideo = "video/hc".equals(fileChooserParams.getAcceptTypes()[1]);
                            }
                        }else{
                            boolean isVideo = "video/*".equals(fileChooserParams.getAcceptTypes()[0]);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // 打开文件选择，结果在 Activity 回调里交给网页
                mAttachActivity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_RESULT_CODE);
            }
              // Returning true tells WebView the app will answer filePathCallback. With null
              // params no chooser starts, yet true is still returned.
              return  true;
        }
    }

    /**
     * A black container that consumes every touch, so nothing beneath it reacts.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

}
