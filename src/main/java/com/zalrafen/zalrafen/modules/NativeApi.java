package com.zalrafen.zalrafen.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import com.alibaba.fastjson2.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.activitys.ActSmallLoginActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.db.AssetsDatabaseManager;
import com.zalrafen.zalrafen.db.CityDBHelper;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.HandlerCallback;
import com.zalrafen.zalrafen.model.LocationBean;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.BitmapUtil;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.IMLoginHelper;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.UrlUtils;
import com.mob.tools.utils.UIHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {
    Gson gson = new Gson();
    private SharedPreferencesUtils tools;

    private LocationBean locationBean = null;

    private final ReactApplicationContext mContext;
    private CityDBHelper mMCityDBHelper;
    private int uploadedCount = 0; // 添加计数器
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
    private static final int REQUEST_CODE = 12;

    private Callback callback;
    private Dialog mDateDialog;
    String timeFormatEnd;
    String timeFormatStart;


    public NativeApi(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.mContext = reactApplicationContext;

        try {
            tools = new SharedPreferencesUtils();
            AssetsDatabaseManager.initManager(reactApplicationContext);
            AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
            // Any failure during database setup is only printed, which leaves tools or
            // mMCityDBHelper null.
            mg.getDatabase("citydatabase.db");
            mMCityDBHelper = new CityDBHelper(reactApplicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示loding
     */
    @ReactMethod
    public void showHud() {
        // The message is dropped silently when no handler is registered.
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

        WritableMap map = new WritableNativeMap();
        // For example, brand plus release, such as "Xiaomi 13".
        String deviceInfo = Build.BRAND + " " + Build.VERSION.RELEASE;
        map.putString("deviceName", deviceInfo);
        map.putString("systemVersion", "安卓");
        try {
            // A failure reading the version name still answers, with "未知".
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
        SharedPreferencesUtils utils = new SharedPreferencesUtils();
        // Returns the raw string stored under PUSH_RECORD, as recorded through ShareCookie.
        Object object = utils.getString("PUSH_RECORD");
        callback.invoke(object);
    }

    /**
     * 清除 App API 请求错误日志，包裹推送统计信息
     */
    @ReactMethod
    public void clearAppAPIRequestErrorLog() {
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
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        WritableMap map = new WritableNativeMap();
        int systemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        DecimalFormat df = new DecimalFormat("0.00"); // 设置结果只保留两位小数
        // Reports the music stream level as a fraction of its maximum. For example, 7 of 15 gives
        // "0.47".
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
        UserBean userinfo = ShareCookie.getUserInfo();
        if (userinfo == null) {
            // Answers (false, null) when no user is stored, and otherwise (true, user JSON).
            callback.invoke(false, null);
        } else {
            callback.invoke(true, gson.toJson(userinfo));
            // The IM login check runs after the reply is sent and only when a user is stored.
            IMLoginHelper.ensureIMLoggedIn(null);
        }
    }


    /**
     * Shared by every third-party login attempt. Once set, later results through handleMessage are
     * dropped, because nothing shown here resets it.
     */
    private final AtomicBoolean thirdLoginOnce = new AtomicBoolean(false);
    // 安全 invoke（顶层通用）
    private static boolean invokeOnce(AtomicBoolean once, Callback cb, Object... args) {
        if (cb == null) return false;
        if (!once.compareAndSet(false, true)) return false; // 已调用过
        try {
            cb.invoke(args);
            return true;
        } catch (Throwable t) {
            Log.e("InvokeOnce", "callback.invoke 调用异常: " + t.getMessage(), t);
            return false;
        }
    }

    private String third_type = "";

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is always the Platform placed there by mListener. arg1 carries the outcome: 1
        // complete, 2 error, 3 cancel.
        Platform plat = (Platform) msg.obj;
        PlatformDb db = plat.getDb();
        SharedPreferencesUtils plist = new SharedPreferencesUtils();
        switch (msg.arg1) {
            case 1: { // 成功
                String thid_uid = null;
                // The uid source depends on third_type. "1" and "3" use the token and "2" uses the
                // unionid; any other value leaves third_uid null in the result map.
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
                if (callback != null) {
                    WritableMap map = new WritableNativeMap();
                    map.putString("userImagePath", db.getUserIcon());
                    map.putString("userName", db.getUserName());
                    map.putString("third_type", third_type);
                    map.putString("third_uid", thid_uid);
                    map.putString("device_token", SystemInfomationUtils.getIMEI());
                    SoftInfo softInfo = plist.getSoftInfo();
                    if (!TextUtils.isEmpty(softInfo.getRegisterId())) {
                        map.putString("registration_id", softInfo.getRegisterId());
                    }
                    if (!TextUtils.isEmpty(softInfo.getAlias())) {
                        map.putString("alias_name", softInfo.getAlias());
                    }
                    map.putString("device_id", SystemInfomationUtils.getIMEI());
                    map.putString("device_type", "0");
                    // callback is cleared only when the invoke actually went through, so a failed
                    // or duplicate invoke leaves it in place.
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
        // Returning false marks the message as not fully handled by this callback.
        return false;
    }


    /**
     * SDK callbacks are turned into Messages and handed to handleMessage through UIHandler. arg1
     * encodes the outcome and arg2 keeps the platform action.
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


    Promise promise;
    Callback callbackEq = null;

    /**
     * 获取登录信息，未登录时拉起登录
     *
     * @param callback 回调
     */
    @ReactMethod
    public void getLoginfo(Callback callback) {
        // A fresh flag per call, so every path below, including the activity-result callback, can
        // answer this callback at most once.
        final AtomicBoolean once = new AtomicBoolean(false);
        UserBean userinfo = ShareCookie.getUserInfo();
        if (userinfo == null) {

            CommonAction.toAliAuthLogin(new com.zalrafen.zalrafen.interfaces.Callback() {
                @Override
                public void call(Object[] args) {
                    // Results that are not a LoginResultType are ignored, and the callback is then
                    // never invoked from here.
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
                            // The callback is parked in callbackEq without being invoked, so it
                            // stays pending for a later step.
                            callbackEq = callback;
                            break;
                        case SWITCH:
                        case USE_NATIVE_LOGIN: {
                            final MainActivity mActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
                            Intent intent = new Intent(mActivity, ActSmallLoginActivity.class);
                            // The login screen is started with request code 117 only if it is not
                            // already in front. The result callback is still registered either
                            // way, replacing any previously set one.
                            if (!CommonAction.isActivityForeground(mActivity, ActSmallLoginActivity.class.getName())) {
                                mActivity.startActivityForResult(intent, 117);
                                mActivity.overridePendingTransition(com.zalrafen.zalrafen.R.anim.act_in, com.zalrafen.zalrafen.R.anim.act_out);
                            }
                            mActivity.setActivityResultCallBack(new ActivityResultCallBack() {
                                @Override
                                public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                                    // Results for other request codes are ignored. Within 117,
                                    // resultCode 123 parks the callback in callbackEq instead of
                                    // answering, and any unlisted code counts as a failure.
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
            invokeOnce(once, callback, true, gson.toJson(userinfo));
            IMLoginHelper.ensureIMLoggedIn(null);
        }
    }

    @ReactMethod
    public void imageToBase64(final String sourcePath, final Callback callback) {
        final AtomicBoolean once = new AtomicBoolean(false);
        //启动异步任务，防止卡顿
        new AsyncTask<Void, Void, Void>() {
            public String imgStr;
            String imagePath = "";

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (TextUtils.isEmpty(sourcePath)) {
                        invokeOnce(once, callback, false, "异常错误");
                        return null;
                    }

                    if (sourcePath.contains("content://com.zalrafen.zalrafen.provider/root")) {
                        imagePath = sourcePath.substring(39, sourcePath.length());
                    } else {
                        if (sourcePath.contains("file:///data/user/0/com.zalrafen.zalrafen/cache/")) {
                            String currentActivityCache = String.valueOf(NativeApi.this.getActivity().getCacheDir());
                            // 42 is the length of the cache prefix, so the remainder is a name
                            // relative to the cache directory. For example, ".../cache/a.jpg"
                            // becomes cacheDir + "/a.jpg".
                            imagePath = currentActivityCache + "/" + sourcePath.substring(42, sourcePath.length());
                        }
                    }
                    // Any other scheme, or a prefix that matched nothing, is resolved through the
                    // generic URI-to-path lookup.
                    if (TextUtils.isEmpty(imagePath)) {
                        imagePath = UrlUtils.getRealFilePath(NativeApi.this.getActivity(), Uri.parse(sourcePath));
                    }

                    File file = new File(imagePath);
                    if (!file.exists()) {
                        LogUtils.i("图片不存在:" + Environment.getExternalStorageDirectory() + ",imgPath:" + imagePath);
                        // An empty string makes onPostExecute report failure.
                        imgStr = "";
                    } else {
                        imgStr = BitmapUtil.imgToBase64(imagePath);
                    }
                } catch (Exception e) {
                    // The early failures above invoke from the background thread. The failure
                    // invoke in onPostExecute is then blocked by the same once flag.
                    invokeOnce(once, callback, false, "异常错误");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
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
        final AtomicBoolean once = new AtomicBoolean(false); // 幂等标记
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MediaMetadataRetriever retriever = null;
                try {
                    // Every failure path returns "", which onPostExecute turns into (false,
                    // "异常错误").
                    if (TextUtils.isEmpty(videoPath)) return "";
                    ContextWrapper ctx = NativeApi.this.getCurrentActivity();
                    // Without a current activity the application context is used to open content
                    // URIs.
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
                    if (bitmap == null) return "";

                    // 可选：等比缩放到最大边 512，控制内存/流量
                    int max = 512;
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    if (w > max || h > max) {
                        // The scale keeps the aspect ratio and fits the longer side to 512. For
                        // 1920x1080, r = min(0.267, 0.474) = 0.267, giving 512x288.
                        float r = Math.min(max / (float) w, max / (float) h);
                        // Math.max keeps a very thin frame from rounding a side down to 0, which
                        // createScaledBitmap would reject.
                        int nw = Math.max(1, Math.round(w * r));
                        int nh = Math.max(1, Math.round(h * r));
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
                        // createScaledBitmap can return the same instance, so the source is
                        // recycled only when a new bitmap was made.
                        if (scaled != bitmap) bitmap.recycle();
                        bitmap = scaled;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    bitmap.recycle();
                    // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                    return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                } catch (Exception e) {
                    Log.e("NativeApi", "videoToBase64 error: " + e.getMessage(), e);
                    return "";
                } finally {
                    // release runs on every path, including the early returns, and any error it
                    // raises is ignored.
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
     * @param callbackLocation 回调
     */
    @ReactMethod
    public void geetestVerify(String phone, final Callback callbackLocation) {
        // Uses "1" as the register/login flag.
        geetestVerifyWithMobile(phone, "1",callbackLocation);
    }


    /**
     * @param phone            手机
     * @param sign            注册登陆标志位
     * @param callbackLocation 回调
     */
    @ReactMethod
    public void geetestVerifyWithMobile(String phone, String sign, final Callback callbackLocation) {
        final AtomicBoolean once = new AtomicBoolean(false);
        // The verification request is posted as what 100, with the mobile number and the flag in
        // its data bundle.
        if (ReactManagerUtils.getInstance().getHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", phone);
            bundle.putString("type",sign);
            Message message = new Message();
            message.what = 100;
            message.setData(bundle);
            ReactManagerUtils.getInstance().getHandler().sendMessage(message);
        }

        // Replaces any handler callback already set on the current activity. The map carries
        // either status "1" with code_auth or status "0" with msg.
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
                invokeOnce(once, callbackLocation, map);
            }
        });
    }


    @ReactMethod
    public void toWeChatMiniProgram(String appId, String miniPath) {
        CommonAction.toWeChatMiniProgram(getActivity(), appId, miniPath);
    }


    /**
     * 获取APP版本
     *
     * @param callback 回调
     */
    @ReactMethod
    public void getVersionName(Callback callback) {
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
        // With no current activity nothing is started and the callback is not invoked.
        if (currentActivity != null) {
            // Installs a no-op handler callback on the activity, replacing any earlier one.
            currentActivity.setOnHandlerCallback(new HandlerCallback() {
                @Override
                public void handlerCallback(boolean bln, String code) {

                }
            });
            pay(orderInfo, currentActivity);
        }
    }

    private void pay(final String payInfo, final Activity mainActivity) {
        Handler mHandler = ReactManagerUtils.getInstance().getHandler();

        // The handler is captured before the thread starts. If it was null, the payment result is
        // dropped.
        final Handler handler = mHandler;
        final Runnable mRunnable = new Runnable() {
            public void run() {
                // PayTask.pay blocks until the payment flow ends, so it runs on its own thread
                // rather than the UI thread.
                PayTask payTask = new PayTask(mainActivity);
                String exResult = payTask.pay(payInfo, true);
                Message msg = new Message();
                // The raw result string is posted as what 1 to the shared handler.
                msg.what = 1;
                msg.obj = exResult;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(mRunnable);
        payThread.start();
    }

}
