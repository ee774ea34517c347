/*
 * Bridges React Native JavaScript to native features: login and account flows, payments, media
 * picking and upload, date pickers, region lookups in a bundled city database, distance and
 * location, runtime permissions, IM conversation queries, push binding, barcode decoding and a few
 * system intents. Most methods either answer at once from SharedPreferencesUtils, ShareCookie or
 * an SDK, or start a screen on the current MainActivity and register an ActivityResultCallBack
 * that answers when the result returns. Per-call AtomicBoolean flags passed to invokeOnce keep
 * each JS callback from firing more than once. Some flows share module fields: third-party login
 * uses callback, third_type and thirdLoginOnce; sub-account choice parks a callback in callbackEq;
 * startActivity keeps promise; the range pickers write timeFormatStart and timeFormatEnd.
 */
package com.zalrafen.zalrafen.modules;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.location.PoiRegion;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.haibin.calendarview.CalendarView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.activitys.ActSmallLoginActivity;
import com.zalrafen.zalrafen.activitys.ActSweepQR;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.db.AssetsDatabaseManager;
import com.zalrafen.zalrafen.db.CityDBHelper;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.interfaces.HandlerCallback;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.interfaces.PermissionListener;
import com.zalrafen.zalrafen.model.Area;
import com.zalrafen.zalrafen.model.AuthModel;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.City;
import com.zalrafen.zalrafen.model.LocationBean;
import com.zalrafen.zalrafen.model.MicroLoginModel;
import com.zalrafen.zalrafen.model.PointBean;
import com.zalrafen.zalrafen.model.Province;
import com.zalrafen.zalrafen.model.PublicKeyModel;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.model.SplashEntity;
import com.zalrafen.zalrafen.model.ThirdBindLoginBean;
import com.zalrafen.zalrafen.model.TimePickerEntity;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.WXChargeEntity;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.network.RSAUtils;
import com.zalrafen.zalrafen.services.LocService;
import com.zalrafen.zalrafen.utils.AppStoreUtils;
import com.zalrafen.zalrafen.utils.ArraysUtils;
import com.zalrafen.zalrafen.utils.BitmapUtil;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.FaceImageUtils;
import com.zalrafen.zalrafen.utils.FileUtils;
import com.zalrafen.zalrafen.utils.IMLoginHelper;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.PicCrop;
import com.zalrafen.zalrafen.utils.QRCodeUtil;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SignTools;
import com.zalrafen.zalrafen.utils.SignUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.SystemUnReadImMsgHelper;
import com.zalrafen.zalrafen.utils.TimeUtil;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.TouchIdUtils;
import com.zalrafen.zalrafen.utils.UrlUtils;
import com.zalrafen.zalrafen.utils.ViewUtil;
import com.zalrafen.zalrafen.views.DialogUtils;
import com.zalrafen.zalrafen.views.SplashScreen;
import com.zalrafen.zalrafen.views.timepick.TimePickDialog;
import com.zalrafen.zalrafen.views.timepick.TimePickDialog2;
import com.zalrafen.zalrafen.wxapi.WXChargeAPi;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.mob.tools.utils.UIHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * React Native module exposing biometric checks, a device id, local data refresh, runtime
 * permission flows and a location request to JS.
 *
 * Each getBaiDuLocation call builds its own LocService and listener, so concurrent calls
 * do not share state except the locationBean field and the stored preference.
 *
 * React Native bridge module that exposes location, permissions, key-value storage, a date-range
 * picker, QR scanning, third-party login and a few system intents to JavaScript.
 */
public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {
    /**
     * Shared Gson that turns the stored user into the JSON string sent to JS by the login methods;
     * loginSuccess replaces it with a fresh instance before parsing.
     */
    Gson gson = new Gson();
    /**
     * Preference store created in the constructor. Privacy consent (ISALLOWPERMSION), the cached
     * location, the cached app config and arbitrary JS key-value pairs all go through this one
     * instance.
     */
    private SharedPreferencesUtils tools;

    /**
     * Last location built by a location listener. Each success replaces it just before its JSON is
     * written to USER_LOCATION_INFO, so it always matches the latest saved entry.
     */
    private LocationBean locationBean = null;

    /**
     * Application context given by React Native; used for system services, the JS event emitter
     * and package queries, which need no activity.
     */
    private final ReactApplicationContext mContext;
    /**
     * Helper over the bundled city database. It stays null if setup in the constructor throws, and
     * every province, city and area method below reads it.
     */
    private CityDBHelper mMCityDBHelper;
    /**
     * Reset to 0 each time selectAndUploadImages starts.
     */
    private int uploadedCount = 0; // 添加计数器
    /**
     * Map keys that startActivity reads from the JS intent description; each present key sets the
     * matching part of the Intent.
     */
    private static final String ATTR_PACKAGE_NAME = "packageName";
    private static final String ATTR_CLASS_NAME = "className";
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_DATA = "data";
    private static final String ATTR_FLAGS = "flags";
    // 跳转到程序的其他界面的时附带的额外的数据的 KEY。
    private static final String TAG_EXTRA = "extra";

    // 地球半径（单位：千米）
    private static final double EARTH_RADIUS = 6371.0;
    /**
     * Request code for startActivity; its result callback ignores results that come back with any
     * other code.
     */
    private static final int REQUEST_CODE = 12;

    /**
     * JS callback of the pending third-party login. thirdLogin sets it, and handleMessage sets it
     * to null after the first successful invoke so later platform events cannot reach it.
     */
    private Callback callback;
    /**
     * Dialog of orderPointTimeChoose. Confirm dismisses it and sets it to null; the close button
     * only dismisses it.
     */
    private Dialog mDateDialog;
    /**
     * Chosen range end and start as text. Both orderPointTimeChoose and showFilterDate reset and
     * write these same fields when they open and when the user picks days.
     */
    String timeFormatEnd;
    String timeFormatStart;


    /**
     * Opens the city database once per module: initManager is called before getManager so the
     * manager exists, and citydatabase.db is opened before CityDBHelper is created on top of it.
     */
    public NativeApi(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.mContext = reactApplicationContext;

        try {
            tools = new SharedPreferencesUtils();
            AssetsDatabaseManager.initManager(reactApplicationContext);
            AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
            mg.getDatabase("citydatabase.db");
            mMCityDBHelper = new CityDBHelper(reactApplicationContext);
        } catch (Exception e) {
            // A failure is only printed, so the module still registers with React Native and the
            // region methods later run with whatever fields were set before the exception.
            e.printStackTrace();
        }

    }

    /**
     * 显示loding
     */
    @ReactMethod
    public void showHud() {
        // Asks the shared main handler to show the loading indicator with message what = 105; when
        // no handler is registered the request is silently dropped.
        Handler mHandler = ReactManagerUtils.getInstance().getHandler();
        Message msg = new Message();
        msg.what = 105;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 关闭hud
     */
    @ReactMethod
    public void hiddenHud() {
        // Counterpart of showHud: message what = 106 to the same shared handler, dropped when
        // there is none.
        Handler mHandler = ReactManagerUtils.getInstance().getHandler();
        Message msg = new Message();
        msg.what = 106;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }


    // Method to handle the request from React Native to show a message
    @ReactMethod
    public void showAutoHideTip(String message) {
        // 提示框会根据文字长度自动消失
        ToastUtil.showMessage(message);
    }

    /**
     * 获取app版本信息 提交给后台用
     *
     * @param callback callback
     */
    @ReactMethod
    public void getAppInfoAndDeviceInfo(Callback callback) {

        // Answers one map with deviceName, a fixed systemVersion label and appVersion.
        WritableMap map = new WritableNativeMap();
        // Device name is brand and OS release joined by a space, e.g. brand "acme" on release 13
        // gives "acme 13".
        String deviceInfo = Build.BRAND + " " + Build.VERSION.RELEASE;
        map.putString("deviceName", deviceInfo);
        map.putString("systemVersion", "安卓");
        try {
            // A failed version lookup is reported as 未知 instead of failing the whole call.
            map.putString("appVersion", SystemInfomationUtils.getCurVersionName());
        } catch (Exception e) {
            map.putString("appVersion", "未知");
        }
        callback.invoke(map);
    }

    /**
     * 获取 App API 请求错误日志，包裹推送统计信息
     *
     * @param callback
     */
    @ReactMethod
    public void getAppAPIRequestErrorLog(Callback callback) {
        // Answers the raw PUSH_RECORD string as stored; clearAppAPIRequestErrorLog empties it
        // through ShareCookie.
        SharedPreferencesUtils utils = new SharedPreferencesUtils();
        callback.invoke(utils.getString("PUSH_RECORD"));
    }

    /**
     * 清除 App API 请求错误日志，包裹推送统计信息
     */
    @ReactMethod
    public void clearAppAPIRequestErrorLog() {
        // Clears the record that getAppAPIRequestErrorLog reads.
        ShareCookie.cleanPushRecord();
    }

    /**
     * 播放测试语音
     *
     * @param callback
     */
    @ReactMethod
    public void testAudioPlay(Callback callback) {
        // 播放语音
        MainApplication.getInstance().speackTestVoice();
        // The test voice is started first; the answer only reports the current music volume and
        // does not wait for playback.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        WritableMap map = new WritableNativeMap();
        int systemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        DecimalFormat df = new DecimalFormat("0.00"); // 设置结果只保留两位小数
        // Volume is current over maximum of the music stream as a two-decimal string, e.g. 9 of 15
        // gives 0.6, sent as "0.60".
        map.putString("volume", df.format((float) currentVolume / (float) systemVolume));
        callback.invoke(map);
    }


    /**
     * 获取当前登陆状态
     *
     * @param callback 回调
     */
    @ReactMethod
    public void getLoginState(Callback callback) {
        // Logged out answers (false, null). Logged in answers (true, user JSON) and then asks
        // IMLoginHelper to make sure the IM session is up, without waiting for it.
        UserBean userinfo = ShareCookie.getUserInfo();
        if (userinfo == null) {
            callback.invoke(false, null);
        } else {
            callback.invoke(true, gson.toJson(userinfo));
            IMLoginHelper.ensureIMLoggedIn((Runnable) null);
        }
    }


    /**
     * One-shot guard for the pending third-party login answer; thirdLogin sets it back to false at
     * the start of each attempt so handleMessage can answer that attempt once.
     */
    private final AtomicBoolean thirdLoginOnce = new AtomicBoolean(false);
    // 安全 invoke（顶层通用）
    private static boolean invokeOnce(AtomicBoolean once, Callback cb, Object... args) {
        // A null callback returns false without taking the flag, so the flag stays free for a
        // later call with a real callback.
        if (cb == null) return false;
        // compareAndSet lets only the first caller through, even when success and failure paths
        // race on different threads; later callers get false and nothing is invoked.
        if (!once.compareAndSet(false, true)) return false; // 已调用过
        try {
            // The varargs array becomes the JS argument list, so invokeOnce(once, cb, true, map)
            // reaches JS as (true, map).
            cb.invoke(args);
            return true;
        } catch (Throwable t) {
            // The flag stays set after a failed invoke, so no retry through invokeOnce can reach
            // this callback again.
            Log.e("InvokeOnce", "callback.invoke 调用异常: " + t.getMessage(), t);
            return false;
        }
    }

    /**
     * Platform code of the pending third-party login, "1", "2" or "3"; handleMessage uses it to
     * decide where the reported uid comes from.
     */
    private String third_type = "";

    /**
     * Receives the outcome that mListener packed into a Message: obj is the Platform, arg1 is 1
     * for complete, 2 for error and 3 for cancel.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Platform plat = (Platform) msg.obj;
        PlatformDb db = plat.getDb();
        SharedPreferencesUtils plist = new SharedPreferencesUtils();
        switch (msg.arg1) {
            case 1: { // 成功
                String thid_uid = null;
                // The reported uid depends on third_type: "1" and "3" use the token stored in the
                // platform database, "2" its unionid field; any other value leaves the uid null.
                switch (third_type) {
                    case "1": {
                        thid_uid = db.getToken();
                    }
                    break;
                    case "2": {
                        thid_uid = db.get("unionid");
                    }
                    break;
                    case "3": {
                        thid_uid = db.getToken();
                    }
                }
                // A null callback means the attempt was already answered or no thirdLogin is
                // pending, so the result is dropped.
                if (callback != null) {
                    WritableMap map = new WritableNativeMap();
                    map.putString("userImagePath", db.getUserIcon());
                    map.putString("userName", db.getUserName());
                    map.putString("third_type", third_type);
                    map.putString("third_uid", thid_uid);
                    // device_token and device_id both carry the same getIMEI value; device_type is
                    // fixed to "0".
                    map.putString("device_token", SystemInfomationUtils.getIMEI());
                    SoftInfo softInfo = plist.getSoftInfo();
                    // Push registration id and alias are added only when the stored SoftInfo has
                    // non-empty values, so JS must treat both keys as optional.
                    if (!TextUtils.isEmpty(softInfo.getRegisterId())) {
                        map.putString("registration_id", softInfo.getRegisterId());
                    }
                    if (!TextUtils.isEmpty(softInfo.getAlias())) {
                        map.putString("alias_name", softInfo.getAlias());
                    }
                    map.putString("device_id", SystemInfomationUtils.getIMEI());
                    map.putString("device_type", "0");
                    // Only a successful invoke clears the field; the one-shot flag already blocks
                    // any repeat, and clearing also lets the early null check skip later events.
                    if (invokeOnce(thirdLoginOnce, callback, true, map)) {
                        callback = null;
                    }
                }
            }
            break;
            case 2: {
                if (callback != null) {
                    if (invokeOnce(thirdLoginOnce, callback, false, "登录认证失败【102]")) {
                        callback = null;
                    }
                }
            }
            break;
            case 3: {
                if (callback != null) {
                    if (invokeOnce(thirdLoginOnce, callback, false, "登录认证取消")) {
                        callback = null;
                    }
                }
            }
            break;
        }
        return false;
    }


    /**
     * Every platform outcome is packed into a Message (arg1 = outcome, arg2 = action, obj =
     * platform) and sent through UIHandler to handleMessage, which does all the answering.
     */
    PlatformActionListener mListener = new PlatformActionListener() {
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = plat;
            UIHandler.sendMessage(msg, NativeApi.this::handleMessage);
        }

        public void onError(Platform plat, int action, Throwable t) {
            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = plat;

            UIHandler.sendMessage(msg, NativeApi.this::handleMessage);
        }

        public void onCancel(Platform plat, int action) {
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = plat;
            UIHandler.sendMessage(msg, NativeApi.this::handleMessage);
        }
    };


    /**
     * Promise of the most recent startActivity call, resolved from its activity result callback.
     */
    Promise promise;
    /**
     * Login callback parked while the user must pick a sub-account; selectAccountLogin takes it,
     * clears this field and answers it after the chosen account logs in.
     */
    Callback callbackEq = null;

    /**
     * 获取登录信息，未登录时拉起登录
     *
     * @param callback 回调
     */
    @ReactMethod
    public void getLoginfo(Callback callback) {
        // One flag shared by every branch below, so whichever login outcome arrives first answers
        // JS.
        final AtomicBoolean once = new AtomicBoolean(false);
        UserBean userinfo = ShareCookie.getUserInfo();
        // Only a logged-out user starts a login UI; a logged-in user is answered at once in the
        // else branch.
        if (userinfo == null) {

            CommonAction.toAliAuthLogin(new com.zalrafen.zalrafen.interfaces.Callback() {
                @Override
                public void call(Object[] args) {
                    // Anything other than a LoginResultType as the first argument is ignored,
                    // leaving the JS callback unanswered for that call.
                    if (args == null || args.length <= 0 || !(args[0] instanceof CommonAction.LoginResultType)) {
                        return;
                    }
                    CommonAction.LoginResultType result = (CommonAction.LoginResultType) args[0];

                    switch (result) {
                        case SUCCESS:
                        case WECHAT_SUCCESS:
                        case PASSWORD_SUCCESS:
                        case VERIFICATION_CODE_SUCCESS:
                        case THIRD_SUCCESS:
                            // Every success kind answers with the user now held in ShareCookie,
                            // read back after the login flow finished.
                            invokeOnce(once, callback, true, gson.toJson(ShareCookie.getUserInfo()));
                            break;
                        case NEED_BIND:
                            invokeOnce(once, callback, false, "需要绑定账号");
                            break;
                        case FAILURE:
                        case WECHAT_FAILURE:
                        case PASSWORD_FAILURE:
                        case VERIFICATION_CODE_FAILURE:
                        case THIRD_FAILURE:
                            invokeOnce(once, callback, false, "登录失败");
                            break;
                        case CANCEL:
                        case WECHAT_CANCEL:
                        case THIRD_CANCEL:
                            invokeOnce(once, callback, false, "用户取消登录");
                            break;
                        case NEED_SUBACCOUNT:
                            // No answer yet: the callback is parked in callbackEq, without
                            // touching the once flag, and selectAccountLogin answers it after the
                            // user picks an account.
                            callbackEq = callback;
                            break;
                        case SWITCH:
                        // These results switch to the native small-login screen under request code
                        // 117 and answer from its activity result.
                        case USE_NATIVE_LOGIN: {
                            final MainActivity mActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
                            Intent intent = new Intent(mActivity, ActSmallLoginActivity.class);
                            // The screen is started only when it is not already in front, but the
                            // result callback is registered either way, so an open screen still
                            // answers this call.
                            if (!CommonAction.isActivityForeground(mActivity, ActSmallLoginActivity.class.getName())) {
                                mActivity.startActivityForResult(intent, 117);
                                mActivity.overridePendingTransition(com.zalrafen.zalrafen.R.anim.act_in, com.zalrafen.zalrafen.R.anim.act_out);
                            }
                            mActivity.setActivityResultCallBack(new ActivityResultCallBack() {
                                @Override
                                public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                                    // Only request 117 is handled. Result 118 is success, 119
                                    // needs binding, 121 and 122 give their own messages, 116 is a
                                    // cancel, 123 parks the callback for selectAccountLogin, and
                                    // any other code is a plain failure.
                                    if (requestCode == 117) {
                                        if (resultCode == 118) {
                                            invokeOnce(once, callback, true, gson.toJson(ShareCookie.getUserInfo()));
                                        } else if (resultCode == 119) {
                                            invokeOnce(once, callback, false, "需要绑定账号");
                                        } else if(resultCode == 121) {
                                            invokeOnce(once, callback, false, "异常登录");
                                        }else if(resultCode == 122) {
                                            invokeOnce(once, callback, false, "密码异常");
                                        } else if (resultCode == 116) {
                                            invokeOnce(once, callback, false, "用户取消登录");
                                        } else if (resultCode == 123) {
                                            callbackEq = callback;
                                        } else {
                                            invokeOnce(once, callback, false, "登录失败");
                                        }
                                    }
                                }
                            });
                        }
                        break;
                        default:
                            // 处理未知登录结果
                            invokeOnce(once, callback, false, "未知登录结果");
                            break;
                    }
                }
            });
        } else {
            // Already logged in: answers the stored user and, as in getLoginState, asks
            // IMLoginHelper to restore the IM session without waiting.
            invokeOnce(once, callback, true, gson.toJson(userinfo));
            IMLoginHelper.ensureIMLoggedIn((Runnable) null);
        }
    }

    @ReactMethod
    public void imageToBase64(final String sourcePath, final Callback callback) {
        final AtomicBoolean once = new AtomicBoolean(false);
        //启动异步任务，防止卡顿
        new AsyncTask<Void, Void, Void>() {
            // Filled in the background and read in onPostExecute; null or empty means the encoding
            // failed.
            public String imgStr;
            String imagePath = "";

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // An empty path answers failure at once; onPostExecute then finds imgStr
                    // empty, and its own failure invoke is swallowed by the once flag.
                    if (TextUtils.isEmpty(sourcePath)) {
                        invokeOnce(once, callback, false, "异常错误");
                        return null;
                    }

                    // 45 is the length of the content-provider prefix, and the rest begins with a
                    // slash, so ".../provider/root/storage/x.jpg" becomes "/storage/x.jpg". The
                    // cut assumes the prefix starts the string.
                    if (sourcePath.contains("content://com.zalrafen.zalrafen.provider/root")) {
                        imagePath = sourcePath.substring(45, sourcePath.length());
                    } else {
                        if (sourcePath.contains("file:///data/user/0/com.zalrafen.zalrafen/cache/")) {
                            String currentActivityCache = String.valueOf(NativeApi.this.getActivity().getCacheDir());
                            // 48 is the length of the cache prefix, so the remainder is a name
                            // relative to the cache directory. For example, ".../cache/a.jpg"
                            // becomes cacheDir + "/a.jpg".
                            imagePath = currentActivityCache + "/" + sourcePath.substring(48, sourcePath.length());
                        }
                    }
                    // A source matching neither prefix is resolved through
                    // UrlUtils.getRealFilePath.
                    if (TextUtils.isEmpty(imagePath)) {
                        imagePath = UrlUtils.getRealFilePath(NativeApi.this.getActivity(), Uri.parse(sourcePath));
                    }

                    File file = new File(imagePath);
                    // A missing file is logged and leaves imgStr empty, which onPostExecute
                    // answers as failure.
                    if (!file.exists()) {
                        LogUtils.i("图片不存在:" + Environment.getExternalStorageDirectory() + ",imgPath:" + imagePath);
                        imgStr = "";
                    } else {
                        imgStr = BitmapUtil.imgToBase64(imagePath);
                    }
                } catch (Exception e) {
                    // An exception answers failure here; the later failure invoke in onPostExecute
                    // is then a no-op.
                    invokeOnce(once, callback, false, "异常错误");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // Success sends a JSON string of the form {"data": base64}, not a native map, so
                // JS has to parse it.
                if (!TextUtils.isEmpty(imgStr)) {
                    JSONObject json = new JSONObject();
                    json.put("data", imgStr);
                    invokeOnce(once, callback, true, json.toJSONString());
                    LogUtils.i(json.toJSONString());
                } else {
                    invokeOnce(once, callback, false, "异常错误");
                }
            }
        }.execute();
    }


    /**
     * 将手机本地视频转内存缩略图（Base64），不落盘，后台线程执行
     *
     * @param videoPath 可为 content:// 或 file:// 或 /storage/... 绝对路径
     * @param callback  回调 (success, base64 或错误信息)
     */
    @ReactMethod
    public void videoToBase64(String videoPath, Callback callback) {
        // Decodes one frame on an AsyncTask and answers (true, Base64 JPEG) or (false, message);
        // every failure inside becomes an empty string first.
        final AtomicBoolean once = new AtomicBoolean(false); // 幂等标记
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MediaMetadataRetriever retriever = null;
                try {
                    if (TextUtils.isEmpty(videoPath)) return "";
                    // The current activity is preferred as the context for resolving URIs; the
                    // application context stands in when no activity exists.
                    ContextWrapper ctx = NativeApi.this.getCurrentActivity();
                    if (ctx == null) ctx = NativeApi.this.getReactApplicationContext();
                    retriever = new MediaMetadataRetriever();

                    // 兼容 content:// 与绝对/ file://
                    if (videoPath.startsWith("content://")) {
                        retriever.setDataSource(ctx, Uri.parse(videoPath));
                    } else {
                        String path = videoPath;
                        if (path.startsWith("file://")) {
                            path = path.replace("file://", "");
                        }
                        // When the plain path is empty or missing, UrlUtils.getRealFilePath gets
                        // one more try on the original string before giving up with an empty
                        // result.
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            // 再兜底解析真实路径
                            String real = UrlUtils.getRealFilePath(ctx, Uri.parse(videoPath));
                            if (!TextUtils.isEmpty(real) && new File(real).exists()) {
                                path = real;
                            } else {
                                return "";
                            }
                        }
                        retriever.setDataSource(path);
                    }

                    // 优先拿关键帧，速度快；若需要更精确可用 OPTION_CLOSEST
                    Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // No frame gives an empty string, which onPostExecute turns into the failure
                    // answer.
                    if (bitmap == null) return "";

                    // 可选：等比缩放到最大边 512，控制内存/流量
                    int max = 512;
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    if (w > max || h > max) {
                        // The scale keeps the aspect ratio and fits the longer side to 512:
                        // 1920×1080 gives r = 512/1920, so 512×288. Each side is at least 1 pixel,
                        // and smaller frames keep their size.
                        float r = Math.min(max / (float) w, max / (float) h);
                        int nw = Math.max(1, Math.round(w * r));
                        int nh = Math.max(1, Math.round(h * r));
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
                        // The source bitmap is recycled only when createScaledBitmap returned a
                        // different object, so the kept bitmap is never recycled early.
                        if (scaled != bitmap) bitmap.recycle();
                        bitmap = scaled;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 80, then Base64 with NO_WRAP so the string carries no line
                    // breaks.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    bitmap.recycle();
                    return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                } catch (Exception e) {
                    Log.e("NativeApi", "videoToBase64 error: " + e.getMessage(), e);
                    return "";
                } finally {
                    // The retriever is released on every path, including early returns, and a
                    // failure while releasing is ignored.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty result of any kind, from a missing path to an exception, answers
                // (false, "异常错误").
                if (!TextUtils.isEmpty(result)) {
                    invokeOnce(once, callback, true, result);
                } else {
                    invokeOnce(once, callback, false, "异常错误");
                }
            }
        }.execute();
    }


    /**
     * @param phone            手机
     * @param callback 回调
     */
    @ReactMethod
    public void geetestVerify(String phone, final Callback callback) {
        // Same as geetestVerifyWithMobile with sign "1".
        geetestVerifyWithMobile(phone, "1",callback);
    }


    /**
     * @param phone            手机
     * @param sign            注册登陆标志位
     * @param callback 回调
     */
    @ReactMethod
    public void geetestVerifyWithMobile(String phone, String sign, final Callback callback) {
        final AtomicBoolean once = new AtomicBoolean(false);
        // Message what = 100 carries the mobile number and the sign under "type" in its Bundle;
        // without a shared handler nothing is sent, but the callback below is still registered.
        if (ReactManagerUtils.getInstance().getHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", phone);
            bundle.putString("type",sign);
            Message message = new Message();
            message.what = 100;
            message.setData(bundle);
            ReactManagerUtils.getInstance().getHandler().sendMessage(message);
        }

        // MainActivity reports the verification through this HandlerCallback: success answers
        // {status "1", code_auth}, failure {status "0", msg}. The answer is one map argument, not
        // a status pair.
        ReactManagerUtils.getInstance().getmCurrentActivity().setOnHandlerCallback(new HandlerCallback() {
            @Override
            public void handlerCallback(boolean bln, String code) {
                WritableMap map = new WritableNativeMap();
                if (bln) {
                    map.putString("status", "1");
                    map.putString("code_auth", code);
                } else {
                    map.putString("status", "0");
                    map.putString("msg", code);
                }
                invokeOnce(once, callback, map);
            }
        });
    }


    @ReactMethod
    public void toWeChatMiniProgram(String appId, String miniPath) {
        // Passes the app id and page path straight to CommonAction with the current activity.
        CommonAction.toWeChatMiniProgram(getActivity(), appId, miniPath);
    }


    /**
     * 获取APP版本
     *
     * @param callback 回调
     */
    @ReactMethod
    public void getVersionName(Callback callback) {
        // Answers the version name only; getAppInfoAndDeviceInfo adds device details.
        callback.invoke(SystemInfomationUtils.getCurVersionName());
    }


    /**
     * 支付
     *
     * @param orderInfo orderInfo
     * @param callback  回调
     */
    @ReactMethod
    public void alipay(String orderInfo, final Callback callback) {
        final MainActivity currentActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (currentActivity != null) {
            // Replaces the activity's HandlerCallback with an empty one before paying, so a
            // listener set earlier by geetestVerifyWithMobile no longer receives results.
            currentActivity.setOnHandlerCallback(new HandlerCallback() {
                @Override
                public void handlerCallback(boolean bln, String code) {

                }
            });
            pay(orderInfo, currentActivity);
        }
    }

    /**
     * PayTask.pay blocks until the payment screen closes, so it runs on a new thread; the raw
     * result string goes to the shared handler as message what = 1 with the string as obj.
     */
    private void pay(final String payInfo, final Activity mainActivity) {
        final Handler handler = ReactManagerUtils.getInstance().getHandler();
        final Runnable mRunnable = new Runnable() {
            public void run() {
                PayTask payTask = new PayTask(mainActivity);
                String exResult = payTask.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = exResult;
                // Without a shared handler the payment result is dropped.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(mRunnable);
        payThread.start();
    }


    /**
     * 微信请求支付
     *
     * @param requestParameter
     * @param callback
     */
    @ReactMethod
    public void wxpay(ReadableMap requestParameter, final Callback callback) {
        final AtomicBoolean once = new AtomicBoolean(false);

        // A null request or no usable WeChat client answers (false, {}) right away.
        if (requestParameter == null || !SystemInfomationUtils.isWxAppInstalledAndSupported(mContext)) {
            invokeOnce(once, callback, false, new WritableNativeMap());
            return;
        }
        MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (activity == null) {
            invokeOnce(once, callback, false, new WritableNativeMap());
            return;
        }
        WXChargeEntity wxChargeEntity = new WXChargeEntity();
        // Each pay field must be a string in the JS map, because every value is cast to String.
        HashMap<String, Object> hashMap = requestParameter.toHashMap();
        wxChargeEntity.setAppid((String) hashMap.get("appid"));
        wxChargeEntity.setNoncestr((String) hashMap.get("noncestr"));
        wxChargeEntity.setPackage_str((String) hashMap.get("package_str"));
        wxChargeEntity.setPartnerid((String) hashMap.get("partnerid"));
        wxChargeEntity.setPrepayid((String) hashMap.get("prepayid"));
        wxChargeEntity.setSign((String) hashMap.get("sign"));
        wxChargeEntity.setTimestamp((String) hashMap.get("timestamp"));

        // isWXAppInstalled is checked again on the API object; this branch only shows a toast and
        // returns without answering the callback.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
            return;
        }
        PayReq request = new PayReq();
        request.appId = wxChargeEntity.getAppid();
        request.partnerId = wxChargeEntity.getPartnerid();
        request.prepayId = wxChargeEntity.getPrepayid();
        request.packageValue = wxChargeEntity.getPackage_str();
        request.nonceStr = wxChargeEntity.getNoncestr();
        request.timeStamp = wxChargeEntity.getTimestamp();
        request.sign = wxChargeEntity.getSign();
        // WXEntryActivity sends the pay request and hands WeChat's answer back as result RES
        CommonAction.toWxCharge(activity, new Gson().fromJson(new Gson().toJson(wxChargeEntity), WXPayResult.class));

        // WXChargeAPi reads the activity result and calls success or fail; success answers (true,
        // {code: "0"}) and fail answers (false, {}), both once.
        activity.setActivityResultCallBack(((mainActivity, requestCode, resultCode, data) -> {
            WXChargeAPi.onActivityResult(requestCode, resultCode, data, mainActivity, new WXChargeAPi.ChargeListener() {
                @Override
                public void success() {
                    WritableMap map = new WritableNativeMap();
                    map.putString("code", "0");
                    invokeOnce(once, callback, true, map);
                }

                @Override
                public void fail() {
                    invokeOnce(once, callback, false, new WritableNativeMap());
                }
            });
        }));
    }

    /**
     * 修改用户头像
     *
     * @param avatar 头像url
     */
    @ReactMethod
    public void updateAvatar(String avatar) {
        // Reads, changes and saves the stored user, so later login answers carry the new avatar;
        // it needs a stored user.
        UserBean userBean = ShareCookie.getUserInfo();
        userBean.setAvatar(avatar);
        ShareCookie.saveUserInfo(userBean);
    }

    /**
     * app当前是否通过通知启动的
     */
    @ReactMethod
    public void getLaunchedByNotificationState(Callback callback) {
        // Always answers false.
        callback.invoke(false);
    }

    /**
     * 获取公司用户设置的权限组
     */
    @ReactMethod
    public void getRule(final Callback callback) {
        // Fetches the rule list and answers true or false once; the stored values feed
        // saasRuleById and getSaasUserType.
        final AtomicBoolean once = new AtomicBoolean(false);

        HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/common/getRule"), new HttpParams(), new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object object) {
                MicroLoginModel body = (MicroLoginModel) object;
                // Only status "200" with data counts as success; the whole rule list is stored as
                // JSON under rule_list.
                if (body.getData() != null && "200".equals(body.getStatus())) {
                    SharedPreferencesUtils spu = new SharedPreferencesUtils();
                    Gson gson = new Gson();
                    // is_tourist and is_close are then copied into their own keys; the casts
                    // expect Gson to have decoded rule_list as a LinkedTreeMap of strings.
                    spu.putString("rule_list", gson.toJson(body.getData().getRule_list()));

                    //是否是游客
                    spu.putString("is_tourist", (String) ((LinkedTreeMap) body.getData().getRule_list()).get("is_tourist"));
                    //是否不限制
                    spu.putString("is_close_micro", (String) ((LinkedTreeMap) body.getData().getRule_list()).get("is_close"));

                    invokeOnce(once, callback, true);
                } else {
                    invokeOnce(once, callback, false);
                }
            }

            @Override
            public void onHttpFailure(Exception e, String err) {
                invokeOnce(once, callback, false);
            }
        }, MicroLoginModel.class);
    }

    /**
     * @param ruleShortName 规则标识
     * @param callback      返回格式:{"isClose":"ruleShortName值是否不限制","hasPermission":"ruleShortName值是否有足够权限"}
     */
    @ReactMethod
    public void saasRuleById(String ruleShortName, Callback callback) {
        // An empty rule name means the tourist check.
        if ("".equals(ruleShortName)) {
            ruleShortName = "is_tourist";//默认判断是否为游客
        }
        // isClose defaults to "0" and takes the stored is_close_micro when present.
        String isClose = "0";
        boolean hasPermission = false;
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        String rule_list = spu.getString("rule_list");
        String close = spu.getString("is_close_micro");
        if (!TextUtils.isEmpty(close)) {
            isClose = close;
        }
        try {
            // Parses the rule_list saved by getRule; any exception while parsing or reading
            // answers an empty array.
            JSONObject jsonObject = JSON.parseObject(rule_list);
            WritableMap map = new WritableNativeMap();
            // A rule missing from the list also answers an empty array rather than a map, so JS
            // must check the shape of the answer.
            if (jsonObject.containsKey(ruleShortName)) {
                // For is_tourist, "0" means not a tourist and so grants permission; every other
                // rule grants it only on "1". E.g. {"is_tourist":"0"} gives hasPermission true.
                if ("is_tourist".equals(ruleShortName)) {
                    //"0":true,"1":false是游客
                    hasPermission = ("0".equals(jsonObject.getString(ruleShortName)));
                } else {
                    hasPermission = ("1".equals(jsonObject.getString(ruleShortName)));
                }

                map.putString("isClose", isClose);
                map.putBoolean("hasPermission", hasPermission);
                callback.invoke(map);
            } else {
                WritableArray array = new WritableNativeArray();
                callback.invoke(array);
            }
        } catch (Exception e) {
            WritableArray array = new WritableNativeArray();
            callback.invoke(array);
            e.printStackTrace();
        }
    }

    /**
     * 用户类型
     * 判断是否是游客
     */
    @ReactMethod
    public void getSaasUserType(Callback callback) {
        // Reads the two flags saved by getRule, each defaulting to "0"; hasPermission is true
        // exactly when is_tourist is "0".
        String isClose = "0";
        String isTourist = "0";
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        String is_tourist = spu.getString("is_tourist");
        if (!TextUtils.isEmpty(is_tourist)) {
            isTourist = is_tourist;
        }
        String close = spu.getString("is_close_micro");
        if (!TextUtils.isEmpty(close)) {
            isClose = close;
        }
        WritableMap map = new WritableNativeMap();
        map.putString("isClose", isClose);
        map.putBoolean("hasPermission", ("0".equals(isTourist)));
        callback.invoke(map);
    }

    @ReactMethod
    public void saveFileToAlbum(String filePath) {
        // Delegates with isClose false.
        saveFileToAlbum1(filePath, false);
    }

    @ReactMethod
    public void saveFileToAlbum1(String filePath, boolean isClose) {
        // Without a current activity the call does nothing.
        if (null != getActivity()) {
            String result = "";
            // Same two prefix rewrites as imageToBase64: cutting 45 characters leaves an absolute
            // path, and cutting 48 re-roots the name under this activity's cache directory.
            if (filePath.contains("content://com.zalrafen.zalrafen.provider/root")) {
                result = filePath.substring(45, filePath.length());
            } else if (filePath.contains("file:///data/user/0/com.zalrafen.zalrafen/cache/")) {
                // 48 is the length of the cache-directory prefix. The remaining file name is
                // re-rooted under this activity's own cache directory.
                String item = filePath.substring(48, filePath.length());
                result = getActivity().getCacheDir() + "/" + item;
            }

            final String url;

            // Anything matching neither prefix is resolved through UrlUtils.getRealFilePath.
            if (TextUtils.isEmpty(result)) {
                url = UrlUtils.getRealFilePath(getActivity(), Uri.parse(filePath));
            } else {
                url = result;
            }

            // The album save runs on the UI thread with the resolved path.
            getActivity().runOnUiThread(() -> {
                CommonAction.saveFileToAlbum(getActivity(), url, isClose);
            });
        }
    }

    @ReactMethod
    public void savePictureToAlbum(String imgUrl) {
        saveFileToAlbum1(imgUrl, false);
    }

    /**
     * 压缩图片并上传图片
     *
     * @param files
     * @param callback
     */
    @ReactMethod
    public void uploadPhotos(ReadableArray files, final Callback callback) {
        // Resolves every picked URL to a file path and hands the list to compressImage; JS gets
        // one answer.
        final AtomicBoolean once = new AtomicBoolean(false);

        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // Empty input answers an empty array at once.
        if (files == null || files.size() == 0) {
            invokeOnce(once, callback, new WritableNativeArray());
            return;
        }
        int size = files.size();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ReadableMap map = files.getMap(i);
            String filePath = map.getString("url");
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.startsWith("file://")) {
                    try {
                        URI uri = new URI(filePath);
                        filePath = uri.getPath();
                    } catch (URISyntaxException e) {
                        String[] split = filePath.split("file://");
                        filePath = split[1];
                    }
                } else if (filePath.startsWith("content://")) {
                    try {
                        filePath = getRealPathFromUri(getActivity(), Uri.parse(filePath));
                    } catch (Exception e) {
                        Log.e("NativeApi", "uploadPhotos getRealPathFromUri failed: " + e.getMessage());
                        filePath = null;
                    }
                }
                if (!TextUtils.isEmpty(filePath)) {
                    images.add(filePath);
                }
            }
        }
        // If no entry yields a path, JS gets an empty array instead of an upload result.
        if (images.isEmpty()) {
            invokeOnce(once, callback, new WritableNativeArray());
            return;
        }
        // CommonAction compresses and uploads; whatever arguments it calls back with pass
        // unchanged to JS, once.
        CommonAction.compressImage(activity, images, new Callback() {
            @Override
            public void invoke(Object... objects) {
                invokeOnce(once, callback, objects);
            }
        });
    }

    /**
     * 压缩图片并上传图片
     *
     * @param files
     * @param callback
     */
    @ReactMethod
    public void uploadPhotosForType(ReadableArray files, String fileType, boolean isFax, final Callback callback) {
        // Like uploadPhotos, but fileType and isFax go on to compressImage.
        final AtomicBoolean once = new AtomicBoolean(false);

        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // Empty input returns here without answering the callback.
        if (files == null || files.size() == 0) {
            return;
        }
        int size = files.size();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ReadableMap map = files.getMap(i);
            String filePath = map.getString("url");
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.startsWith("file://")) {
                    String[] split = filePath.split("file://");
                    filePath = split[1];
                } else if (filePath.startsWith("content://")) {
                    filePath = getRealPathFromUri(getActivity(), Uri.parse(filePath));
                }
                images.add(filePath);
            }
        }
        CommonAction.compressImage(activity, images, fileType, isFax, new Callback() {
            @Override
            public void invoke(Object... objects) {
                invokeOnce(once, callback, objects);
            }
        });
    }

    /**
     * 压缩图片并上传图片
     *
     * @param files
     * @param callback
     */
    @ReactMethod
    public void uploadPhotosMiro(ReadableArray files, final Callback callback) {
        // Same path handling as uploadPhotosForType; compressMicroImage does the compression and
        // upload.
        final AtomicBoolean once = new AtomicBoolean(false);

        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (files == null || files.size() == 0) {
            return;
        }
        int size = files.size();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ReadableMap map = files.getMap(i);
            String filePath = map.getString("url");
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.startsWith("file://")) {
                    String[] split = filePath.split("file://");
                    filePath = split[1];
                } else if (filePath.startsWith("content://")) {
                    filePath = getRealPathFromUri(getActivity(), Uri.parse(filePath));
                }
                images.add(filePath);
            }
        }
        CommonAction.compressMicroImage(activity, images, new Callback() {
            @Override
            public void invoke(Object... objects) {
                invokeOnce(once, callback, objects);
            }
        });
    }

    /**
     * 压缩视频并上传视频
     *
     * @param videoPath
     * @param callback
     */
    @ReactMethod
    public void uploadVideo(String videoPath, final Callback callback) {
        final AtomicBoolean once = new AtomicBoolean(false);

        if (TextUtils.isEmpty(videoPath)) {
            // An empty path answers a single message string, not a status pair.
            invokeOnce(once, callback, "请重新选择视频文件");
            return;
        }
        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();

        if (videoPath.startsWith("file://")) {
            String[] split = videoPath.split("file://");
            videoPath = split[1];
        } else if (videoPath.startsWith("content://")) {
            videoPath = getRealPathFromUri(getActivity(), Uri.parse(videoPath));
        }
        // The compression result arguments pass to JS unchanged, once.
        CommonAction.compressVideo(activity, videoPath, new Callback() {
            @Override
            public void invoke(Object... objects) {
                invokeOnce(once, callback, objects);
            }
        });
    }

    /**
     * 压缩本地视频文件
     *
     * @param videoUrl local video file url
     */
    @ReactMethod
    public void compressLocalVideo(String videoUrl, boolean useLowQuality, Promise promise) {
        // Runs on its own thread; the promise is always resolved, never rejected, either with the
        // map from compressLocalVideoFile or with status false and a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WritableMap map = Arguments.createMap();
                try {
                    if (TextUtils.isEmpty(videoUrl)) {
                        map.putBoolean("status", false);
                        map.putString("msg", "视频地址无效");
                        promise.resolve(map);
                        return;
                    }
                    ContextWrapper context = getReactApplicationContext();
                    // The activity is preferred as context, with the application context
                    // otherwise; progress percentages reach JS as onVideoCompressProgress events
                    // while compression runs.
                    map = CommonAction.compressLocalVideoFile(getActivity()!=null?getActivity():context, videoUrl, useLowQuality, new CommonAction.VideoCompressProgressCallback() {
                        @Override
                        public void onProgress(int percent) {
                            WritableMap param = Arguments.createMap();
                            param.putInt("progress", percent);
                            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("onVideoCompressProgress", param);
                        }
                    });
                    promise.resolve(map);
                } catch (Exception e) {
                    map.putBoolean("status", false);
                    map.putString("msg", "视频压缩失败");
                    promise.resolve(map);
                }
            }
        }).start();
    }

    /**
     * @param maxSelectorCount 图片选择最大数量，传1为单张 其他为多张
     * @param compressType     压缩类型
     * @param callback         压缩结果回调
     */
    @ReactMethod
    public void selectAndUploadImages(int maxSelectorCount, String compressType, final Callback callback) {
        // Starts the picker and answers from its result; a cancel or empty pick answers nothing.
        uploadedCount = 0;
        final AtomicBoolean once = new AtomicBoolean(false);
        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // Opens the picker under request code 99 with an empty preselection; the fifth argument is
        // true only when one image may be picked.
        CommonAction.chooseImage(activity, new ArrayList(), maxSelectorCount, true, (maxSelectorCount == 1), 99);
        activity.setActivityResultCallBack(new ActivityResultCallBack() {
            @Override
            public void callBack(MainActivity mainActivity, int requestCode, int resultCode, Intent data) {
                //选择图片
                if (Activity.RESULT_OK == resultCode && requestCode == 99) {
                    // select_result holds the picked paths; compressImage receives the raw JS
                    // callback here, not the once guard.
                    ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
                    if (!ArraysUtils.isEmpty(imgs)) {
                        CommonAction.compressImage(activity, imgs, compressType, callback);
                    }
                }
            }
        });
    }

    /***
     * 有些文件不支持浏览，支持的文档类型 .doc .docx .xls .xlsx .ppt .pdf .pptx
     * @param fileUrl 文件地址
     * */
    @ReactMethod
    public void seeExtra(String fileUrl) {
        // Only the listed extensions are opened, by appending fileUrl unencoded as the src of an
        // online document viewer shown in the in-app web view; any other file shows a toast.
        if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx") || fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx") ||
                fileUrl.endsWith(".ppt") || fileUrl.endsWith(".pdf") || fileUrl.endsWith(".pptx")) {
            CommonAction.toWeb(getActivity(), "", "https://view.officeapps.live.com/op/view.aspx?src=" + fileUrl);
        } else {
            ToastUtil.showMessage("暂不支持浏览文件");
        }
    }

    /**
     * 下单选择配送时间
     *
     * @param map      日期传参  type, setTime:1,:0不限制(获取最大最小日期) minDate 最小日期 maxDate最大日期
     * @param callback status 0取消1确定 isTimer 是否选择的定时 dateString 日期字符串
     */
    @ReactMethod
    public void chooseOrderDate(ReadableMap map, final Callback callback) {
        // Shows the delivery picker; every path answers one map, and status "0" covers cancel, no
        // activity and errors.
        final AtomicBoolean once = new AtomicBoolean(false);
        try {
            MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
            if (activity != null) {
                TimePickDialog.LimitTime LimitTime = new TimePickDialog.LimitTime();
                // type is required: getInt throws when it is missing, and the outer catch answers
                // status "0".
                int type = map.getInt("type");
                int setTime = 0;
                // setTime is optional; a missing key leaves 0, and then no date limits are set at
                // all.
                try {
                    //是否设置时间
                    setTime = map.getInt("setTime");
                } catch (Exception e) {
                }
                if (setTime == 1) {
                    //是否限制配送时间
                    String maxDate = map.getString("maxDate");
                    String minDate = map.getString("minDate");

                    // notLimitHm is optional and defaults to 0.
                    int notLimitHm = 0;
                    try {
                        notLimitHm = map.getInt("notLimitHm");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LimitTime.setNotLimitHm(notLimitHm);
                    if (!TextUtils.isEmpty(maxDate)) {
                        // A limit date is split on "-" and needs at least three parts (year,
                        // month, day); fewer parts leave that limit unset, and a non-number part
                        // throws into the outer catch.
                        if (maxDate.contains("-")) {
                            String[] maxTime = maxDate.split("-");
                            if (maxTime != null && maxTime.length > 2) {
                                LimitTime.setMaxYear(Integer.parseInt(maxTime[0]));
                                LimitTime.setMaxMonth(Integer.parseInt(maxTime[1]));
                                LimitTime.setMaxDay(Integer.parseInt(maxTime[2]));
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(minDate)) {
                        if (minDate.contains("-")) {
                            String[] minTime = minDate.split("-");
                            if (minTime != null && minTime.length > 2) {
                                LimitTime.setMinYear(Integer.parseInt(minTime[0]));
                                LimitTime.setMinMonth(Integer.parseInt(minTime[1]));
                                LimitTime.setMinDay(Integer.parseInt(minTime[2]));
                            }
                        }
                    }
                }

                // One map collects either the picked values or the cancel status and goes to JS
                // once.
                final WritableMap writableMap = new WritableNativeMap();
                TimePickDialog2 timePickDialog = new TimePickDialog2(activity, type, LimitTime);
                timePickDialog.setOnTimeSelectListener(new TimePickDialog2.onTimeSelectListener() {

                    @Override
                    public void ok(TimePickerEntity date) {
                        writableMap.putString("delivery_date", date.getDelivery_date());
                        writableMap.putString("status", 1 + "");
                        // timeType picks the encoding: "default" gives istimer "0" with the select
                        // flag as delivery_time and the date alone; "interval" gives "2" and
                        // "timing" gives "1", both with the timing time appended to dateString.
                        // Other values leave only delivery_date and status.
                        switch (date.getTimeType()) {
                            case "default"://非定时送达
                                writableMap.putString("istimer", "0");
                                writableMap.putString("delivery_time", date.getSelectFlag());
                                writableMap.putString("dateString", date.getDelivery_date());
                                break;
                            case "interval":
                                writableMap.putString("istimer", "2");
                                writableMap.putString("delivery_time", date.getDelivery_timing_time());
                                writableMap.putString("dateString", date.getDelivery_date() + " " + date.getDelivery_timing_time());
                                break;
                            case "timing"://定时送达
                                writableMap.putString("istimer", "1");
                                writableMap.putString("delivery_time", date.getDelivery_timing_time());
                                writableMap.putString("dateString", date.getDelivery_date() + " " + date.getDelivery_timing_time());
                                break;
                        }
                        invokeOnce(once, callback, writableMap);
                    }

                    @Override
                    public void cancle() {
                        writableMap.putString("status", 0 + "");
                        invokeOnce(once, callback, writableMap);
                    }
                }).show();
            } else {
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("status", 0 + "");
                invokeOnce(once, callback, writableMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putString("status", 0 + "");
            invokeOnce(once, callback, writableMap);

        }
    }

    /**
     * 选择时间
     *
     * @param map      日期传参  type, setTime:1,:0不限制(获取最大最小日期) minDate 最小日期 maxDate最大日期
     * @param callback status 0取消1确定 isTimer 是否选择的定时 dateString 日期字符串
     */
    @ReactMethod
    public void chooseDate(ReadableMap map, final Callback callback) {
        // Same inputs and limit parsing as chooseOrderDate, but with TimePickDialog, whose result
        // has only a boolean timing flag.
        final AtomicBoolean once = new AtomicBoolean(false);
        try {
            MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
            if (null != activity) {
                TimePickDialog.LimitTime LimitTime = new TimePickDialog.LimitTime();
                int type = map.getInt("type");
                int setTime = 0;
                try {
                    //是否设置时间
                    setTime = map.getInt("setTime");
                } catch (Exception e) {
                }
                if (setTime == 1) {
                    //是否限制配送时间
                    String maxDate = map.getString("maxDate");
                    String minDate = map.getString("minDate");

                    int notLimitHm = 0;
                    try {
                        notLimitHm = map.getInt("notLimitHm");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LimitTime.setNotLimitHm(notLimitHm);
                    if (!TextUtils.isEmpty(maxDate)) {
                        if (maxDate.contains("-")) {
                            String[] maxTime = maxDate.split("-");
                            if (maxTime != null && maxTime.length > 2) {
                                LimitTime.setMaxYear(Integer.parseInt(maxTime[0]));
                                LimitTime.setMaxMonth(Integer.parseInt(maxTime[1]));
                                LimitTime.setMaxDay(Integer.parseInt(maxTime[2]));
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(minDate)) {
                        if (minDate.contains("-")) {
                            String[] minTime = minDate.split("-");
                            if (minTime != null && minTime.length > 2) {
                                LimitTime.setMinYear(Integer.parseInt(minTime[0]));
                                LimitTime.setMinMonth(Integer.parseInt(minTime[1]));
                                LimitTime.setMinDay(Integer.parseInt(minTime[2]));
                            }
                        }
                    }
                }

                final WritableMap writableMap = new WritableNativeMap();
                TimePickDialog timePickDialog = new TimePickDialog(activity, type, LimitTime);
                timePickDialog.setOnTimeSelectListener(new TimePickDialog.onTimeSelectListener() {
                    @Override
                    public void ok(TimePickerEntity date) {
                        writableMap.putString("status", 1 + "");
                        // isTiming drives all three fields: timing gives istimer "1", the timing
                        // time, and date plus time; otherwise "0", the select flag and the date
                        // alone.
                        writableMap.putString("istimer", date.isTiming() ? 1 + "" : 0 + "");
                        writableMap.putString("delivery_date", date.getDelivery_date());
                        writableMap.putString("delivery_time", date.isTiming() ? date.getDelivery_timing_time() : date.getSelectFlag());
                        writableMap.putString("dateString", date.isTiming() ? date.getDelivery_date() + " " + date.getDelivery_timing_time() : date.getDelivery_date());
                        invokeOnce(once, callback, writableMap);
                    }

                    @Override
                    public void cancle() {
                        writableMap.putString("status", 0 + "");
                        invokeOnce(once, callback, writableMap);
                    }
                }).show();
            } else {
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("status", 0 + "");
                invokeOnce(once, callback, writableMap);
            }
        } catch (Exception e) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putString("status", 0 + "");
            invokeOnce(once, callback, writableMap);
        }
    }

    /**
     * 聊天列表
     *
     * @param id
     */
    @ReactMethod
    @Deprecated
    public void chat(String type, String clang, String id) {
        // Both deprecated entry points open chat with an empty user id; only id, or the phone with
        // the order id, is passed on.
        CommonAction.toChat(mContext, "", id, "");
    }

    @ReactMethod
    @Deprecated
    public void chatByOrder(final String phone, String order_title, String type, String order_id) {
        CommonAction.toChat(mContext, "", phone, order_id);
    }



    @ReactMethod
    public void chatWithData(String userId, String targetUserId, String orderId, String data) {
        // Empty data uses the four-argument overload; otherwise data is passed as the fifth
        // argument.
        if (TextUtils.isEmpty(data)){
            CommonAction.toChat(mContext, userId, targetUserId, orderId);
        }
        else {
            CommonAction.toChat(mContext, userId, targetUserId, orderId, data);
        }
    }

    /**
     * 计算距离
     *
     * @param params   参数中包含 x_axis 经度 y_axis 纬度
     * @param callback
     */
    @ReactMethod
    public void getOrderDistance(ReadableMap params, Callback callback) {
        // x_axis is longitude and y_axis latitude, as the PointBean(lat, lng) calls below show.
        HashMap<String, Object> args = params.toHashMap();
        //1 检查参数合法性
        if (TextUtils.isEmpty(params.toHashMap().get("x_axis").toString()) ||
                TextUtils.isEmpty(params.toHashMap().get("y_axis").toString())) {
            // Empty own coordinates answer distance "0" and time -1 without any route search.
            WritableMap map = new WritableNativeMap();
            map.putString("distance", "0");
            map.putInt("time", -1);
            callback.invoke(map);
            return;
        }

        //2 门店坐标缺失时默认用个人中心的位置
        String x = params.toHashMap().get("x_axis").toString();
        String y = params.toHashMap().get("y_axis").toString();

        // PointBean takes latitude first, so y goes before x.
        PointBean myPoint = new PointBean(Double.parseDouble(y), Double.parseDouble(x));
        PointBean calPoint;

        String calX;
        String calY;
        // Store coordinates win when both are present and non-empty; otherwise the coordinates
        // saved on the logged-in user are used, and with neither the answer is "0"/-1.
        if (args.get("store_x_axis") != null
                && args.get("store_y_axis") != null
                && !TextUtils.isEmpty(args.get("store_x_axis").toString())
                && !TextUtils.isEmpty(args.get("store_y_axis").toString())
        ) {
            calX = args.get("store_x_axis").toString();
            calY = args.get("store_y_axis").toString();
        } else {
            UserBean userBean = ShareCookie.getUserInfo();
            if (userBean == null || TextUtils.isEmpty(userBean.getX_axis()) ||
                    TextUtils.isEmpty(userBean.getY_axis())) {
                WritableMap map = new WritableNativeMap();
                map.putString("distance", "0");
                map.putInt("time", -1);
                callback.invoke(map);
                return;
            }
            calX = userBean.getX_axis();
            calY = userBean.getY_axis();
        }
        calPoint = new PointBean(Double.parseDouble(calY), Double.parseDouble(calX));
        calculateDistance(myPoint, calPoint, callback);
    }


    @ReactMethod
    public void routerPlanSearch(ReadableArray args, Callback callback) {
        // args holds two maps, own point first and target second, each with latitude and longitude
        // as strings; a non-number string throws NumberFormatException.
        ReadableMap myPointMap = args.getMap(0);
        ReadableMap calPointMap = args.getMap(1);

        double my_lat = Double.parseDouble(myPointMap.getString("latitude"));
        double my_lon = Double.parseDouble(myPointMap.getString("longitude"));
        double cal_lat = Double.parseDouble(calPointMap.getString("latitude"));
        double cal_lon = Double.parseDouble(calPointMap.getString("longitude"));

        PointBean myPoint = new PointBean(my_lat, my_lon);
        PointBean calPoint = new PointBean(cal_lat, cal_lon);
        calculateDistance(myPoint, calPoint, callback);
    }

    /**
     * Route planning runs only when the app config cache exists and parses with data; an empty
     * cache or any exception answers distance "0" and time 0, unlike the -1 used elsewhere.
     */
    private void calculateDistance(PointBean myPoint, PointBean calPoint, Callback callback) {
        try {
            String configStr = tools.getString("app_config_all");
            if (TextUtils.isEmpty(configStr)) {
                WritableMap map = new WritableNativeMap();
                map.putString("distance", String.valueOf(0));
                map.putInt("time", 0);
                callback.invoke(map);
                return;
            }

            SplashEntity configBean = gson.fromJson(configStr, SplashEntity.class);
            if (configBean.getData() != null) {
                calculateDistanceByBMap(myPoint, calPoint, callback);
            }
        } catch (Exception e) {
            WritableMap map = new WritableNativeMap();
            map.putString("distance", String.valueOf(0));
            map.putInt("time", 0);
            callback.invoke(map);
        }
    }

    /**
     * 采用经纬度的方式计算直线距离
     *
     * @param myPoint
     * @param calPoint
     */
    private void calculateDistanceByLatLng(PointBean myPoint, PointBean calPoint, Callback callback) {
        // time is the straight-line kilometres divided by 60 and truncated, e.g. 150 km gives 2.
        double distance = calculateDistance(myPoint.getLatitude(), myPoint.getLongitude(), calPoint.getLatitude(), calPoint.getLongitude());
        WritableMap map = new WritableNativeMap();
        map.putString("distance", String.valueOf(distance));
        map.putInt("time", (int) (distance / 60.0));
        callback.invoke(map);
    }

    /**
     * Haversine formula: a = sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlng/2), c = 2 · atan2(√a,
     * √(1−a)), distance = c · R. One degree of latitude along a meridian gives a ≈ 7.6e-5, c ≈
     * 0.01745 and about 111.2 km.
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLng1 = Math.toRadians(lng1);
        double radLat2 = Math.toRadians(lat2);
        double radLng2 = Math.toRadians(lng2);
        // Half-differences in radians, as the haversine terms need.
        double dLat = (radLat2 - radLat1) / 2;
        double dLng = (radLng2 - radLng1) / 2;
        double a = Math.sin(dLat) * Math.sin(dLat)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng) * Math.sin(dLng);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return c * EARTH_RADIUS;   // 这里是以km为单位
    }

    /**
     * 采用百度地图骑行路线规划计算距离和时间
     *
     * @param myPoint
     * @param calPoint
     */
    private static void calculateDistanceByBMap(final PointBean myPoint, final PointBean calPoint, final Callback callback) {
        // Asks the Baidu route planner for a riding route with ridingType 1 and answers from
        // onGetBikingRouteResult; the other listeners stay empty because only bikingSearch is
        // issued.
        final WritableMap map = new WritableNativeMap();
        PlanNode stNode = PlanNode.withLocation(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(calPoint.getLatitude(), calPoint.getLongitude()));

        // 实例化路线规划检索类
        RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
                //获取骑行线路规划结果
                if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    // An ambiguous address answers "0" with time -1; the suggestion list is not
                    // read.
                    LogUtils.i("起终点或途经点地址有岐义,通过 result.getSuggestAddrInfo()接口获取建议查询信息");
                    map.putString("distance", "0");
                    map.putInt("time", -1);
                    callback.invoke(map);
                    return;
                }
                // 无结果或 RESULT_NOT_FOUND
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    map.putString("distance", "0");
                    map.putInt("time", -1);
                    callback.invoke(map);
                    LogUtils.i("抱歉，未找到结果");
                    return;
                }
                // Only NO_ERROR with at least one route gives a real answer; an empty route list
                // and every other error also answer "0"/-1.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (!result.getRouteLines().isEmpty()) {
                        DecimalFormat df = new DecimalFormat(".0");
                        // Distance is metres over 1000 formatted with ".0": 2345 m gives "2.3",
                        // and 500 m gives ".5" since the pattern asks for no integer digit. time
                        // is the first route's duration as the SDK reports it.
                        map.putString("distance", df.format(result.getRouteLines().get(0).getDistance() / 1000.0));
                        map.putInt("time", result.getRouteLines().get(0).getDuration());
                        callback.invoke(map);
                    } else {
                        LogUtils.i("没有推荐路线" + result.getRouteLines().size());
                        map.putString("distance", "0");
                        map.putInt("time", -1);
                        callback.invoke(map);
                    }
                } else {
                    // Any other error (network, key) answers "0"/-1 too.
                    map.putString("distance", "0");
                    map.putInt("time", -1);
                    callback.invoke(map);
                }
            }
        });
        mSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode).ridingType(1));
    }

    @ReactMethod
    public void livingBody(final Callback callback) {
        // Message what = 101 asks MainActivity to start the face check; its result comes back
        // under request code 99.
        if (ReactManagerUtils.getInstance().getHandler() != null) {
            Message message = new Message();
            message.what = 101;
            ReactManagerUtils.getInstance().getHandler().sendMessage(message);
        }
        MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        mainActivity.setActivityResultCallBack(new ActivityResultCallBack() {

            @Override
            public void callBack(MainActivity mContext, int requestCode, int resultCode, Intent data) {
                if (requestCode == 99) {
                    if (resultCode == Activity.RESULT_OK) {
                        // FaceImageUtils holds the captured images; bestImage0 is sent, first
                        // reduced with base64ToSize when base64file_size reports more than 200 ×
                        // 1024.
                        Map images = FaceImageUtils.getMap();
                        String image = "";
                        // RESULT_OK without images answers nothing.
                        if (FaceImageUtils.hasImages(images)) {
                            image = (String) images.get("bestImage0");
                            if (BitmapUtil.base64file_size(image) > 200 * 1024) {
                                image = BitmapUtil.base64ToSize(image, 200);
                            }
                            if (callback != null)
                                callback.invoke(true, image);
                        }
                    } else {
                        // Any non-OK result answers (false, "").
                        if (callback != null)
                            callback.invoke(false, "");
                    }

                }
            }
        });

    }



    @ReactMethod
    public void livingBodyAndIdCard(String name, String idNo, Callback callback) {
        if (ReactManagerUtils.getInstance().getHandler() != null) {
            // Same as livingBody, but the message carries the name and id number in an AuthModel,
            // and a failure answers the result code as error_code.
            AuthModel authModel = new AuthModel();
            authModel.setName(name);
            authModel.setId(idNo);
            Message message = new Message();
            message.what = 101;
            message.obj = authModel;
            ReactManagerUtils.getInstance().getHandler().sendMessage(message);
        }
        ReactManagerUtils.getInstance().getmCurrentActivity().setActivityResultCallBack(new ActivityResultCallBack() {

            @Override
            public void callBack(MainActivity mContext, int requestCode, int resultCode, Intent data) {
                if (requestCode == 99) {
                    if (resultCode == Activity.RESULT_OK) {
                        Map images = FaceImageUtils.getMap();
                        String image = "";
                        if (FaceImageUtils.hasImages(images)) {
                            image = (String) images.get("bestImage0");
                            if (BitmapUtil.base64file_size(image) > 200 * 1024) {
                                image = BitmapUtil.base64ToSize(image, 200);
                            }

                            if (callback != null)
                                callback.invoke(true, image);
                        }
                    } else {
                        if (callback != null) {
                            WritableMap map = new WritableNativeMap();
                            map.putInt("error_code", resultCode);
                            callback.invoke(false, map);
                        }
                    }
                }
            }
        });
    }


    @ReactMethod
    public void createQRCode(String content, final Callback callback) {
        // Builds the QR bitmap through QRCodeUtil in the background and answers the Base64 string
        // on the main thread.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                String content = strings[0];
                Bitmap bitmap = QRCodeUtil.createQRCode(content, 300, true);
                return BitmapUtil.bitmapToBase64(bitmap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.invoke(s);
            }
        }.execute(content);
    }

    @ReactMethod
    public void getIMMessageCount(final Callback callback) {
        // Only a logged-in IM session is asked; otherwise and on error the answer is "0". The
        // count is sent as a string.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    callback.invoke(String.valueOf(aLong));
                }

                @Override
                public void onError(int i, String s) {
                    callback.invoke(String.valueOf(0));
                }
            });
        } else {
            callback.invoke(String.valueOf(0));
        }
    }

    @ReactMethod
    public void audioPlayWithName(String audioName) {
        MainApplication.getInstance().speackPushVoice(audioName);
    }

    @ReactMethod
    public void getProvinceList(final Callback callback) {
        // Each province becomes {name, areaId, isSelect "0", level "1"}; a SQL failure answers an
        // empty array.
        WritableArray array = new WritableNativeArray();
        try {
            List<Province> provinces = mMCityDBHelper.getProvinceDao().queryForAll();
            if (!ArraysUtils.isEmpty(provinces)) {
                for (Province province : provinces) {
                    WritableMap map = new WritableNativeMap();
                    map.putString("name", province.getProvince());
                    map.putString("areaId", province.getProvinceID());
                    map.putString("isSelect", "0");
                    map.putString("level", "1");
                    array.pushMap(map);
                }
            }
            callback.invoke(array);
        } catch (SQLException e) {
            e.printStackTrace();
            callback.invoke(new WritableNativeArray());
        }
    }

    @ReactMethod
    public void areaNameFromId(String areaId, String levelStr, final Callback callback) {
        Activity activity = getActivity();
        // Without a current activity it returns before answering.
        if (activity == null) return;
        try {
            String result = "";
            int level = -1;
            // levelStr "1", "2" and "3" select province, city or area; any other value leaves
            // level -1 and the answer is an empty string. Lookup failures also answer "".
            switch (levelStr) {
                case "1":
                    level = 0;
                    break;
                case "2":
                    level = 1;
                    break;
                case "3":
                    level = 2;
                    break;
            }

            switch (level) {
                case 0:
                    Province province = mMCityDBHelper.getProvince(areaId);
                    if (province != null) {
                        result = province.getProvince();
                    }
                    break;
                case 1:
                    City city = mMCityDBHelper.getCity(areaId);
                    if (city != null) {
                        result = city.getCityName();
                    }
                    break;
                case 2:
                    Area area = mMCityDBHelper.getArea(areaId);
                    if (area != null) {
                        result = area.getArea();
                    }
                    break;
            }
            callback.invoke(result);
        } catch (Exception e) {
            callback.invoke("");
        }
    }

    @ReactMethod
    public void childListFromFaterId(String fid, String levelStr, final Callback callback) {
        WritableArray array = new WritableNativeArray();
        try {
            int level = -1;
            // Level "1" lists the cities whose father is fid and level "2" the areas; any other
            // level answers an empty array. Each entry is {area, areaID}.
            switch (levelStr) {
                case "1":
                    level = 0;
                    break;
                case "2":
                    level = 1;
                    break;
            }
            switch (level) {
                case 0:
                    List<City> cities = mMCityDBHelper.getCityDao().queryForEq("father", fid);
                    if (!ArraysUtils.isEmpty(cities)) {
                        array = new WritableNativeArray();
                        for (City city : cities) {
                            WritableMap map = new WritableNativeMap();
                            map.putString("area", city.getCityName());
                            map.putString("areaID", city.getCityID());
                            array.pushMap(map);
                        }
                    } else {
                        array = new WritableNativeArray();
                    }
                    break;
                case 1:
                    List<Area> areas = mMCityDBHelper.getAreaDao().queryForEq("father", fid);
                    if (!ArraysUtils.isEmpty(areas)) {
                        array = new WritableNativeArray();
                        for (Area area : areas) {
                            WritableMap map = new WritableNativeMap();
                            map.putString("area", area.getArea());
                            map.putString("areaID", area.getAreaID());
                            array.pushMap(map);
                        }
                    } else {
                        array = new WritableNativeArray();
                    }
                    break;
            }
            callback.invoke(array);
        } catch (SQLException e) {
            e.printStackTrace();
            callback.invoke(new WritableNativeArray());
        }
    }


    @ReactMethod
    public void areaIdFromName(String areaName, String levelStr, final Callback callback) {
        try {
            String result = "";
            int level = -1;
            // Reverse of areaNameFromId: the same level codes, looking up the id by name; no match
            // or an error answers "".
            switch (levelStr) {
                case "1":
                    level = 0;
                    break;
                case "2":
                    level = 1;
                    break;
                case "3":
                    level = 2;
                    break;
            }
            switch (level) {
                case 0:
                    Province province = mMCityDBHelper.getProvinceByName(areaName);
                    if (province != null) {
                        result = province.getProvinceID();
                    }
                    break;
                case 1:
                    City city = mMCityDBHelper.getCityByName(areaName);
                    if (city != null) {
                        result = city.getCityID();
                    }
                    break;
                case 2:
                    Area area = mMCityDBHelper.getAreaByName(areaName);
                    if (area != null) {
                        result = area.getAreaID();
                    }
                    break;
            }
            callback.invoke(result);
        } catch (Exception e) {
            callback.invoke("");
        }
    }

    @ReactMethod
    public void getNativeAddressBook(final Callback callback) {
        // One flag for the picker result so JS gets a single (name, phone) or failure answer.
        final AtomicBoolean hasInvoke = new AtomicBoolean(false);
        final MainActivity context = getActivity();
        DialogUtils dialogUtils = new DialogUtils();
        // An explanation dialog comes first; only its OK button requests READ_CONTACTS, and cancel
        // or a denial leaves the callback unanswered.
        dialogUtils.showCommonDialog(context, "温馨提示", "应用需要使用您手机通讯录权限以便于给您提供快速选中收货人信息的服务", "立即开启", "下次再说", new DialogCallBack() {
            @Override
            public void okCallBack() {
                context.requestRuntimePermission(new String[]{Manifest.permission.READ_CONTACTS}
                        , new PermissionListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                                // The contact picker runs under request code 777; its result
                                // callback is registered right after launching.
                                context.startActivityForResult(intent, 777);
                                context.setActivityResultCallBack(new ActivityResultCallBack() {
                                    @Override
                                    public void callBack(MainActivity mContext, int requestCode, int resultCode, Intent data) {
                                        if (resultCode == Activity.RESULT_OK && requestCode == 777) {
                                            String name = null;
                                            String phone = null;

                                            try {
                                                if (data != null) {
                                                    // 获取所选联系人的 Uri
                                                    Uri uri = data.getData();
                                                    // The chosen contact row gives _ID and DISPLAY_NAME;
                                                    // phone numbers are then queried by CONTACT_ID.
                                                    String[] projects = {ContactsContract.Contacts._ID,
                                                            ContactsContract.Contacts.DISPLAY_NAME};
                                                    Cursor cursor = context.getContentResolver()
                                                            .query(uri, projects, null, null, null);

                                                    if (cursor != null && cursor.moveToFirst()) {
                                                        do {
                                                            // 获取循环列表中的联系人id
                                                            Long id = cursor.getLong(0);
                                                            // 取得联系人的名字
                                                            name = cursor.getString(1);

                                                            String[] projectPhone = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                                                            Cursor phoneCursor = context.getContentResolver().query(
                                                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                                    projectPhone,
                                                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                                                                    null,
                                                                    null);
                                                            // Every phone row is read, so a contact with several
                                                            // numbers reports the last one.
                                                            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                                                do {
                                                                    phone = phoneCursor.getString(0);
                                                                } while (phoneCursor.moveToNext());
                                                            }
                                                        } while (cursor.moveToNext());
                                                    }

                                                    if (phone != null){
                                                        // Dashes become spaces and then all spaces are
                                                        // removed, e.g. "12-34 56" gives "123456".
                                                        phone = phone.replace("-", " ").replace(" ", "");
                                                    }
                                                    // Answers (name, phone); either may be null when the
                                                    // rows were missing.
                                                    invokeOnce(hasInvoke, callback, name, phone);
                                                }else {
                                                    invokeOnce(hasInvoke, callback, "未选择联系人");
                                                }
                                            } catch (Exception e) {
                                                invokeOnce(hasInvoke, callback, "", "");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                ToastUtil.showMessage("拒绝获取通讯录权限，开启权限后重试");
                            }
                        });
            }

            @Override
            public void cancelCallBack() {

            }
        });

    }


    @ReactMethod
    public void printerBindSucceed(String isBind) {
        UserBean userInfo = ShareCookie.getUserInfo();
        // Only "1" stores "1"; any other value stores "0". Needs a stored user.
        userInfo.setIs_bind_printer("1".equals(isBind) ? "1" : "0");
        ShareCookie.saveUserInfo(userInfo);
    }

    @ReactMethod
    public void playVideo(String url) {
        CommonAction.toWeb(getActivity(), "视频预览", url);
    }

    @ReactMethod
    public void openPayWithTouchId(final Callback callback) {
        // 保证回调只被调用一次
        final AtomicBoolean once = new AtomicBoolean(false);
        // Posted to the shared handler so the prompt starts on that handler's thread; results[0]
        // and results[1] are forwarded as the two JS arguments, once.
        ReactManagerUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TouchIdUtils.openPayWithTouchId(getActivity(), "请验证指纹",
                        new com.zalrafen.zalrafen.interfaces.Callback<Boolean>() {
                            @Override
                            public void call(Boolean... results) {
                                invokeOnce(once, callback, results[0], results[1]);
                            }
                        });
            }
        });
    }

    @ReactMethod
    public void closePayWithTouchId(final Callback callback) {
        // Answers true or false from CommonAction.closeTouchId; start and end are ignored.
        CommonAction.closeTouchId(new HttpClientCallBack() {
            @Override
            public void success(Object... objects) {
                callback.invoke(true);
            }

            @Override
            public void failed(Object... objects) {
                callback.invoke(false);
            }

            @Override
            public void end() {
            }

            @Override
            public void start() {
            }
        });
    }

    @ReactMethod
    public void exitLogin() {
        // Logs out through CommonAction with false as its flag.
        CommonAction.loginExit(false);
    }

    @ReactMethod
    public void valueFromType(String type, final Callback callback) {
        WritableMap map = new WritableNativeMap();
        SharedPreferencesUtils utils = new SharedPreferencesUtils();
        try {
            // Type "3" returns the stored VOICE_TOAST, "5" a fixed value and the listed types "1";
            // any other type still answers status "1" but without a data key. A null type throws
            // on the string switch and ends in the catch.
            switch (type) {
                case "3":
                    map.putString("data", utils.getString("VOICE_TOAST"));
                    break;
                case "5":
                    map.putString("data", "20000001");
                    break;
                case "1":
                case "2":
                case "4":
                case "6":
                case "7":
                case "8":
                case "9":
                case "10":
                case "11":
                case "13":
                case "14":
                case "15":
                    map.putString("data", "1");
                    break;
                default:
                    break;
            }
            map.putString("status", "1");
            map.putString("msg", "");
            callback.invoke(map);
        } catch (Exception e) {
            map.putString("status", "0");
            map.putString("msg", "参数不存在");
            map.putString("data", "");
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void setValueForType(String type, String value, final Callback callback) {
        SharedPreferencesUtils utils = new SharedPreferencesUtils();
        WritableMap map = new WritableNativeMap();
        try {
            // Only type "3" is stored, under VOICE_TOAST; other types answer an empty map. A null
            // type throws in the switch and answers status "0".
            switch (type) {
                case "3":
                    utils.putString("VOICE_TOAST", value);
                    map.putString("status", "1");
                    map.putString("msg", "设置成功");
                    break;
                default:
                    break;
            }
            callback.invoke(map);
        } catch (Exception e) {
            map.putString("status", "0");
            map.putString("msg", "设置失败");
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void isSupprotTouchId(final Callback callback) {
        // Always answers false; isCanTouchIdAuth does the real capability check.
        callback.invoke(false);
    }

    @ReactMethod
    public void versionUpdata() {
        // Sends empty message 102 to the shared handler, which must exist here.
        ReactManagerUtils.getInstance().getHandler().sendEmptyMessage(102);
    }

    //**************************************获取app是否开启权限************************************
    @ReactMethod
    public void checkPushPermission(final Callback result) {
        //判断是否有权限
        result.invoke(NotificationManagerCompat.from(mContext).areNotificationsEnabled());
    }

    @ReactMethod
    public void gotoSystemSetting() {
        CommonAction.toSystemPermissionsSetting();
    }

    @ReactMethod
    public void clearConversationList() {
        CommonAction.deleteConversations(true, "");
    }

    @ReactMethod
    public void shareLinkWithUrl(String title, String description, String webpageUrl, String thumbnailPath, String shareType, final Callback callback) {
        CommonAction.shareLinkWithUrl(title, description, webpageUrl, thumbnailPath, shareType, callback);
    }

    @ReactMethod
    public void share(String title, String description, String webpageUrl, String thumbnailPath, String shareType, String channel, final Callback callback) {
        // channel must be a decimal string: Integer.valueOf throws on anything else.
        CommonAction.shareLinkWithUrl(title, description, webpageUrl, thumbnailPath, shareType, callback, Integer.valueOf(channel));
    }

    //********************************************微信支付********************************************************
    @ReactMethod
    public void wxMiniProgramPay(String result) {
        // result is used as the mini program path for the payment jump; without a usable client
        // only a toast shows.
        if (SystemInfomationUtils.isWxAppInstalledAndSupported(mContext)) {
            WXPayResult resultObj = new WXPayResult();
            resultObj.setPath(result);
            CommonAction.toWxCharge(getActivity(), resultObj);
        } else {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
        }
    }

    @ReactMethod
    public void toWeChatMiniStore(String id) {
        // 微信小程序 id
        String newId = "gh_placeholder";
        // The store id is appended to the page path as store_id, with cid left empty.
        String path = "pages/home/index?cid=&store_id=" + id;
        CommonAction.toWeChatMiniProgram(getActivity(), newId, path);
    }

    @ReactMethod
    public void shareMiniProgram(String id, String path, String back, String title, String img, String channel) {
        CommonAction.shareMiniProgram(id, path, back, title, img, channel);
    }

    @ReactMethod
    public void shareMiniProgramByType(String id, String path, String back, String title, String img, String channel, String type) {
        CommonAction.shareMiniProgram(id, path, back, title, img, channel, type);
    }

    @ReactMethod
    public void CMShareMiniProgram(String id, String path, String back, String title, ReadableMap paramObj) {
        // Only type "CM" builds a share image; any other type inflates the layout and discards it,
        // so nothing is shared. Needs a stored user for the store name and avatar.
        final String type = paramObj.getString("type");
        final UserBean userInfo = ShareCookie.getUserInfo();
        View miniView;
        switch (type) {
            case "CM":
                final String reg_count = paramObj.getString("reg_count");
                final String buy_count = paramObj.getString("buy_count");
                miniView = LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                WindowManager wm = ReactManagerUtils.getInstance().getmCurrentActivity().getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // The view is never attached to a window, so it is laid out by hand: first to the
                // full screen, then measured and laid out to width × (width × 4/5), e.g. 1000
                // pixels wide gives 800 tall.
                miniView.layout(0, 0, width, height);
                miniView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), miniView.getMeasuredWidth() * 4 / 5);
                miniView.layout(0, 0, miniView.getMeasuredWidth(), miniView.getMeasuredWidth() * 4 / 5);
                final ImageView headPic = miniView.findViewById(R.id.civ_micro_store_pic);
                TextView miniTitle = miniView.findViewById(R.id.tv_micro_title);
                TextView miniKh = miniView.findViewById(R.id.tv_micro_store_kh);
                TextView miniFs = miniView.findViewById(R.id.tv_micro_store_fs);
                miniTitle.setText(userInfo.getStore_name());
                miniKh.setText(buy_count);
                miniFs.setText(reg_count);
                // The snapshot waits for the avatar bitmap, so the shared image includes it; if
                // Glide never delivers, nothing is shared.
                Glide.with(mContext).asBitmap().load(userInfo.getAvatar()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        headPic.setImageBitmap(resource);
                        CommonAction.shotView(miniView, new com.zalrafen.zalrafen.interfaces.Callback() {
                            @Override
                            public void call(Object... objects) {
                                String imagePath = (String) objects[0];
                                // An empty path skips the share; the snapshot's file path becomes
                                // the share image.
                                if (!"".equals(path)) {
                                    CommonAction.shareMiniProgram(id, path, back, title, imagePath, "");
                                }
                            }
                        });
                    }
                });
                break;
            default:
                LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                break;
        }
    }

    @ReactMethod
    public void CMShareLinkWithUrl(String back, String type, String title, ReadableMap paramObj) {
        // Same snapshot build as CMShareMiniProgram; paramObj.type chooses the build, while the
        // type argument is passed on as the share type.
        final String shareType = paramObj.getString("type");
        final UserBean userInfo = ShareCookie.getUserInfo();
        View miniView;
        switch (shareType) {
            case "CM":
                final String reg_count = paramObj.getString("reg_count");
                final String buy_count = paramObj.getString("buy_count");
                miniView = LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                WindowManager wm = ReactManagerUtils.getInstance().getmCurrentActivity().getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                miniView.layout(0, 0, width, height);
                miniView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), miniView.getMeasuredWidth() * 4 / 5);
                miniView.layout(0, 0, miniView.getMeasuredWidth(), miniView.getMeasuredWidth() * 4 / 5);
                final ImageView headPic = miniView.findViewById(R.id.civ_micro_store_pic);
                TextView miniTitle = miniView.findViewById(R.id.tv_micro_title);
                TextView miniKh = miniView.findViewById(R.id.tv_micro_store_kh);
                TextView miniFs = miniView.findViewById(R.id.tv_micro_store_fs);
                miniTitle.setText(userInfo.getStore_name());
                miniKh.setText(buy_count);
                miniFs.setText(reg_count);
                Glide.with(mContext).asBitmap().load(userInfo.getAvatar()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        headPic.setImageBitmap(resource);
                        CommonAction.shotView(miniView, new com.zalrafen.zalrafen.interfaces.Callback() {
                            @Override
                            public void call(Object... objects) {
                                String imagePath = (String) objects[0];
                                // An empty back skips the share. The snapshot is the
                                // link's picture.
                                if (!"".equals(back)) {
                                    CommonAction.shareLinkWithUrl(title, "", back, imagePath, type, null);
                                }
                            }
                        });
                    }
                });
                break;
            default:
                LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                break;
        }
    }

//***********************************************************缓存***********************************************************

    /**
     * 获取app 隐私协议的弹窗
     */

    @ReactMethod
    public void getPrivacyState(final Callback callback) {
        // Reads the consent flag that requestLocation and getBaiDuLocation also require.
        boolean isAllowpermission = tools.getBoolean("ISALLOWPERMSION");
        callback.invoke(isAllowpermission);
    }

    /**
     * 设置 app 隐私协议的弹窗
     */
    @ReactMethod
    public void setPrivacyState(boolean value) {
        // Only true is stored; passing false leaves an earlier consent in place.
        if (value) {
            tools.putBoolean("ISALLOWPERMSION", value);
        }
    }


    /**
     * 获取公钥的优先级高于 appConfig  接口
     */
    @ReactMethod
    public void getAppConfigAndPrivateKeyAndroid() {
        getKey();
    }


    /**
     * Fetches the key endpoint on a new thread and decrypts its datas field with Act into a
     * PublicKeyModel. A usable public key is saved through RSAUtils.updateKeys, and only after
     * that is the app config fetched. Every exception, network errors included, is swallowed.
     */
    private void getKey() {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = Config.BASEMAINURL + "/api4/index/index?get_key=1&data=1";
        final Request request = new Request.Builder().url(url).get().build();
        final Call call = okHttpClient.newCall(request);
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = call.execute();
                    // The body is read as text; an empty body ends the thread without any action.
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        BaseModel originResModel = gson.fromJson(result, BaseModel.class);
                        Act act = new Act();
                        PublicKeyModel publicKeyModel = gson.fromJson(act.decrypt(originResModel.getDatas()), PublicKeyModel.class);
                        if (publicKeyModel.isSuccess() && publicKeyModel.getData() != null && !TextUtils.isEmpty(publicKeyModel.getData().getPublic_key())) {
                            String publicKey = publicKeyModel.getData().getPublic_key();
                            RSAUtils.updateKeys(mContext, publicKey);
                            //抓取初始化配置信息
                            getAPPConfig();
                            LogUtils.i("  publicKey 密钥 = " + publicKeyModel.getData().getPublic_key());
                        } else {
                            LogUtils.i("  publicKey 结果 = " + publicKeyModel);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }));

        thread.start();
    }

    /**
     * 获取appConfig 的缓存
     */
    @ReactMethod
    public void getAppConfigCache(final Callback callback) {
        // Answers the cached APPCONFIG string as stored.
        String appConfig = tools.getString("APPCONFIG");
        callback.invoke(appConfig);
    }

    private void getAPPConfig() {
        CommonAction.getAPPConfig(null);
    }


    @ReactMethod
    public void orderPointTimeChoose(final Callback callback) {
        // Clears the shared range fields so an earlier selection cannot be confirmed in this
        // dialog.
        timeFormatEnd = null;
        timeFormatStart = null;
        MainActivity mAppCompatActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        mDateDialog = new Dialog(mAppCompatActivity);
        View view = View.inflate(mAppCompatActivity, R.layout.dialog_date_view, null);
        final CalendarView mCalendarView = view.findViewById(R.id.calendarView);
        final TextView startTimeTv = view.findViewById(R.id.start_time);
        final TextView endTimeTv = view.findViewById(R.id.end_time);
        // The selectable range runs from month 1 of the current year to day 31 of the current
        // month; the minimum day is passed as 0.
        mCalendarView.setRange(mCalendarView.getCurYear(), 1, 0,
                mCalendarView.getCurYear(), mCalendarView.getCurMonth(), 31);
        mCalendarView.scrollToCurrent();
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm requires both ends; it answers {start_time, end_time} as year-month-day
                // joined with "-", without zero padding, then dismisses.
                if (TextUtils.isEmpty(timeFormatStart)) {
                    ToastUtil.showMessage("请选择开始时间");
                } else if (TextUtils.isEmpty(timeFormatEnd)) {
                    ToastUtil.showMessage("请选择结束时间");
                } else {
                    WritableMap data = new WritableNativeMap();
                    data.putString("start_time", timeFormatStart);
                    data.putString("end_time", timeFormatEnd);
                    callback.invoke(data);
                    mDateDialog.dismiss();
                    mDateDialog = null;
                }
            }
        });
        final TextView timeText = view.findViewById(R.id.time_month);
        timeText.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                timeText.setText(year + "年" + month + "月");
            }
        });
        view.findViewById(R.id.month_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        view.findViewById(R.id.month_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is zero-based, hence the +1; forward scrolling happens only while
                // the view's current month is not past the system month.
                if (mCalendarView.getCurMonth() <= Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    mCalendarView.scrollToNext();
                }
            }
        });
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateDialog.dismiss();
            }
        });
        mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {
                ToastUtil.showMessage(calendar.toString() + (isOutOfMinRange ?
                        "小于最小选择范围" : "超过最大选择范围"));
            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
                // Picking a start clears the end, so confirm needs a fresh end pick after every
                // new start.
                if (!isEnd) {
                    timeFormatStart = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    startTimeTv.setText("开始时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                    timeFormatEnd = "";
                    endTimeTv.setText("结束时间：");
                } else {
                    timeFormatEnd = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    endTimeTv.setText("结束时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                }
            }
        });

        // The dialog is 80% of screen width with content height, centred.
        ViewUtil.Builder mBuilder = new ViewUtil.Builder();
        mBuilder.setWindowAnimation(R.style.dialog_anim_style)
                .setDialogWidth((int) (ViewUtil.getScreenWidth(mContext) * 0.80))
                .setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setLayoutView(view)
                .setGravity(Gravity.CENTER);
        ViewUtil.showCustomDialog(mDateDialog, mBuilder);
    }


    @ReactMethod
    public void touchIdAuth(final Callback callback) {
        // Builds the prompt on the current MainActivity with callbacks on the main executor; any
        // error, including the negative button, answers false and success answers true. A failed
        // attempt the user can retry calls neither.
        BiometricPrompt.PromptInfo promptInfo = createUI();
        MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        BiometricPrompt mBiometricPrompt = new BiometricPrompt(mainActivity, ContextCompat.getMainExecutor(mContext),
                new BiometricPrompt.AuthenticationCallback() {
                    //认证错误
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        callback.invoke(false);
                    }

                    //认证成功
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        callback.invoke(true);
                    }
                });
        mBiometricPrompt.authenticate(promptInfo);
    }


    private BiometricPrompt.PromptInfo createUI() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle("指纹识别")
                .setSubtitle("青禾正在使用指纹识别")
                .setNegativeButtonText("取消")
                .build();
    }

    @ReactMethod
    public void isCanTouchIdAuth(Callback callback) {
        try {
            // Weak biometrics count; any status other than BIOMETRIC_SUCCESS, or an exception,
            // answers false.
            boolean isOpen = BiometricManager.from(mContext).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    == BiometricManager.BIOMETRIC_SUCCESS;
            callback.invoke(isOpen);
        } catch (Exception e) {
            callback.invoke(false);
        }

    }

    @ReactMethod
    public void getDeviceId(Callback callback) {
        // Same getIMEI value used elsewhere as device_token and Uid.
        String uniqueId = SystemInfomationUtils.getIMEI();
        callback.invoke(uniqueId);
    }

    @ReactMethod
    public void updateLocalData() {
        // CommonAction.login runs only when an activity exists.
        if (getActivity() != null) {
            CommonAction.login();
        }
    } 

    /**
     * Answers (true, "{}") when all permissions are granted and (false, "{}") otherwise; with no
     * activity nothing answers.
     */
    private void checkPermission(String[] permission, Callback callback) {

        if (getActivity() != null) {
            getActivity().requestRuntimePermission(permission, new PermissionListener() {
                public void onGranted() {
                    callback.invoke(true, "{}");
                }
    
                public void onDenied(List<String> deniedPermission) {
                    callback.invoke(false, "{}");
                }
            });
        } 
    }


   @ReactMethod
    public void getAppPermisionAuth(final int type, final Callback call) {
        // type selects the set: 1 camera, 2 storage and media, 3 contacts, 4 location, 5 audio
        // recording. Already granted answers (type, true) at once; otherwise an explanation dialog
        // appears, cancel answers false and OK requests the permission. A permanent denial also
        // offers a dialog leading to app settings. Every answer goes through this flag.
        final AtomicBoolean hasInvoked = new AtomicBoolean(false);

        // Without an activity nothing answers.
        MainActivity mainActivity = getActivity();
        if (mainActivity != null) {
            try {
                if(type == 1) {
                        boolean isAuthCamera = XXPermissions.isGranted(mainActivity, Permission.CAMERA);
                        if (isAuthCamera) {
                            invokeOnce(hasInvoked, call, type, true);
                        } else {
                            DialogUtils dialogUtils = new DialogUtils();
                            DialogCallBack dialogCallBack = new DialogCallBack(){
                                public void okCallBack() {
                                    XXPermissions.with(mainActivity).permission(Permission.CAMERA).request(new OnPermissionCallback() {
                                        @Override                        
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            invokeOnce(hasInvoked, call, type, true);
                                        }                                    
        
                                        @Override                            
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                            OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                            // doNotAskAgain means the system prompt will not show
                                            // again, so the user is offered the settings page; JS
                                            // gets false either way.
                                            if (doNotAskAgain) {
                                                DialogUtils dialogUtils1 = new DialogUtils();
                                                String content = "您已拒绝授予青禾应用相机权限。为了提供更好的服务体验，请手动授权相机权限。您可以在设置中找到青禾应用，然后启用相机权限。感谢您的理解与支持！";
                                                dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                    public void okCallBack() {
                                                        openAppSettings();
                                                    }

                                                    public void cancelCallBack() {

                                                    }
                                                });
                                            }
                                            invokeOnce(hasInvoked, call, type, false);
                                        }
                                    });
                                }

                                public void cancelCallBack() {
                                    invokeOnce(hasInvoked, call, type, false);
                                }
                                
                            };

                            String content = "应用需要使用您的相机权限以便于给您提供拍照服务";
                            dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                        }

                }else if(type == 2) {
                    // All three of write storage, read images and read video must already be
                    // granted to skip the dialog.
                    boolean writeNoMore33 = XXPermissions.isGranted(mainActivity, Permission.WRITE_EXTERNAL_STORAGE);
                    boolean hasIMan33  = XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_IMAGES);
                    boolean hasVideo33 = XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_VIDEO);                    

                    if(writeNoMore33 && hasIMan33 && hasVideo33 ) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        DialogCallBack dialogCallBack = new DialogCallBack(){
                            public void okCallBack() {
                                XXPermissions.with(mainActivity).permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.READ_MEDIA_IMAGES).permission(Permission.READ_MEDIA_VIDEO).request(new OnPermissionCallback() {

                                    @Override                        
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // onGranted can report a partial grant, so all three are
                                        // checked again before answering.
                                        boolean ishasPermissions =  XXPermissions.isGranted(mainActivity, Permission.WRITE_EXTERNAL_STORAGE) && XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_IMAGES) && XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_VIDEO);

                                        invokeOnce(hasInvoked, call, type, ishasPermissions );
                                    }                        

                                    @Override                            
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用手机文件存储与录音权限。为了提供更好的服务体验，请手动授权文件存储与录音权限。您可以在设置中找到青禾应用，然后启用文件存储与录音权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }

                                                public void cancelCallBack() {

                                                }
                                            });
                                        } 
                                        
                                        invokeOnce(hasInvoked, call, type, false );

                                    }
                                });
                            }

                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                            
                        };

                        String content = "应用需要使用您的文件存储等权限以便于给您提供文件保存服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    } 
                }else if(type == 3) {
                    boolean isAuthContact = XXPermissions.isGranted(mainActivity, Permission.READ_CONTACTS);
                    if (isAuthContact) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();

                        DialogCallBack dialogCallBack = new DialogCallBack(){
                            public void okCallBack() {                                
                                XXPermissions.with(mainActivity).permission(Permission.READ_CONTACTS).request(new OnPermissionCallback() {                        
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        invokeOnce(hasInvoked, call, type,true);
                                    }
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用手机通讯录权限。为了提供更好的服务体验，请手动授权手机通讯录权限。您可以在设置中找到青禾应用，然后启用手机通讯录权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }
                        
                                                public void cancelCallBack() {
                        
                                                }
                                            });
                                        } 
                                        
                                        invokeOnce(hasInvoked, call, type, false);
                                    }
                                });
                            }
                                    
                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                        };    
                            
                        String content = "应用需要使用您手机通讯录权限以便于给您提供快速选中联系人信息的服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    } 
                }else if(type == 4) {
                    boolean isLocation = XXPermissions.isGranted(mainActivity, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION);
                    if (isLocation) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        DialogCallBack dialogCallBack = new DialogCallBack() {
                            public void okCallBack() {
                                XXPermissions.with(mainActivity).permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
                                    @Override                        
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // A partial location grant does not answer in onGranted.
                                        if (allGranted) {
                                            invokeOnce(hasInvoked, call, type, true);
                                            
                                        }
                                    }                        

                                    @Override                            
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        // Location answers false before offering settings; the
                                        // other types answer after, and the result is the same.
                                        invokeOnce(hasInvoked, call, type, false);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用定位权限。为了提供更好的服务体验，请手动授权定位权限。您可以在设置中找到青禾应用，然后启用定位权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }

                                                public void cancelCallBack() {

                                                }
                                            });
                                        } 
                                    }
                                });
                            }
                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                        };
                        
                        String content = "应用需要使用您手机定位权限，以便给您提供附近地址的相关服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    } 
                }else if(type == 5) {
                    boolean isRecord = XXPermissions.isGranted(mainActivity, Permission.RECORD_AUDIO);
                    if(isRecord) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        DialogCallBack dialogCallBack = new DialogCallBack(){
                            public void okCallBack() {
                                
                                XXPermissions.with(mainActivity) 
                                    .permission(Permission.RECORD_AUDIO) 
                                    .request(new OnPermissionCallback() {

                                                         
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        invokeOnce(hasInvoked, call, type, true);
                                    }
                                                        
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用录音权限。为了提供更好的服务体验，请手动授权录音权限。您可以在设置中找到青禾应用，然后启用录音权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }
        
                                                public void cancelCallBack() {
        
                                                }
                                            });
                                        } 
                                        
                                        invokeOnce(hasInvoked, call, type, false);
                                    }
                            });
                            }
                                    
                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                        };
                        String content = "应用需要使用您的录音权限以便于给您提供语音消息服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    }
                }
                // Each handled type has answered or shown a dialog by now; a type outside 1 to 5
                // returns here with no answer.
                return;

            } catch(Exception error) {
                // a failure while checking or asking is reported as not granted below
            }

            // Reached only when checking or asking threw; it bypasses hasInvoked.
            call.invoke(type, false);             

        }       
    }

    /**
     * Opens the system details page for this package so the user can grant permissions by hand;
     * needs a current activity.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        getActivity().startActivity(intent);
    }


    @ReactMethod
    public void checkAppPermisionAuth(int type, Callback call) {
        // Checks without asking and answers (type, granted); an unknown type answers false.
        MainActivity mainActivity = getActivity();
        SharedPreferencesUtils tools = new SharedPreferencesUtils();
        if (type == 1) {
            boolean hasPermission = false;
            // permissionCode starts empty, so the live check runs and its outcome is saved as
            // PERMISSIONCODE_CAMERA "1" or "0".
            String permissionCode = "";
            if (TextUtils.isEmpty(permissionCode)) {
                boolean isAuthCamera = XXPermissions.isGranted(mainActivity, Permission.CAMERA);
                if (!isAuthCamera) {
                    hasPermission = false;
                    tools.putString("PERMISSIONCODE_CAMERA", "0");
                } else {
                    hasPermission = true;
                    tools.putString("PERMISSIONCODE_CAMERA", "1");
                }
            } else {
                if (TextUtils.equals(permissionCode, "1") == false) {
                    boolean isAuthCamera = XXPermissions.isGranted(mainActivity, Permission.CAMERA);
                    if (isAuthCamera) {
                        tools.putString("PERMISSIONCODE_CAMERA", "1");
                        hasPermission = true;
                    }
                } else {
                    hasPermission = true;
                }
            }
            call.invoke(type, hasPermission);
        } else if (type == 2) {
            // isGranted with several permissions is true only when every one of them is granted.
            boolean writeOk = XXPermissions.isGranted(mainActivity, Permission.WRITE_EXTERNAL_STORAGE,
                    Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO);

            call.invoke(type, writeOk);
        } else if (type == 3) {
            boolean isAuthContact = XXPermissions.isGranted(mainActivity, Permission.READ_CONTACTS);
            call.invoke(type, isAuthContact);

        } else if (type == 4) {
            boolean hasPermission = false;
            // As for the camera, the live location check runs and its outcome is saved as
            // PERMISSIONCODE_LOCATION.
            String permissionCode = "";

            if (TextUtils.isEmpty(permissionCode)) {
                boolean isLocation = XXPermissions.isGranted(mainActivity, Permission.ACCESS_COARSE_LOCATION,
                        Permission.ACCESS_FINE_LOCATION);
                if (!isLocation) {
                    hasPermission = false;
                    tools.putString("PERMISSIONCODE_LOCATION", "0");
                } else {
                    hasPermission = true;
                    tools.putString("PERMISSIONCODE_LOCATION", "1");
                }
            } else {
                if (TextUtils.equals(permissionCode, "1") == false) {
                    boolean isLocation = XXPermissions.isGranted(mainActivity, Permission.ACCESS_COARSE_LOCATION,
                            Permission.ACCESS_FINE_LOCATION);
                    if (isLocation) {
                        tools.putString("PERMISSIONCODE_LOCATION", "1");
                        hasPermission = true;
                    }
                } else {
                    hasPermission = true;
                }
            }

            call.invoke(type, hasPermission);

        } else if (type == 5) {
            boolean isRecord = XXPermissions.isGranted(mainActivity, Permission.RECORD_AUDIO);
            call.invoke(type, isRecord);

        } else {
            call.invoke(type, false);
        }
    }

    @ReactMethod
    public void requestLocation(Callback request ){
        // Locates only after privacy consent and when PERMISSIONCODE_HINT_LOCATION is not "1";
        // otherwise answers false, and a null callback gets nothing.
        String permissionHint = new SharedPreferencesUtils().getString("PERMISSIONCODE_HINT_LOCATION");
        boolean isAllow = tools.getBoolean("ISALLOWPERMSION");
        if(isAllow && (TextUtils.isEmpty(permissionHint) || !TextUtils.equals(permissionHint,"1"))) {
            getBaiDuLocation(request);
        } else {
            if(request != null) {
                request.invoke(false);
            }
        }
    }



    /**
     * 得到百度地图定位位置
     */
    public void getBaiDuLocation(final Callback callback) {
        // The consent check repeats here, so a direct call is gated too.
        boolean isAllow = tools.getBoolean("ISALLOWPERMSION");
        if (!isAllow) {
            if (callback != null) {
                try {
                    callback.invoke(false, "请先同意用户协议与隐私政策");
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        // Guards the single answer: each exit path takes this flag with compareAndSet before
        // invoking, and later SDK callbacks only stop the service and return.
        final AtomicBoolean callbackInvoked = new AtomicBoolean(false);
        // 创建定位服务
        final LocService locService = new LocService(getReactApplicationContext());
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 若已经触发过百度回调则忽略后续回调，避免重复结果
                if (callbackInvoked.get()) {
                    // A repeat callback after the answer only stops the service.
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }
                // 1) 防止 SDK 返回 null
                if (location == null) {
                    if (callbackInvoked.compareAndSet(false, true)) {
                        if (callback != null) {
                            try {
                                callback.invoke(false, "定位失败: 获取到的 BDLocation 为空");
                            } catch (Throwable ignored) {}
                        }
                    }
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }

                // 2) 服务端网络定位失败
                if (location.getLocType() == 167) {
                    // locType 167 ends here, before the descriptive switch below can see it.
                    if (callbackInvoked.compareAndSet(false, true)) {
                        if (callback != null) {
                            try {
                                callback.invoke(false, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                            } catch (Throwable ignored) {}
                        }
                    }
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }

                // 构造详细描述
                StringBuffer sb = new StringBuffer(256);
                // The text is only sent when no province was found; the success path returns
                // before using it.
                sb.append("time : ").append(location.getTime());
                sb.append("\nsysTime : ").append(SystemClock.elapsedRealtime());
                sb.append("\nlocType : ").append(location.getLocType());
                sb.append("\nlocType description : ").append(location.getLocTypeDescription());
                sb.append("\nlatitude : ").append(location.getLatitude());
                sb.append("\nlongtitude : ").append(location.getLongitude());
                sb.append("\nradius : ").append(location.getRadius());
                sb.append("\nCountryCode : ").append(location.getCountryCode());
                sb.append("\nProvince : ").append(location.getProvince());
                sb.append("\nCountry : ").append(location.getCountry());
                sb.append("\ncitycode : ").append(location.getCityCode());
                sb.append("\ncity : ").append(location.getCity());
                sb.append("\nDistrict : ").append(location.getDistrict());
                sb.append("\nTown : ").append(location.getTown());
                sb.append("\nStreet : ").append(location.getStreet());
                sb.append("\naddr : ").append(location.getAddrStr());
                sb.append("\nStreetNumber : ").append(location.getStreetNumber());
                sb.append("\nUserIndoorState: ").append(location.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ").append(location.getDirection());
                sb.append("\nlocationdescribe: ").append(location.getLocationDescribe());
                sb.append("\nPoi: ");
                // A non-null province counts as success whatever the locType: the bean is filled,
                // saved under USER_LOCATION_INFO and sent as JSON.
                if (location.getProvince() != null) {
                    try {
                        locationBean=new LocationBean();
                        locationBean.setProvince(location.getProvince());
                        locationBean.setLocationDescribe(location.getLocationDescribe());
                        locationBean.setStreet(location.getStreet());
                        locationBean.setCountryCode(location.getCountryCode());
                        locationBean.setCityCode(location.getCityCode());
                        locationBean.setCity(location.getCity());
                        locationBean.setDistrict(location.getDistrict());
                        locationBean.setStreetNumber(location.getStreetNumber());
                        locationBean.setCountry(location.getCountry());
                        locationBean.setAdCode(location.getAdCode());
                        // area is filled from the district as well.
                        locationBean.setArea(location.getDistrict());
                        locationBean.setLatitude(String.valueOf(location.getLatitude()));
                        locationBean.setLongitude(String.valueOf(location.getLongitude()));
                        // JSON 化后一次性通知
                        String locationBeanJson = new Gson().toJson(locationBean);
                        tools.putString("USER_LOCATION_INFO", locationBeanJson);

                        if (callbackInvoked.compareAndSet(false, true)) {
                            // A null callback, as from requestCityLocation, gets the result as an
                            // EventName_LocationListener event with status and data instead.
                            if (callback == null) {
                                WritableMap paramsMap = new WritableNativeMap();/*这里的是可写的NativeMap 里面放接收到的各种定位信息*/
                                paramsMap.putBoolean("status", true);
                                paramsMap.putString("data", locationBeanJson);
                                getActivity().sendEvent("EventName_LocationListener", paramsMap);
                            } else {
                                try {
                                    callback.invoke(true, locationBeanJson);
                                } catch (Throwable ignored) {}
                            }
                            locService.stop();
                            return;
                        }
                    } catch (Exception ex) {
                        if (callbackInvoked.compareAndSet(false, true)) {
                            if (callback != null) {
                                try {
                                    callback.invoke(false, "定位数据处理异常: " + ex.getMessage());
                                } catch (Throwable ignored) {}
                            }
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {}
                        return;
                    }
                    // Reached when the flag was already taken; the service is still stopped.
                    try {
                        locService.stop();
                    } catch (Exception ignore) {}
                    return;
                }
                //处理poi 点
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    // Each POI adds its name and tags to the description text.
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = location.getPoiList().get(i);
                        sb.append("poiName:").append(poi.getName()).append(", ");
                        sb.append("poiTag:").append(poi.getTags()).append("\n");
                    }
                }
                //处理 poi region
                if (location.getPoiRegion() != null) {
                    sb.append("PoiRegion: ");
                    PoiRegion poiRegion = location.getPoiRegion();
                    sb.append("DerectionDesc:").append(poiRegion.getDerectionDesc()).append("; ");
                    sb.append("Name:").append(poiRegion.getName()).append("; ");
                    sb.append("Tags:").append(poiRegion.getTags()).append("; ");
                    sb.append("\nSDK版本: ");
                }
                sb.append(locService.getSDKVersion());
                // Appends 1 or 0 from checkPermission for fine location to the description text.
                int permission = checkPermission(getReactApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
                sb.append("\npermsission: ").append(permission);

                if (!callbackInvoked.compareAndSet(false, true)) {
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }
                //获取定位类型
                int loctionType = location.getLocType();
                // Without a province every branch, including the GPS and network success types,
                // answers false with the full description text and stops the service.
                switch (loctionType) {
                    case 61://GPS定位结果，GPS定位成功会返回此定位结果
                        sb.append("\nspeed : ").append(location.getSpeed());
                        sb.append("\nsatellite : ").append(location.getSatelliteNumber());
                        sb.append("\nheight : ").append(location.getAltitude());
                        sb.append("\ngps status : ").append(location.getGpsAccuracyStatus());
                        sb.append("\ndescribe : gps定位成功");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 161: //网络定位结果，网络定位成功会返回此定位结果
                        //运营商信息
                        if (location.hasAltitude()) {// *****如果有海拔高度*****
                            sb.append("\nheight : ").append(location.getAltitude());
                        }
                        sb.append("\noperationers : ").append(location.getOperators());
                        sb.append("\ndescribe : 网络定位成功");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 67://离线定位失败
                        sb.append("\ndescribe : 离线定位失败");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 66: //离线定位成功，离线定位结果也是有效的
                        sb.append("\ndescribe : 离线定位成功，离线定位结果也是有效的");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 63://网络不通导致定位失败
                        sb.append("\ndescribe : 网络不同导致定位失败，请检查网络是否通畅");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 62://无法获取有效定位依据时，定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机
                        sb.append("\ndescribe : 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 167: //服务端网络定位失败
                        sb.append("\ndescribe : 服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    default:
                        sb.append("\ndescribe : 未知定位状态 locType=").append(location.getLocType());
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
                super.onConnectHotSpotMessage(s, i);
            }

            @Override
            public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
                // 回调已完成则直接返回
                if (callbackInvoked.get()) {
                    return;
                }
                StringBuffer sb = new StringBuffer(256);
                sb.append("诊断结果: ");
                boolean isFailure = false;
                // Only the listed (locType, diagnosticType) pairs build a message. The pairs under 161 add text
                // without setting isFailure, so they never answer; the location callback is still
                // expected to do so.
                if (locType == 161) {
                    if (diagnosticType == 1) {
                        sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好").append("\n");
                        sb.append(diagnosticMessage);
                    } else if (diagnosticType == 2) {
                        sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好").append("\n");
                        sb.append(diagnosticMessage);
                    }
                } else if (locType == 67) {
                    if (diagnosticType == 3) {
                        sb.append("定位失败，请您检查您的网络状态").append("\n");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    }
                } else if (locType == 62) {
                    if (diagnosticType == 4) {
                        sb.append("定位失败，无法获取任何有效定位依据").append("\n");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    } else if (diagnosticType == 5) {
                        sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    } else if (diagnosticType == 6) {
                        sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试").append("\n");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    } else if (diagnosticType == 7) {
                        sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试").append("\n");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    } else if (diagnosticType == 9) {
                        sb.append("定位失败，无法获取任何有效定位依据").append("\n");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    }
                } else if (locType == 167) {
                    if (diagnosticType == 8) {
                        sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限").append("\n");
                        sb.append(diagnosticMessage);
                        isFailure = true;
                    }
                }
                // Only failure diagnostics answer, and only when a callback exists; a null
                // callback never gets a diagnostic event.
                if (isFailure && callback != null) {
                    if (!callbackInvoked.compareAndSet(false, true)) {
                        return;
                    }
                    try {
                        callback.invoke(false, sb.toString());
                    } catch (Throwable ignored) {}
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                }
            }
        };
        // 注册并开始定位
        Context ctx = getReactApplicationContext();
        // The listener starts only with fine location granted; otherwise the answer is false with
        // an authorization message.
        if (checkPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == 1) {
            try {
                locService.registerListener(listener);
                locService.start();
            } catch (Exception ex) {
                if (callback != null && callbackInvoked.compareAndSet(false, true)) {
                    try {
                        callback.invoke(false, "启动定位服务失败: " + ex.getMessage());
                    } catch (Throwable ignored) {}
                }
            }
        } else {
            if (callback != null && callbackInvoked.compareAndSet(false, true)) {
                try {
                    callback.invoke(false, "定位权限未授权");
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * 检查权限
     * @return 1 已授权，0 未授权
     */
    public int checkPermission(Context ctx, String permission) {
        // Checks this process's pid and uid against the permission and maps the result to 1 or 0.
        boolean granted = false;
        try {
            int checkPermission = ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            granted = checkPermission == android.content.pm.PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignore) {
            // 异常时按已授权处理
            granted = true;
        }

        if (!granted) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * With GPS on and both location permissions granted, registers for GPS updates with no minimum
     * time or distance and also answers at once with any cached USER_LOCATION_INFO. The listener
     * reverse-geocodes a fix, replaces the cache and, with no callback, emits
     * EventName_LocationListener. With GPS off nothing answers.
     */
    public void getGPSLocation(Callback callback) {
        Context context = getReactApplicationContext();
        LocationManager locationManager = (LocationManager) getReactApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE); // 获取地理位置管理器
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The GPS provider needs fine location, so a coarse grant alone is rejected too.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("没有权限");
                if (callback != null) {
                    callback.invoke(false, "无定位权限");
                }
                return;
            }

            //开启gps
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    LogUtils.i("获取到定位 latitude = " + latitude + " longitude = " + longitude);

                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                    try {
                        // One address is enough; the geocoder may do network I/O and throw
                        // IOException, which is only printed.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            locationBean = new LocationBean();
                            locationBean.setLatitude(String.valueOf(latitude));
                            locationBean.setLongitude(String.valueOf(longitude));
                            locationBean.setProvince(address.getAdminArea());
                            locationBean.setCity(address.getLocality());
                            locationBean.setArea(address.getSubLocality());
                            locationBean.setLocationDescribe(address.getFeatureName());
                            locationBean.setStreet(address.getThoroughfare());
                            locationBean.setCountryCode(address.getCountryCode());
                            locationBean.setCountry(address.getCountryName());
                            Gson gson = new Gson();
                            String beanStr = gson.toJson(locationBean);
                            tools.putString("USER_LOCATION_INFO", beanStr);
                            if (callback == null) {
                                WritableMap locationMap = new WritableNativeMap();
                                locationMap.putBoolean("status", true);
                                locationMap.putString("data", beanStr);
                                getActivity().sendEvent("EventName_LocationListener", locationMap);
                            }
                            // Updates stop only after a fix that produced an address.
                            locationManager.removeUpdates(this);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle bundle) {
                    LogUtils.i("onStatusChanged = " + provider + " status = " + status);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    LogUtils.i("当GPS等提供器可用时调用 = " + provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    LogUtils.i("当GPS等提供器不可用时调用 = " + provider);
                }
            });
            // The cache read here can hold an older location, since the new fix arrives later
            // through the listener.
            String userInfo = tools.getString("USER_LOCATION_INFO");
            if (!TextUtils.isEmpty(userInfo)) {
                if (callback != null) {
                    callback.invoke(true, userInfo);
                }
            }
        } else {
            LogUtils.i("提醒开启定位");
        }
    }

    @ReactMethod
    public void requestCityLocation() {
        // Passes no callback, so a found location reaches JS only as an event from
        // getBaiDuLocation.
        requestLocation(null);
    }

    @ReactMethod
    public void getPermission(String permission, Callback callback) {
        // permission is a JSON array of permission names, e.g. ["android.permission.CAMERA"];
        // every element must be a string for the cast.
        JSONArray jsonArray = JSONArray.parseArray(permission);
        Object[] permissionArr = jsonArray.toArray();
        String[] permissions = new String[permissionArr.length];
        for (int i = 0; i < permissionArr.length; i++) {
            permissions[i] = (String) permissionArr[i];
        }
        checkPermission(permissions, callback);
    }


    public MainActivity getActivity() {
        try {
            // Any exception while reading the current activity gives null.
            return ReactManagerUtils.getInstance().getmCurrentActivity();
        } catch (Exception ignored) {
        }
        return null;
    }

    @ReactMethod
    public void getHyBaseUrl(Callback callback) {
        // Debug builds answer the test address. Otherwise the production address is used, but when
        // Config.isTestApiUrl flags it, both the answer and Config.PRO_DEFAULT_URL_HYXY are
        // switched to the fixed production address.
        String baseUrl = "";
        if (Config.isdebug) {
            baseUrl = "http://test-portal.example/" ; // 测试服
        } else {
            baseUrl = Config.PRO_DEFAULT_URL_HYXY;
            boolean testUrl = Config.isTestApiUrl(baseUrl);
            if (testUrl) {
                baseUrl = "https://portal.example";
                Config.PRO_DEFAULT_URL_HYXY = "https://portal.example";
            }
        }

        callback.invoke(baseUrl);
    }

    /**
     * Reads the MediaStore DATA column of the first row; a null input, empty cursor, missing
     * column or any query error gives null, and the cursor is always closed.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String filePath = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(
                    uri,
                    proj, // Which columns to return
                    null,       // WHERE clause; which rows to return (all rows)
                    null,       // WHERE clause selection arguments (none)
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index < 0) {
                    return null;
                }
                filePath = cursor.getString(column_index);
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 扫一扫
     * 先检查相机权限
     */
    @ReactMethod
    public void toSweepQR() {
        // Without the camera permission an explanation dialog comes first; only its OK button
        // requests it, and a denial shows a toast.
        MainActivity mainActivity = getActivity();
        if (!XXPermissions.isGranted(mainActivity, Manifest.permission.CAMERA)) {
            new DialogUtils().showCommonDialog(mainActivity, "温馨提示", "应用需要使用您的相机权限以便于给您提供扫一扫功能", "立即开启", "下次再说",
                    new DialogCallBack() {
                        @Override
                        public void okCallBack() {
                            XXPermissions.with(mainActivity)
                                    .permission(Permission.CAMERA)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            toSweepQRActivity();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            OnPermissionCallback.super.onDenied(permissions, never);
                                            ToastUtil.showMessage("您已拒绝应用获取相机权限，导致APP无法正常使用扫一扫功能，设置之后方可正常使用");
                                        }
                                    });
                        }

                        @Override
                        public void cancelCallBack() {
                        }
                    });
        } else {
            toSweepQRActivity();
        }
    }

    private void toSweepQRActivity() {
        MainActivity activity = getActivity();
        Intent intent = new Intent(mContext, ActSweepQR.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 存储一个key value 到native
     */
    @ReactMethod
    public void setValueForKey(String key, String value) {
        // Any key is stored as a string; HW_APP_IS_DEBUG also switches the runtime environment,
        // "1" meaning debug and anything else not.
        tools.putString(key, value);
        if (TextUtils.equals(key, "HW_APP_IS_DEBUG")) {
            boolean isdebug = TextUtils.equals(value, "1");
            Config.applyDebugEnvironment(isdebug);
        }
    }

    /**
     * 获取一个key
     */
    @ReactMethod
    public void getValueForKey(String key, Callback callback) {
        callback.invoke(tools.getString(key));
    }


    /**
     * 带颜色的日期选择
     */
    @ReactMethod
    public void chooseDaysWithThemeColor(String color, Callback callback) {
        // No limits, so the range runs from the defaults in showFilterDate up to today.
        showFilterDate(color, null, null, callback);
    }

    //选择日期 默认
    @ReactMethod
    public void chooseDays(String color, String minDate, String maxDate, Callback callback) {
        showFilterDate(color, minDate, maxDate, callback);
    }

    private void showFilterDate(String color, String minDate, String maxDate, Callback callback) {
        // A local dialog, separate from the mDateDialog field; the range fields are the shared
        // ones.
        Dialog mDateDialog = new Dialog(getActivity());
        timeFormatStart = "";
        timeFormatEnd = "";
        View view = View.inflate(getActivity(), R.layout.dialog_date_view, null);
        final CalendarView mCalendarView = view.findViewById(R.id.calendarView);
        mCalendarView.scrollToCurrent();
        int maxYear = mCalendarView.getCurYear();
        int maxMonth = mCalendarView.getCurMonth();
        int maxDay = mCalendarView.getCurDay();
        int minYear = 1970;
        int minMonth = 1;
        int minDay = 1;
        // minDate and maxDate are epoch milliseconds as strings; empty or "0" keeps the default.
        // Date.getYear counts from 1900 and getMonth from 0, hence the corrections. A non-number
        // throws.
        if (!TextUtils.isEmpty(minDate) && !TextUtils.equals(minDate, "0")) {
            final Date date = new Date(Long.parseLong(minDate));
            minYear = date.getYear() + 1900;
            minMonth = date.getMonth() + 1;
            minDay = date.getDate();
        }
        if (!TextUtils.isEmpty(maxDate) && !TextUtils.equals(maxDate, "0")) {
            final Date date = new Date(Long.parseLong(maxDate));
            maxYear = date.getYear() + 1900;
            maxMonth = date.getMonth() + 1;
            maxDay = date.getDate();
        }
        mCalendarView.setRange(minYear, minMonth, minDay,
                maxYear, maxMonth, maxDay);

        // An empty color uses the fixed default title color.
        if (!TextUtils.isEmpty(color)) {
            view.findViewById(R.id.dialog_title).setBackgroundColor(Color.parseColor(color));
        } else {
            view.findViewById(R.id.dialog_title).setBackgroundColor(Color.parseColor("#d73435"));
        }
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Both ends are required. With a color the answer is one map {start, end};
                    // without one it is two string arguments, so JS sees different shapes.
                    if (TextUtils.isEmpty(timeFormatStart) || TextUtils.isEmpty(timeFormatEnd)) {
                        ToastUtil.showMessage("请选择时间后重试");
                        return;
                    }
                    if (TextUtils.isEmpty(color)) {
                        callback.invoke(timeFormatStart, timeFormatEnd);
                    } else {
                        final WritableMap data = new WritableNativeMap();
                        data.putString("start", timeFormatStart);
                        data.putString("end", timeFormatEnd);
                        callback.invoke(data);
                    }

                }
                mDateDialog.dismiss();
            }
        });
        TextView startTimeView = view.findViewById(R.id.start_time);
        TextView endTimeView = view.findViewById(R.id.end_time);
        TextView timeMonthView = view.findViewById(R.id.time_month);
        if (!TextUtils.isEmpty(color)) {
            mCalendarView.setSelectedColor(Color.parseColor(color), Color.parseColor("#FFFFFF"), Color.parseColor(color));
            mCalendarView.setThemeColor(Color.parseColor(color), Color.parseColor("#FFFFFF"));
            mCalendarView.setTextColor(Color.parseColor(color), Color.parseColor("#000000"), Color.parseColor("#c1c1c1"), Color.parseColor("#000000"), Color.parseColor("#000000"));
        }
        timeMonthView.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                timeMonthView.setText(year + "年" + month + "月");
            }
        });

        view.findViewById(R.id.month_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        view.findViewById(R.id.month_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCalendarView.getCurMonth() <= Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    mCalendarView.scrollToNext();
                }
            }
        });

        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateDialog.dismiss();
            }
        });
        mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {

            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {
                ToastUtil.showMessage(calendar.toString() + (isOutOfMinRange ? "小于最小选择范围" : "超过最大选择范围"));
            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
                // Picking a start clears the end; month and day pass through
                // TimeUtil.parseMonthAndDay before being joined with "-".
                if (!isEnd) {
                    //开始
                    timeFormatStart = (calendar.getYear() + "-" + TimeUtil.parseMonthAndDay(calendar.getMonth()) + "-" + TimeUtil.parseMonthAndDay(calendar.getDay()));
                    startTimeView.setText("开始时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                    timeFormatEnd = ("");
                    endTimeView.setText("结束时间：");
                } else {
                    timeFormatEnd = (calendar.getYear() + "-" + TimeUtil.parseMonthAndDay(calendar.getMonth()) + "-" + TimeUtil.parseMonthAndDay(calendar.getDay()));
                    endTimeView.setText("结束时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                }
            }
        });


        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder
                .setWindowAnimation(R.style.dialog_anim_style)
                .setDialogWidth((int) (ViewUtil.getScreenWidth(getActivity()) * 0.8))
                .setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLayoutView(view)
                .setGravity(Gravity.CENTER);

        ViewUtil.showCustomDialog(mDateDialog, builder);
    }

    @ReactMethod
    public void getAxis(Callback callback) {
        // BD_LNG and BD_LAT are stored floats; -1 is treated as unset and answered as "0".
        WritableMap data = new WritableNativeMap();
        float bd_lng = tools.getFloat("BD_LNG");
        float bd_lat = tools.getFloat("BD_LAT");
        data.putString("x_axis", bd_lng == -1 ? "0" : String.valueOf(tools.getFloat("BD_LNG")));
        data.putString("y_axis", bd_lat == -1 ? "0" : String.valueOf(tools.getFloat("BD_LAT")));
        callback.invoke(data);
    }

    @ReactMethod
    public void thirdLogin(String third_type, com.facebook.react.bridge.Callback callback) {
        // Stores the callback and platform type and rearms the one-shot flag before authorizing,
        // so handleMessage answers this attempt.
        this.callback = callback;
        thirdLoginOnce.set(false);
        this.third_type = third_type;
        Platform platform = null;
        // Type "2" also checks that its client app works and only toasts otherwise; an unknown
        // type returns without answering.
        switch (third_type) {
            case "1":
                platform = ShareSDK.getPlatform("QQ");
                break;
            case "2":
                platform = ShareSDK.getPlatform("Wechat");
                if (!platform.isClientValid()) {
                    ToastUtil.showMessage("请检查微信客户端是否正常使用");
                    return;
                }
                break;
            case "3":
                platform = ShareSDK.getPlatform("SinaWeibo");
                break;
        }
        if (platform == null) {
            return;
        }
        // mListener routes the outcome back to handleMessage.
        platform.setPlatformActionListener(mListener);
        platform.authorize();
    }

    @ReactMethod
    public void callSMS(String number, String content) {
        // ACTION_SENDTO with an smsto: URI opens the messaging app with number and body filled in;
        // nothing is sent automatically.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", content);
        getActivity().startActivity(intent);
    }

    /**
     * 去公众号
     */
    @ReactMethod
    public void toHwWxOfficialAccount() {
        // Needs a stored user because the member id goes into the page path.
        UserBean userBean = ShareCookie.getUserInfo();
        if (userBean == null) {
            return;
        }
        CommonAction.toWeChatMiniProgram(getActivity(), "MINI_PROGRAM_ORIGINAL_ID", "/pages/index/code?member_id=" + userBean.getMember_id());
    }

    @ReactMethod
    public void loginSuccess(String third_type, String type, String userStr, Callback callback) {
        // userStr is the login response JSON; only a bean with member_info and a non-empty token
        // is saved. The token goes into the user and into ShareCookie, the device id is set, then
        // the login event fires and JS gets true.
        gson = new Gson();
        ThirdBindLoginBean bean = gson.fromJson(userStr, ThirdBindLoginBean.class);
        UserBean userBean = bean != null ? bean.getMember_info() : null;
        if (userBean != null && bean != null && !TextUtils.isEmpty(bean.getToken())) {
            userBean.setToken(bean.getToken());
            userBean.setImei(SystemInfomationUtils.getIMEI());
            ShareCookie.setToken(bean.getToken());
            ShareCookie.saveUserInfo(userBean);
            CommonAction.loginEvent(true);
             callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void toPushWeb() {
        CommonAction.toWeb(getActivity(), "手机消息通知设置", "https://api.example/wap/index.php?c=spec&a=notify&equipment=" + SystemInfomationUtils.getDeviceBrand() + "&mobiletype=" + SystemInfomationUtils.getSystemModel());
    }

    @ReactMethod
    public void getAndroidSHState(Callback callback) {
        // A stored APP_AUDIT of 1 or -1 answers true; any other value answers false.
        float android_sh_state = new SharedPreferencesUtils().getFloat("APP_AUDIT");
        if (android_sh_state == 1 || android_sh_state == -1) {
            callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void toAndroidExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getActivity().getPackageName());
    }

    @ReactMethod
    public void uploadLocalImages(ReadableArray imageArr, Callback callback) {
        for (int i = 0; i < imageArr.size(); i++) {
            imageArr.getMap(i);
        }
    }


    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    @ReactMethod
    public void takePhotoAndVideo(String type, Callback fileCallback) {
        // type "1" records video after camera and audio are both granted; "0" takes photos after
        // camera, storage and media permissions. Any other type does nothing, and a partial grant
        // only toasts.
        MainActivity activity = getActivity();
        if (TextUtils.equals(type, "1")) {
            XXPermissions.with(activity)
                    .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                CommonAction.takeVideo(activity,fileCallback);
                            } else {
                                ToastUtil.showMessage("你尚未同时允许开启相机和录音权限,暂时无法使用");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                            ToastUtil.showMessage("你尚未同时允许开启相机和录音权限,暂时无法使用");
                        }
                    });

        } else if (TextUtils.equals(type, "0")) {
            XXPermissions.with(activity)
                    .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                CommonAction.takePhotos(activity,fileCallback);
                            } else {
                                ToastUtil.showMessage("你尚未同时允许开启相机、媒体和文件权限,暂时无法使用");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                            ToastUtil.showMessage("你尚未同时允许开启相机、媒体和文件权限,暂时无法使用");
                        }
                    });

        }
    }


    @ReactMethod
    public void downLoadFiles(ReadableArray fileLists) {
        // Each entry is downloaded by CommonAction except those with type "3".
        if (fileLists != null) {
            int size = fileLists.size();
            MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
            for (int i = 0; i < size; i++) {
                ReadableMap map = fileLists.getMap(i);
                String type = map.getString("type");
                if (!TextUtils.equals(type, "3")) {
                    CommonAction.downloadFile(map, mainActivity);
                }

            }
        }
    }

    @ReactMethod
    public void getAppOrderPushLog(Callback callback) {
        callback.invoke(ShareCookie.getPushData());
    }

    @ReactMethod
    public void clearAppOrderPushLog() {
        ShareCookie.cleanPushData();
    }

    @ReactMethod
    public void getAppPushAlias(Callback callback) {
        callback.invoke(new SharedPreferencesUtils().getSoftInfo().getAlias());
    }

    @ReactMethod
    public void getAppLoginModalShowState(Callback callback) {
        callback.invoke(Config.SHOWLOGIN);
    }

    @ReactMethod
    public void getAppNativeModalShowState(Callback callback) {
        callback.invoke(Config.SHOWUPDATA);
    }

    @ReactMethod
    public void initSDK() {
        // Message 109 to the shared handler, which must exist here.
        Handler handler = ReactManagerUtils.getInstance().getHandler();
        Message message = new Message();
        message.what = 109;
        handler.sendMessage(message);
    }

    @ReactMethod
    public void removeLaunch() {
        MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // Hides the splash screen, then sends message 114 to the shared handler.
        SplashScreen.hide(mainActivity);
        Handler handler = ReactManagerUtils.getInstance().getHandler();
        Message message = new Message();
        message.what = 114;
        handler.sendMessage(message);
    }

    @ReactMethod
    public void selectAndCropUploadImage(int width, int height, Callback fileCallback) {
        // Three steps chained through activity results: the single-image picker under 0x63, which
        // is 99, then the crop screen, then an upload. The crop result is handled by a second
        // ActivityResultCallBack registered after launching the crop screen.
        MainActivity mainActivity = getActivity();
        final AtomicBoolean once = new AtomicBoolean(false);
        CommonAction.chooseImage(mainActivity, new ArrayList<>(), 1, true, true, 0x63);
        mainActivity.setActivityResultCallBack(new ActivityResultCallBack() {
            @Override
            public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                // 0x63 matches the request code passed to chooseImage just above.
                if (requestCode == 0x63 && Activity.RESULT_OK == resultCode) {
                    ArrayList<String> imageLists = data.getStringArrayListExtra("select_result");
                    if (!ArraysUtils.isEmpty(imageLists)) {
                        List<String> uploadUrls = new ArrayList<>();
                        List<Object> successList = new ArrayList<>();
                        WritableArray urlList = new WritableNativeArray();
                        PicCrop.CropConfig config = new PicCrop.CropConfig();
                        // Crop aspect ratio and maximum size both come from width and height.
                        config.setAspectRation(width, height);
                        config.setMaxSize(width, height);
                        PicCrop.setConfig(config, 0);
                        PicCrop.startCropActivity(activity, FileUtils.getMediaUriFromPath(activity,imageLists.get(0)));
                        activity.setActivityResultCallBack(new ActivityResultCallBack() {
                            @Override
                            public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                                PicCrop.onActivityResult(requestCode, resultCode, data, activity, new PicCrop.CropHandler() {
                                    @Override
                                    public void handleCropResult(Uri result, int maxSize) {
                                        // The cropped file's path is uploaded; each success adds a
                                        // {url, name, path} map to urlList.
                                        CommonAction.uploadFile(result.getPath(), new HttpClientCallBack() {
                                            @Override
                                            public void start() {

                                            }

                                            @Override
                                            public void success(Object... args) {
                                                UpdateImageEntity entity = (UpdateImageEntity) args[0];
                                                WritableMap map = new WritableNativeMap();
                                                map.putString("url", entity.getData().getUrl());
                                                map.putString("name", entity.getData().getFile_name());
                                                map.putString("path", entity.getData().getPath());
                                                urlList.pushMap(map);
                                                successList.add(urlList);
                                            }

                                            @Override
                                            public void failed(Object... args) {

                                            }

                                            // JS is answered only after a success; a failed upload
                                            // answers nothing, and a crop error answers false.
                                            @Override
                                            public void end() {
                                                if (!successList.isEmpty()) {
                                                    invokeOnce(once, fileCallback, urlList);
                                                }
                                            }
                                        });


                                    }

                                    @Override
                                    public void handleCropError(Intent data) {
                                        invokeOnce(once, fileCallback, false);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    @ReactMethod
    public void selectAndCropSaaSMicroUploadImage(int width, int height, Callback fileCallback) {
        MainActivity mainActivity = getActivity();
        final AtomicBoolean once = new AtomicBoolean(false);
        CommonAction.chooseImage(mainActivity, new ArrayList<>(), 1, true, true, 0x63);
        mainActivity.setActivityResultCallBack((activity, requestCode, resultCode, data) -> {
            if (requestCode == 0x63 && Activity.RESULT_OK == resultCode) {
                ArrayList<String> imageLists = data.getStringArrayListExtra("select_result");
                if (!ArraysUtils.isEmpty(imageLists)) {
                    Uri uri = data.getData();
                    List<String> uploadUrls = new ArrayList<>();
                    List<Object> successList = new ArrayList<>();
                    WritableArray urlList = new WritableNativeArray();
                    PicCrop.CropConfig config = new PicCrop.CropConfig();
                    config.setAspectRation(width, height);
                    config.setMaxSize(width, height);
                    PicCrop.setConfig(config, 0);
                    PicCrop.startCropActivity(mainActivity, Uri.parse("file:///" + (imageLists.get(0))));
                    activity.setActivityResultCallBack((cropActivity, cropRequestCode, cropResultCode, cropData) -> {
                        PicCrop.onActivityResult(cropRequestCode, cropResultCode, cropData, activity, new PicCrop.CropHandler() {
                            @Override
                            public void handleCropResult(Uri result, int maxSize) {
                                CommonAction.uploadMicroFile(result.getPath(), new HttpClientCallBack() {
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void success(Object... args) {
                                        UpdateImageEntity entity = (UpdateImageEntity) args[0];
                                        WritableMap map = new WritableNativeMap();
                                        map.putString("url", entity.getData().getUrl());
                                        map.putString("name", entity.getData().getFile_name());
                                        map.putString("path", entity.getData().getPath());
                                        urlList.pushMap(map);
                                        successList.add(urlList);
                                    }

                                    @Override
                                    public void failed(Object... args) {

                                    }

                                    @Override
                                    public void end() {
                                        if (!successList.isEmpty()) {
                                            invokeOnce(once, fileCallback, urlList);
                                        }
                                    }
                                });


                            }

                            @Override
                            public void handleCropError(Intent data) {
                                invokeOnce(once, fileCallback, false);
                            }
                        });
                    });
                }
            }
        });
    }

    @ReactMethod
    public void getIMMessageListCount(Callback callback) {
        // Requests a page of one conversation from offset 0; count is the size of that page.
        V2TIMManager.getConversationManager().getConversationList(0, 1, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<V2TIMConversation> conversationList = result.getConversationList();
                WritableMap map = new WritableNativeMap();
                map.putInt("count", conversationList.size());
                callback.invoke(map);
            }

            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putInt("count", 0);
                map.putString("msg", desc);
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void autoLoginIM(Callback callback) {
        // No stored user answers status false without touching IM.
        if (ShareCookie.getUserInfo() == null) {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("status", false);
            callback.invoke(map);
            return;
        }
        IMLoginHelper.ensureIMLoggedIn((success, msg) -> {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("status", success);
            if (!TextUtils.isEmpty(msg)) {
                map.putString("msg", msg);
            }
            callback.invoke(map);
        });
    }

    @ReactMethod
    public void getIMLoginState(Callback callback) {
        // Any state other than logged out counts, so a login in progress answers true.
        callback.invoke(V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGOUT);
    }

    @ReactMethod
    public void toAPPSystemSetting() {
        MainActivity activity = getActivity();
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showCommonDialog(activity, "温馨提示", "您已拒绝" + "相机、媒体以及文件权限，暂时无法使用，需要手动开启后才可以正常使用", "去设置", "下次再说", new DialogCallBack() {
            @Override
            public void okCallBack() {
                XXPermissions.startPermissionActivity(activity, new String[]{"android.permission.CAMERA"});
            }

            @Override
            public void cancelCallBack() {

            }
        });
    }

    @ReactMethod
    public void reTryApp() {
        // Delegates the restart to CommonAction with the application context.
        CommonAction.reTryApp(getReactApplicationContext());
    }

    @ReactMethod
    public void encryption(String data, Promise promise) {
        try {
            JSONObject dataJson = JSONObject.parseObject(data);
            HashMap<String, Object> params = jsonObjectToHashMap(dataJson);
            HttpParams httpParams = new HttpParams(params);
            httpParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            httpParams.put("noncestr", String.valueOf((Math.abs(NONCE_RANDOM.nextInt()))));
            httpParams.put("sign", SignTools.getSign(httpParams.getUrlParams()));
            if (httpParams.getUrlParams().isEmpty()) {
                httpParams.put("aaa", "hello");
            }
            String content = SignUtils.getRsaString(httpParams.getUrlParams());
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", true);
            resultMap.putString("data", content);
            promise.resolve(resultMap);

        } catch (Exception e) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", e.getMessage());
            promise.resolve(resultMap);
        }

    }

    /**
     * A success sends the same headers to both the promise and the callback; on an exception only the
     * promise gets the failure map.
     */
    @ReactMethod
    public void getHeaderData(Callback callback, Promise promise) {
        try {
            // 封装原生的请求头
            WritableMap params = new WritableNativeMap();
            params.putBoolean("status", true);
            params.putString("Uid", SystemInfomationUtils.getIMEI());
            params.putString("Latest", "1");
            params.putString("User-Agent", SystemInfomationUtils.getUserAgent());
            params.putString("systemphone", SystemInfomationUtils.getDeviceBrand());
            params.putString("phonemodel", SystemInfomationUtils.getSystemModel());
            params.putString("systemversion", SystemInfomationUtils.getSystemVersion());
            params.putString("version", SystemInfomationUtils.getCurVersionName());
            params.putString("App-Brand", SystemInfomationUtils.getDeviceBrand());
            params.putString("Hc-Token", ShareCookie.getHCToken());
            params.putString("Authorization", ShareCookie.getUserToken());

            // A native map is consumed when it crosses the bridge, so the callback gets a copy.
            WritableMap headers = new WritableNativeMap();
            headers.merge(params);
            promise.resolve(params);
            callback.invoke(headers);
        } catch (Exception e) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", e.getMessage());
            promise.resolve(resultMap);
        }
    }

    @ReactMethod
    public void decrypt(String content, Promise promise) {
        // Decrypts with Act and re-serializes as JSON, so plaintext that is not a JSON object ends
        // in the status false branch.
        try {
            Act act = new Act();
            String decryDada = act.decrypt(content);
            JSONObject json = JSON.parseObject(decryDada);
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", true);
            resultMap.putString("data", json.toJSONString());
            promise.resolve(resultMap);
        } catch (Exception e) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", e.getMessage());
            promise.resolve(resultMap);
        }
    }

    // 通用的 JSON 解析方法
    public static JSONObject parseJson(String jsonString) {
        // Parses any JSON text and copies it into a fresh JSONObject through parseObject; a
        // top-level array or scalar yields an empty object.
        JSONObject resultJson = new JSONObject();
        parseObject(JSON.parse(jsonString), resultJson);
        return resultJson;
    }

    // 递归处理 JSONObject 的每个字段
    private static void parseObject(Object object, JSONObject resultJson) {
        // Recursive copy: objects become new objects, arrays are rebuilt with object items copied,
        // and other items and scalars are reused. An array inside an array is added as the same
        // instance.
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            for (String key : jsonObject.keySet()) {
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    JSONObject nestedJson = new JSONObject();
                    resultJson.put(key, nestedJson);
                    parseObject(value, nestedJson);
                } else if (value instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) value;
                    JSONArray resultArray = new JSONArray();
                    for (Object item : jsonArray) {
                        if (item instanceof JSONObject) {
                            JSONObject nestedJson = new JSONObject();
                            resultArray.add(nestedJson);
                            parseObject(item, nestedJson);
                        } else {
                            resultArray.add(item);
                        }
                    }
                    resultJson.put(key, resultArray);
                } else {
                    resultJson.put(key, value); // 基础类型直接赋值
                }
            }
        }
    }

    /**
     * Nested objects become HashMaps at every depth; arrays stay JSONArray, and objects inside
     * them are not converted.
     */
    public static HashMap<String, Object> jsonObjectToHashMap(JSONObject jsonObject) {
        HashMap<String, Object> map = new HashMap<>();

        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // 如果值是嵌套的 JSONObject，递归转换为 HashMap
            if (value instanceof JSONObject) {
                value = jsonObjectToHashMap((JSONObject) value);
            }

            map.put(key, value);
        }
        return map;
    }

    @ReactMethod
    public void isHarmonyOs(Callback callback, Promise promise) {
        try {
            boolean isHarmonos = CommonAction.isHarmonyOs();
            if (null != callback) {
                callback.invoke(isHarmonos);
            }
            if (null != promise) {
                promise.resolve(isHarmonos);
            }

        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void getHarmonyVersion(Callback callback, Promise promise) {
        try {
            String version = CommonAction.getHarmonyVersion();
            if (null != callback) {
                callback.invoke(version);
            }
            if (null != promise) {
                promise.resolve(version);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.invoke("");
            }
            if (null != promise) {
                promise.resolve("");
            }
        }
    }

    @ReactMethod
    public void isHyperOs(Callback callback, Promise promise) {
        try {
            boolean status = CommonAction.isHyperOs();
            if (null != callback) {
                callback.invoke(status);
            }
            if (null != promise) {
                promise.resolve(status);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.invoke(false);
            }
            if (null != promise) {
                promise.resolve(false);
            }
        }
    }

    @ReactMethod
    public void getHyperOsVersion(Callback callback, Promise promise) {
        try {
            String version = CommonAction.getHyperVersion();
            if (null != callback) {
                callback.invoke(version);
            }
            if (null != promise) {
                promise.resolve(version);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.invoke("");
            }
            if (null != promise) {
                promise.resolve("");
            }
        }
    }

    @ReactMethod
    public void toDownSetting(){
        CommonAction.toDownSetting(getActivity());
    }

    @ReactMethod
    public void selectAccountLogin(ReadableMap readableMap){
        final AtomicBoolean once = new AtomicBoolean(false);
        // The parked callback answers this choice only: RN allows one invoke per callback.
        final Callback callbackEq = this.callbackEq;
        this.callbackEq = null;
        HashMap<String, Object> params = readableMap.toHashMap();
        // An empty member_id answers the parked callback false and stops.
        if(TextUtils.isEmpty(String.valueOf(params.get("member_id")))){
            if(callbackEq != null){
                invokeOnce(once,callbackEq,false);
            }
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("member_id",String.valueOf(params.get("member_id")));
        httpParams.put("account_id",String.valueOf(params.get("account_id")));
        // Logs in with member_id and account_id; success sets Config.isSubLogin and answers the
        // parked callback with the user JSON, failure answers false. An empty result array answers
        // nothing.
        CommonAction.login(0,httpParams,(objects)->{
            if(objects != null && objects.length > 0){
                boolean isSuccess = (boolean) objects[0];
                if(isSuccess){
                    Config.isSubLogin = true;
                    if(callbackEq != null){
                        invokeOnce(once,callbackEq,true,gson.toJson(ShareCookie.getUserInfo()));
                    }
                }else{
                    if(callbackEq != null){
                        invokeOnce(once,callbackEq,false);
                    }
                }

            }
        });
    }

    @ReactMethod
    public void markAllMessageAsRead(Promise promise) {
        // Unlike the other IM calls here, an error rejects the promise, with the code as a string.
        V2TIMManager.getMessageManager().markAllMessageAsRead(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if(promise != null) {
                    promise.reject(code+"", desc);
                }
            }

            @Override
            public void onSuccess() {
                if(promise != null){
                    promise.resolve(true);
                }
            }
        });
    }



    @ReactMethod
    public void getNotificationData(Callback callback) {
        try {
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
            // push_order_data_key holds a JSON object keyed by millisecond timestamps.
            String jsonVal = sharedPreferencesUtils.getString("push_order_data_key");
            WritableArray writableArray = Arguments.createArray();
            org.json.JSONObject saveJsonObj = new org.json.JSONObject();
            if (!TextUtils.isEmpty(jsonVal)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonVal);
                // keep only entries from the last ten minutes
                long timeLimit = System.currentTimeMillis() - 10 * 60 * 1000;
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys at or before the ten-minute cut are dropped, and the pruned object is
                    // written back, so each call also shrinks the store. A non-numeric key throws
                    // and the answer is an empty array.
                    if (Long.parseLong(key) > timeLimit) {
                        writableArray.pushString(jsonObject.getString(key));
                        saveJsonObj.put(key, jsonObject.getString(key));
                    }
                }
                sharedPreferencesUtils.putString("push_order_data_key", saveJsonObj.toString());
            }
            if (callback != null) {
                callback.invoke(writableArray);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Arguments.createArray());
            }
        }
    }

    /**
     * 获取用户消息接口
     */
    @ReactMethod
    public void getTimList(int cursor, final Promise promise) {
        // Logged-out users get an empty array. cursor is the starting position and the count is
        // unbounded; any failure resolves an empty array, never a rejection.
        if (ShareCookie.getUserInfo() == null) {
            promise.resolve(new WritableNativeArray());
            return;
        }
        V2TIMManager.getConversationManager().getConversationList(cursor, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                try {
                    long nextSeq = v2TIMConversationResult.getNextSeq();
                    Log.i("imsdk", "success nextSeq:" + nextSeq + ", isFinish:" + v2TIMConversationResult.isFinished());
                    List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                    WritableArray writableArray = new WritableNativeArray();
                    if (conversationList != null && conversationList.size() > 0) {
                        for (V2TIMConversation conversation : conversationList) {
                            WritableMap writableMap = new WritableNativeMap();
                            // Each value is a string through String.valueOf, so a null field
                            // becomes "null"; isTop is the pinned flag.
                            writableMap.putString("conversationID", String.valueOf(conversation.getConversationID()));
                            writableMap.putString("showName", String.valueOf(conversation.getShowName()));
                            writableMap.putString("faceUrl", String.valueOf(conversation.getFaceUrl()));
                            writableMap.putString("type", String.valueOf(conversation.getType()));
                            writableMap.putString("unreadCount", String.valueOf(conversation.getUnreadCount()));
                            writableMap.putString("sender", String.valueOf(conversation.getUserID()));
                            writableMap.putBoolean("isTop", conversation.isPinned());
                            // Every entry carries the same nextSeq from this page.
                            writableMap.putString("nextSeq", String.valueOf(nextSeq));
                            V2TIMMessage v2TIMMessage = conversation.getLastMessage();
                            if (v2TIMMessage != null) {
                                writableMap.putString("displayString", ChatMessageParser.getDisplayString(v2TIMMessage));
                                writableMap.putString("timestamp", String.valueOf(v2TIMMessage.getTimestamp()));
                            } else {
                                writableMap.putString("displayString", "");
                                // Without a last message the timestamp is now in seconds, the unit
                                // of the message timestamps.
                                writableMap.putString("timestamp", String.valueOf(new Date().getTime() / 1000));
                            }
                            writableArray.pushMap(writableMap);
                        }
                    }
                    promise.resolve(writableArray);
                } catch (Exception e) {
                    promise.resolve(new WritableNativeArray());
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
                promise.resolve(new WritableNativeArray());
            }
        });
    }

    /**
     * 获取设备厂商，例如：DOCOMO、HUAWEI、XIAOMI
     */
    @ReactMethod
    public void getDeviceManufacturer(Promise promise) {
        try {
            if (promise != null) {
                // Trims the manufacturer; null or blank resolves "".
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer == null || manufacturer.trim().isEmpty()) {
                    promise.resolve("");
                } else {
                    promise.resolve(manufacturer.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve("");
        }
    }

    @ReactMethod
    public void startActivity(ReadableMap intent, Promise promise) {
        // Builds an Intent from the JS map: className with packageName makes an explicit component
        // in that package, className alone one in this app. data and type together use
        // setDataAndType, because setData and setType each clear the other.
        this.promise = promise;
        Intent target = new Intent();
        if (intent.hasKey(ATTR_CLASS_NAME)) {
            ComponentName componentName;
            if (intent.hasKey(ATTR_PACKAGE_NAME)) {
                componentName = new ComponentName(intent.getString(ATTR_PACKAGE_NAME), intent.getString(ATTR_CLASS_NAME));
            } else {
                componentName = new ComponentName(getReactApplicationContext(), intent.getString(ATTR_CLASS_NAME));
            }
            target.setComponent(componentName);
        }
        if (intent.hasKey(ATTR_ACTION)) {
            target.setAction(intent.getString(ATTR_ACTION));
        }
        if (intent.hasKey(ATTR_DATA) && intent.hasKey(ATTR_TYPE)) {
            target.setDataAndType(Uri.parse(intent.getString(ATTR_DATA)), intent.getString(ATTR_TYPE));
        } else {
            if (intent.hasKey(ATTR_DATA)) {
                target.setData(Uri.parse(intent.getString(ATTR_DATA)));
            }
            if (intent.hasKey(ATTR_TYPE)) {
                target.setType(intent.getString(ATTR_TYPE));
            }
        }
        if (intent.hasKey(TAG_EXTRA)) {
            // extra is converted with Arguments.toBundle; flags are added to any flags already
            // set.
            target.putExtras(Arguments.toBundle(intent.getMap(TAG_EXTRA)));
        }
        if (intent.hasKey(ATTR_FLAGS)) {
            target.addFlags(intent.getInt(ATTR_FLAGS));
        }
        if (intent.hasKey(ATTR_CATEGORY)) {
            target.addCategory(intent.getString(ATTR_CATEGORY));
        }

        // Launched for result with REQUEST_CODE on the current activity; the callback below
        // resolves the promise stored in the field.
        ReactManagerUtils.getInstance().getmCurrentActivity().startActivityForResult(target, REQUEST_CODE);

        ReactManagerUtils.getInstance().getmCurrentActivity().setActivityResultCallBack((activity, requestCode, resultCode, data) -> {
            if (requestCode == REQUEST_CODE) {
                WritableMap writableMap = Arguments.createMap();
                // A result with data gives resultCode, the data URI and extras; without data the
                // map is empty, resultCode included.
                if (data != null) {
                    writableMap.putInt("resultCode", resultCode);
                    Uri uri = data.getData();
                    if (uri != null) {
                        writableMap.putString("data", uri.toString());
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        writableMap.putMap("extra", Arguments.fromBundle(bundle));
                    }
                    this.promise.resolve(writableMap);
                } else {
                    this.promise.resolve(writableMap);
                }
            }
        });
    }

    @ReactMethod
    public void isAppInstalled(String packageName, Promise promise) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which rejects;
            // otherwise resolves true.
            mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            promise.reject("app not found", "");
            return;
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void startAppByPackageName(String packageName, Promise promise) {
        // A null name or a package without a launch intent rejects; otherwise the app is launched
        // from the application context.
        if (packageName != null) {
            PackageManager manager = mContext.getPackageManager();
            Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                getReactApplicationContext().startActivity(launchIntent);
                promise.resolve(true);
            } else {
                promise.reject("could not start app", "");
            }
        } else {
            promise.reject("package name missing", "");
        }
    }

    /**
     * 跳转到应用市场进行评论
     */
    @ReactMethod
    public void openAppMarket() {
        // Opens the store page for this app's own package.
        AppStoreUtils.jumpToStoreComment(ReactManagerUtils.getInstance().getmCurrentActivity(), "com.zalrafen.zalrafen");
    }

    /**
     * 跳转到应用市场进行评论
     */
    @ReactMethod
    public void openAppMarketByPkName(String packageName) {
        AppStoreUtils.jumpToStoreComment(ReactManagerUtils.getInstance().getmCurrentActivity(), packageName);
    }

    /**
     * 置顶聊天
     */
    @ReactMethod
    public void setChatTop(String userId, boolean isTop, Promise promise) {
        // IM errors resolve false rather than rejecting; deleteChat and markChatRead behave the
        // same way.
        V2TIMManager.getConversationManager().pinConversation(userId, isTop, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (promise != null) {
                    promise.resolve(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (promise != null) {
                    promise.resolve(false);
                }
            }
        });
    }

    /**
     * 删除聊天
     */
    @ReactMethod
    public void deleteChat(String userId, Promise promise) {
        V2TIMManager.getConversationManager().deleteConversation(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (promise != null) {
                    promise.resolve(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (promise != null) {
                    promise.resolve(false);
                }
            }
        });
    }

    /**
     * 标记消息已读
     */
    @ReactMethod
    public void markChatRead(String userId, Promise promise) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (promise != null) {
                    promise.resolve(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (promise != null) {
                    promise.resolve(false);
                }
            }
        });
    }

    @ReactMethod
    public void uploadPDF(ReadableMap result, String path, Callback callback) {
        try {
            // fileCopyUri from the picker result is required; Objects.requireNonNull throws when
            // it is missing, and the catch reports status false.
            String pdfPath = Objects.requireNonNull(result.toHashMap().get("fileCopyUri")).toString();
            if (TextUtils.isEmpty(pdfPath)) {
                return;
            }
            // The extension check ignores case; a non-PDF shows a toast and answers nothing.
            if (!pdfPath.toLowerCase().endsWith(".pdf")) {
                ToastUtil.showMessage("请选择PDF文件上传");
                return;
            }
            // file:// 开头时转换为本地路径
            if (pdfPath.startsWith("file://")) {
                // URI.getPath decodes escapes such as %20 into the real file name.
                pdfPath = new URI(pdfPath).getPath();
            }
            if (TextUtils.isEmpty(pdfPath)) {
                ToastUtil.showMessage("上传失败[1]");
                return;
            }
            CommonAction.uploadFile("ZalraFen", pdfPath, path, false, new HttpClientCallBack() {
                @Override
                public void success(Object... objects) {
                    UpdateImageEntity updateImageEntity = (UpdateImageEntity) objects[0];
                    WritableMap data = new WritableNativeMap();
                    data.putString("url", updateImageEntity.getData().getUrl());
                    data.putString("file_name", updateImageEntity.getData().getFile_name());
                    data.putString("path", updateImageEntity.getData().getPath());
                    if (callback != null) {
                        WritableMap res = new WritableNativeMap();
                        res.putBoolean("status", true);
                        res.putMap("data", data);
                        callback.invoke(res);
                    }
                }

                @Override
                public void failed(Object... objects) {
                    if (callback != null) {
                        String msg = "";
                        // Where the failure message sits depends on how many values the uploader
                        // reports: the third of three or the second of two; otherwise it is empty.
                        if (objects.length == 3) {
                            msg = (String) objects[2];
                        } else if (objects.length == 2) {
                            msg = (String) objects[1];
                        }
                        WritableMap res = new WritableNativeMap();
                        res.putBoolean("status", false);
                        res.putString("msg", msg);
                        callback.invoke(res);
                    }
                }

                @Override
                public void end() {

                }

                @Override
                public void start() {

                }
            });

        } catch (Exception e) {
            if (callback != null) {
                WritableMap res = new WritableNativeMap();
                res.putBoolean("status", false);
                res.putString("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    @ReactMethod
    public void tokenLogin(String token, Promise promise) {
        // The trailing true selects CommonAction's overload that differs from agentLogin's.
        CommonAction.login(token, promise, true);
    }

    @ReactMethod
    public void validationTokenLogin(Promise promise) {
        CommonAction.validationTokenLogin(promise);
    }

    @ReactMethod
    public void endOldDeviceAuthIfNeeded() {
        ShareCookie.endOldDeviceAuthorizingAndRestoreIM();
    }

    @ReactMethod
    public void agentLogin(String token, Promise promise) {
        CommonAction.login(token, promise);
    }

    /**
     * 添加账户（跳转小登录页面）
     */
    @ReactMethod
    public void addAccount(String oldToken, String orderId) {
        // Without a current activity only a toast is shown.
        if (getCurrentActivity() == null) {
            ToastUtil.showMessage("当前无可用Activity");
            return;
        }
        CommonAction.toSmallLogin(oldToken, orderId);
    }


    @ReactMethod
    public void selectImages(final int maxCount, final Promise promise) {
        // Early failures resolve this map with status false and an empty data array.
        WritableMap res = new WritableNativeMap();
        if (promise == null) {
            return;
        }
        if (maxCount <= 0) {
            res.putBoolean("status", false);
            res.putString("msg", "参数maxCount无效");
            res.putArray("data", Arguments.createArray());
            promise.resolve(res);
            return;
        }
        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (activity == null) {
            res.putBoolean("status", false);
            res.putString("msg", "当前无可用Activity");
            res.putArray("data", Arguments.createArray());
            promise.resolve(res);
            return;
        }
        try {
            ArrayList<String> images = new ArrayList<>();
            // Editing is offered only when a single image may be picked.
            boolean isEdit = maxCount == 1 ? true : false;
            CommonAction.chooseImage(activity, images, maxCount, true, isEdit, 99);
            activity.setActivityResultCallBack(new ActivityResultCallBack() {
                // Answers one result only, even if the activity reports more than once.
                private boolean isCallbackInvoked = false; // 添加标记，防止重复调用
                
                @Override
                public void callBack(MainActivity activity, int requestCode, int resultCode, Intent intent) {
                    // 防止重复调用
                    if (isCallbackInvoked) {
                        return;
                    }
                    isCallbackInvoked = true;
                    
                    WritableMap res = new WritableNativeMap();
                    if (resultCode == Activity.RESULT_OK && requestCode == 99) {
                        if (intent != null) {
                            ArrayList<String> imgList = intent.getStringArrayListExtra("select_result");
                            if (imgList != null && !imgList.isEmpty()) {
                                WritableArray imgDataList = Arguments.createArray();
                                int sortNum = 1;
                                for (String route : imgList) {
                                    if (route == null || route.isEmpty()) {
                                        continue; // 跳过空路径
                                    }
                                    WritableMap imgData = new WritableNativeMap();
                                    String url = "file://" + route;
                                    imgData.putInt("height", 0);
                                    imgData.putString("imgPath", url);
                                    imgData.putBoolean("isSelect", true);
                                    imgData.putInt("playableDuration", 0);
                                    imgData.putString("size", "0|0");
                                    imgData.putInt("sortNum", sortNum++);
                                    
                                    //根据文件名称判断指定内容
                                    String type = "";
                                    // The MIME type comes from the file ending; unknown endings
                                    // default to image/png.
                                    if (route.endsWith(".jpg") || route.endsWith(".jpeg")) {
                                        type = "image/jpeg";
                                    } else if (route.endsWith(".gif")) {
                                        type = "image/gif";
                                    } else if (route.endsWith(".webp")) {
                                        type = "image/webp";
                                    } else if (route.endsWith(".bmp")) {
                                        type = "image/bmp";
                                    } else if (route.endsWith(".png")) {
                                        type = "image/png";
                                    } else {
                                        type = "image/png"; // 默认类型
                                    }
                                    imgData.putString("type", type);
                                    imgData.putString("url", url);
                                    imgData.putInt("width", 0);
                                    imgDataList.pushMap(imgData);
                                }
                                // If every path was empty, the resolved map has no status or data
                                // keys.
                                if (imgDataList.size() > 0) {
                                    res.putBoolean("status", true);
                                    res.putString("msg", "选择成功");
                                    res.putArray("data", imgDataList);
                                }
                            }
                        }
                        promise.resolve(res);
                    } else if (resultCode != Activity.RESULT_CANCELED) {
                        promise.resolve(res);
                    }
                    // 如果是RESULT_CANCELED，不调用promise.resolve(res)
                }
            });
        } catch (Exception e) {
            res.putBoolean("status", false);
            res.putString("msg", "图片选择异常【1】");
            res.putArray("data", Arguments.createArray());
            promise.resolve(res);
        }
    }

    @ReactMethod
    public void ClearTouchIdLockMessage() {

    }

    /**
     * 从图片识别二维码或条形码
     * @param imagePath 图片路径（支持本地文件路径或网络URL）
     * @param codeType 码类型：'all'、'qrcode'或'barcode'
     * @param promise 返回识别结果
     */
    @ReactMethod
    public void detectBarcodeFromImage(String imagePath, String codeType, final com.facebook.react.bridge.Promise promise) {
        // 在后台线程执行识别操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                String realPath = imagePath;
                
                try {
                    // 处理 file:// 协议路径
                    if (realPath.startsWith("file://")) {
                        URI fileUri = new URI(realPath);
                        realPath = fileUri.getPath();
                    }
                    
                    // 处理 content:// 协议路径
                    if (realPath.startsWith("content://")) {
                        try {
                            Uri contentUri = Uri.parse(realPath);
                            realPath = getRealPathFromUri(getActivity(), contentUri);
                            if (realPath == null || realPath.isEmpty()) {
                                WritableMap result = Arguments.createMap();
                                result.putBoolean("status", false);
                                result.putString("data", "");
                                result.putString("msg", "无法解析图片路径");
                                promise.resolve(result);
                                return;
                            }
                        } catch (Exception e) {
                            WritableMap result = Arguments.createMap();
                            result.putBoolean("status", false);
                            result.putString("data", "");
                            result.putString("msg", "图片路径转换失败");
                            promise.resolve(result);
                            return;
                        }
                    }
                    
                    // 加载图片
                    Bitmap bitmap = null;
                    // Tries the resolved path, then the original string as a path, then an http(s)
                    // download; if none gives a bitmap the call fails.
                    if (new File(realPath).exists()) {
                        bitmap = BitmapFactory.decodeFile(realPath);
                    } else if (new File(imagePath).exists()) {
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                        // 网络图片，直接使用原始路径
                        try {
                            InputStream inputStream = new URL(imagePath).openStream();
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        } catch (Exception e) {
                            // 网络图片加载失败
                        }
                    }
                    
                    if (bitmap == null) {
                        WritableMap result = Arguments.createMap();
                        result.putBoolean("status", false);
                        result.putString("data", "");
                        result.putString("msg", "图片加载失败，请检查图片路径");
                        promise.resolve(result);
                        return;
                    }
                    
                    // 将 Bitmap 转换为 RGB 像素数组
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // ZXing reads luminance from this ARGB array, one int per pixel in row order.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                    // 使用 zxing 进行识别
                    RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    
                    // 配置解码提示
                    Map<DecodeHintType, Object> hints = new HashMap<>();
                    hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                    
                    // 根据码类型设置支持的格式
                    Collection<BarcodeFormat> formats = new ArrayList<>();
                    String normalizedCodeType = codeType == null ? "all" : codeType.toLowerCase();
                    
                    // codeType "qrcode" limits decoding to QR, "barcode" to the listed formats
                    // without QR, and anything else, null included, to all of them; the match
                    // ignores case.
                    if ("qrcode".equals(normalizedCodeType)) {
                        // 只识别二维码
                        formats.add(BarcodeFormat.QR_CODE);
                    } else if ("barcode".equals(normalizedCodeType)) {
                        // 识别除二维码以外的码
                        formats.add(BarcodeFormat.CODE_128);
                        formats.add(BarcodeFormat.CODE_39);
                        formats.add(BarcodeFormat.EAN_13);
                        formats.add(BarcodeFormat.EAN_8);
                        formats.add(BarcodeFormat.UPC_A);
                        formats.add(BarcodeFormat.UPC_E);
                        formats.add(BarcodeFormat.ITF);
                        formats.add(BarcodeFormat.PDF_417);
                        formats.add(BarcodeFormat.AZTEC);
                        formats.add(BarcodeFormat.DATA_MATRIX);
                    } else {
                        // 识别所有类型的码
                        formats.add(BarcodeFormat.QR_CODE);
                        formats.add(BarcodeFormat.CODE_128);
                        formats.add(BarcodeFormat.CODE_39);
                        formats.add(BarcodeFormat.EAN_13);
                        formats.add(BarcodeFormat.EAN_8);
                        formats.add(BarcodeFormat.UPC_A);
                        formats.add(BarcodeFormat.UPC_E);
                        formats.add(BarcodeFormat.ITF);
                        formats.add(BarcodeFormat.PDF_417);
                        formats.add(BarcodeFormat.AZTEC);
                        formats.add(BarcodeFormat.DATA_MATRIX);
                    }
                    hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);

                    List<com.google.zxing.Result> results = new ArrayList<com.google.zxing.Result>();
                    String resultText = null;
                    
                    // 优先使用 MultiFormatReader 尝试识别
                    try {
                        // The single-code reader runs first; only when it finds nothing does the
                        // multiple-code reader scan the whole image.
                        MultiFormatReader reader = new MultiFormatReader();
                        com.google.zxing.Result result = reader.decode(binaryBitmap, hints);
                        if (result != null) {
                            results.add(result);
                        }
                    } catch (Exception e) {
                        // MultiFormatReader 识别失败，继续尝试多码模式
                    }
                    
                    // 如果单码模式失败，尝试多码模式（可识别一张图片上有多个二维码的情况）
                    if (results.isEmpty()) {
                        try {
                            MultiFormatReader multiReader = new MultiFormatReader();
                            GenericMultipleBarcodeReader multiDecoder = new GenericMultipleBarcodeReader(multiReader);
                            com.google.zxing.Result[] multiResults = multiDecoder.decodeMultiple(binaryBitmap, hints);
                            if (multiResults != null && multiResults.length > 0) {
                                for (com.google.zxing.Result multiResult : multiResults) {
                                    results.add(multiResult);
                                }
                            }
                        } catch (Exception e2) {
                            // 多码模式也失败
                        }
                    }
                    
                    // 处理识别结果
                    if (!results.isEmpty()) {
                        // 如果指定了码类型，过滤出匹配的结果
                        com.google.zxing.Result selectedResult = null;
                        
                        // 优先选择匹配指定类型的结果
                        if ("qrcode".equals(normalizedCodeType)) {
                            for (com.google.zxing.Result result : results) {
                                if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
                                    selectedResult = result;
                                    break;
                                }
                            }
                        } else if ("barcode".equals(normalizedCodeType)) {
                            for (com.google.zxing.Result result : results) {
                                if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
                                    selectedResult = result;
                                    break;
                                }
                            }
                        } else {
                            // 所有类型都可以，使用第一个结果
                            selectedResult = results.get(0);
                        }
                        
                        // 如果按类型过滤后没有结果，使用第一个结果
                        if (selectedResult == null) {
                            // No result of the requested kind falls back to the first one found.
                            selectedResult = results.get(0);
                        }
                        
                        resultText = selectedResult.getText();
                        
                        WritableMap result = Arguments.createMap();
                        // A decoded but empty text still counts as failure.
                        if (resultText != null && !resultText.isEmpty()) {
                            result.putBoolean("status", true);
                            result.putString("data", resultText);
                            result.putString("msg", "");
                        } else {
                            result.putBoolean("status", false);
                            result.putString("data", "");
                            result.putString("msg", "未识别到有效内容");
                        }
                        promise.resolve(result);
                    } else {
                        WritableMap result = Arguments.createMap();
                        result.putBoolean("status", false);
                        result.putString("data", "");
                        result.putString("msg", "未识别到二维码或条形码");
                        promise.resolve(result);
                    }
                        
                    } catch (Exception e) {
                        WritableMap result = Arguments.createMap();
                        result.putBoolean("status", false);
                        result.putString("data", "");
                        result.putString("msg", "识别失败: " + e.getMessage());
                        promise.resolve(result);
                    }
                }
        }).start();
    }

    // 计算两点之间的距离
    @ReactMethod
    public void getPointsDistance(ReadableMap point1, ReadableMap point2, final com.facebook.react.bridge.Promise promise) {
        try {
            HashMap<String, Object> hashMap1 = point1.toHashMap();
            HashMap<String, Object> hashMap2 = point2.toHashMap();
            
            if (hashMap1.size() > 0 && hashMap2.size() > 0) {
                // (0, 0) is taken as missing, because parseDouble returns 0.0 for absent or bad
                // values; such a point answers distance -1.
                double lat1 = 0.0, lng1 = 0.0, lat2 = 0.0, lng2 = 0.0;
                
                // 获取起点坐标
                lat1 = parseDouble(hashMap1.get("lat"));
                lng1 = parseDouble(hashMap1.get("lng"));
                
                // 获取终点坐标
                lat2 = parseDouble(hashMap2.get("lat"));
                lng2 = parseDouble(hashMap2.get("lng"));
                
                // 验证坐标有效性
                if (lat1 == 0.0 && lng1 == 0.0) {
                    Log.e("NativeApi", "起点坐标无效");
                    WritableMap result = Arguments.createMap();
                    result.putDouble("distance", -1);
                    promise.resolve(result);
                    return;
                }
                if (lat2 == 0.0 && lng2 == 0.0) {
                    Log.e("NativeApi", "终点坐标无效");
                    WritableMap result = Arguments.createMap();
                    result.putDouble("distance", -1);
                    promise.resolve(result);
                    return;
                }
                
                // 创建百度地图坐标点
                LatLng startPt = new LatLng(lat1, lng1);
                LatLng endPt = new LatLng(lat2, lng2);
                
                try {
                    // 获取两点间测地距离，单位为米
                    double distance = DistanceUtil.getDistance(startPt, endPt);
                    WritableMap result = Arguments.createMap();
                    // 确保返回有效距离，-1 表示无法计算
                    if (distance >= 0) {
                        result.putDouble("distance", distance);
                    } else {
                        result.putDouble("distance", -1);
                    }
                    promise.resolve(result);
                } catch (Exception e) {
                    Log.e("NativeApi", "计算距离异常: " + e.getMessage(), e);
                    WritableMap result = Arguments.createMap();
                    result.putDouble("distance", -1);
                    promise.resolve(result);
                }
            } else {
                // 数据为空
                WritableMap result = Arguments.createMap();
                result.putDouble("distance", -1);
                promise.resolve(result);
            }
        } catch (Exception e) {
            Log.e("NativeApi", "getPointsDistance 异常: " + e.getMessage(), e);
            WritableMap result = Arguments.createMap();
            result.putDouble("distance", -1);
            promise.resolve(result);
        }
    }
    
    // 安全解析 double 值
    private double parseDouble(Object value) {
        // Accepts Double, Integer, Float and numeric strings; anything else, Long or an unparsable
        // string included, gives 0.0.
        if (value == null) return 0.0;
        
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Integer) {
            return ((Integer) value).doubleValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof String) {
            String strValue = (String) value;
            try {
                return Double.parseDouble(strValue);
            } catch (NumberFormatException e) {
                // 字符串解析失败
            }
        }
        return 0.0;
    }

    @ReactMethod
    public void bdAutoTrack(ReadableMap params) {
        try {
            // Sends the params as a game_addiction log event, then posts a click record with os
            // "android", the Android id and params.type as event_type. Responses are ignored and
            // exceptions only logged.
            HashMap<String, Object> hashMap = params.toHashMap();

            // 未成年人防沉迷上报事件
            CommonAction.pushAppLogData("game_addiction",hashMap);

            // 巨量引擎点击上报
            HttpClientAsync instance = HttpClientAsync.getInstance();
            HttpParams clickParams = new HttpParams();
            clickParams.put("os","android");
            Activity currentActivity = mContext.getCurrentActivity();
            String android_id = "";
            if (currentActivity != null){
                android_id = CommonAction.getAndroidId(currentActivity);
            }else {
                android_id = CommonAction.getAndroidId(mContext);
            }
            clickParams.put("device",android_id);
            clickParams.put("event_type",hashMap.get("type"));
            instance.post(HttpUrl.getUrl("api4/ocean_engine/click_record"), clickParams, new HttpCallBack() {
                @Override
                public void onHttpStarted() {}

                @Override
                public void onHttpSuccess(Object o) {}

                @Override
                public void onHttpFailure(Exception e, String msg) {}
            });
        } catch (Exception e) {
            Log.e("NativeApi", "bdAutoTrack 异常: " + e.getMessage(), e);
        }
    }

    @ReactMethod
    public void aliAppletPay(ReadableMap params, Callback callback) {

    }

    @ReactMethod
    public void baiduMobUtil(ReadableMap args) {

    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.NativeApi.
        return "NativeApi";
    }

    @ReactMethod
    public void pushController(String type, ReadableMap data) {

    }

    @ReactMethod
    public void setAndroidStateBar(String types) {
    }

    @ReactMethod
    public void bindPush(final Promise promise) {
        // Agent logins are refused at once.
        if (CommonAction.isAgentLogin()) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", "代管登录不支持绑定推送");
            promise.resolve(resultMap);
            return;
        }
        final AtomicBoolean resolved = new AtomicBoolean(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Whichever comes first resolves the promise, the 60-second timeout or the HTTP outcome;
        // both check the resolved flag.
        final Runnable overTimeRunnable = () -> {
            if (resolved.compareAndSet(false, true)) {
                WritableMap resultMap = new WritableNativeMap();
                resultMap.putBoolean("status", false);
                resultMap.putString("msg", "绑定超时，请稍后重试");
                promise.resolve(resultMap);
            }
        };
        // 60秒超时
        handler.postDelayed(overTimeRunnable, 60000);

        // 获取 RegisterId 和 Alias
        try {
            HttpClientAsync instance = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            // A missing user id is sent as an empty member_id.
            String userId = ShareCookie.getUserId();
            String userIds = (userId != null) ? ShareCookie.getUserId() : "";
            params.put("member_id", userIds);
            params.put("type", "0");
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
            SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
            if (softInfo != null){
                // Missing registration id or alias is sent as an empty string.
                String registerId = (softInfo.getRegisterId() != null) ? softInfo.getRegisterId() : "";
                params.put("registration_id", registerId);
                String alias = (softInfo.getAlias() != null) ? softInfo.getAlias() : "";
                params.put("alias_name", alias);
            }else {
                params.put("registration_id", "");
                params.put("alias_name", "");
            }
            String accountId = ShareCookie.getAccountId();
            // account_id is sent only when it parses as a positive int; a non-number is ignored.
            if (!TextUtils.isEmpty(accountId)) {
                try {
                    int accountIdInt = Integer.parseInt(accountId);
                    if (accountIdInt > 0) params.put("account_id", accountId);
                } catch (NumberFormatException e) {
                }
            }

            instance.post(HttpUrl.getUrl("api4/device/push_bind"), params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object result) {
                    // HTTP outcomes are posted to the main handler before resolving, so the flag
                    // check, timeout removal and resolve run on the same thread as the timeout.
                    handler.post(() -> resolveBindPushResult(resolved, handler, overTimeRunnable, promise, result, null));
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    handler.post(() -> resolveBindPushResult(resolved, handler, overTimeRunnable, promise, null, msg));
                }
            }, BaseModel.class);
        } catch (Exception e) {
            handler.post(() ->
                    resolveBindPushResult(resolved, handler, overTimeRunnable, promise, null, e.getMessage()));
        }
    }

    private void resolveBindPushResult(AtomicBoolean resolved, Handler handler, Runnable overTimeRunnable,
                                       Promise promise, Object response, String errMsg) {
        // The loser of the race returns here; the winner removes the pending timeout so it cannot
        // resolve again.
        if (!resolved.compareAndSet(false, true)) {
            return;
        }
        handler.removeCallbacks(overTimeRunnable);
        WritableMap resultMap = new WritableNativeMap();
        // A non-null errMsg means failure; an empty one is replaced by a generic message.
        if (errMsg != null) {
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", TextUtils.isEmpty(errMsg) ? "绑定失败" : errMsg);
            promise.resolve(resultMap);
            return;
        }
        try {
            BaseModel resp = (BaseModel) response;
            // Status 1 is success and then refreshes the push aliases; any other status passes the
            // server message through.
            if (resp.getStatus() == 1) {
                resultMap.putBoolean("status", true);
                connectPushAliasAfterBind();
            } else {
                resultMap.putBoolean("status", false);
                String msg = TextUtils.isEmpty(resp.getMsg()) ? "绑定失败" : resp.getMsg();
                resultMap.putString("msg", msg);
            }
        } catch (Exception e) {
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", "绑定失败");
        }
        promise.resolve(resultMap);
    }

    private void connectPushAliasAfterBind() {
        if (CommonAction.isAgentLogin()) {
            return;
        }
        // 未登录时 userId 为空
        String userId = ShareCookie.getUserId();
        // Skipped for agent logins and logged-out users.
        if (TextUtils.isEmpty(userId)) return;
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
        SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
        // With a stored alias, both push SDKs get it again: JPush directly, and the cloud push
        // service after removing its current alias. addAlias runs whether the removal succeeded or
        // failed.
        if (softInfo != null && !TextUtils.isEmpty(softInfo.getAlias())) {
            String alias = softInfo.getAlias();
            // 极光重置 alias
            setBindPushJPushAlias(alias);
            // 阿里云重置 alias
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.removeAlias(null, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    pushService.addAlias(alias, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.i("Push-bindPush: addAlias onSuccess:" + alias);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            LogUtils.i("Push-bindPush: addAlias onFailed:" + alias);
                        }
                    });
                }

                @Override
                public void onFailed(String s, String s1) {
                    pushService.addAlias(alias, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.i("Push-bindPush: addAlias onSuccess:" + alias);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            LogUtils.i("Push-bindPush: addAlias onFailed:" + alias);
                        }
                    });
                }
            });
        }
    }

    private void setBindPushJPushAlias(String alias) {
        // Result code 6002 repeats the call with the same alias; any other code ends it.
        JPushInterface.setAliasAndTags(mContext, alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                if (code == 6002) {
                    setBindPushJPushAlias(alias);
                }
            }
        });
    }

    /**
     * 显示系统未读IM消息
     */
    @ReactMethod
    public void showSystemUnRedImMsg() {
        try {
            // A failure is logged and not reported to JS.
            SystemUnReadImMsgHelper.showSystemUnRedImMsg();
        } catch (Exception e) {
            Log.e("NativeApi", "showSystemUnRedImMsg 异常: " + e.getMessage(), e);
        }
    }
}
