package com.zalrafen.zalrafen.modules;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemUnReadImMsgHelper;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {

    private final ReactApplicationContext mContext;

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
            // Runs off the JS thread because decoding may download a URL and scan every pixel.
            // Every outcome resolves the promise with {status, data, msg} and it is never
            // rejected, so JS must check status instead of catching.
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
                            // A null or empty lookup result and a thrown exception get different
                            // messages, so JS can tell them apart.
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
                    // Tries the rewritten path first, then the untouched argument, so a plain
                    // absolute path works without a scheme. Only http and https fall through to a
                    // download. Any other input with no file behind it leaves bitmap null.
                    if (new File(realPath).exists()) {
                        bitmap = BitmapFactory.decodeFile(realPath);
                    } else if (new File(imagePath).exists()) {
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                        // 网络图片，直接使用原始路径
                        try {
                            // Download errors are swallowed and leave bitmap null, which is
                            // reported below as a load failure rather than an exception.
                            InputStream inputStream = new URL(imagePath).openStream();
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        } catch (Exception e) {
                            // 网络图片加载失败
                        }
                    }
                    
                    // The decode calls also return null for data that is not an image, so an
                    // existing non-image file lands here too.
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
                    // One int per pixel. A 4000x3000 photo needs 12,000,000 ints, about 48 MB.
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
                    // null, and any value other than "qrcode" or "barcode" after lowercasing,
                    // selects all formats.
                    String normalizedCodeType = codeType == null ? "all" : codeType.toLowerCase();
                    
                    // "barcode" means every listed format except QR_CODE, so the 2D formats
                    // PDF_417, AZTEC and DATA_MATRIX are still accepted.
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
                        MultiFormatReader reader = new MultiFormatReader();
                        // decode throws when nothing is found and otherwise returns one code, so
                        // the catch below is the normal "no code" path.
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
                            selectedResult = results.get(0);
                        }
                        
                        resultText = selectedResult.getText();
                        
                        WritableMap result = Arguments.createMap();
                        // A code whose text is empty counts as a failure, with a message distinct
                        // from "nothing found".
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
        // Resolves {distance} in metres, or -1 on an empty map, a (0,0) point or any exception,
        // and never rejects. A missing or unparsable lat or lng reads as 0.0. A point with neither
        // value gets -1, while one with only lat missing is still measured from latitude 0.
        try {
            HashMap<String, Object> hashMap1 = point1.toHashMap();
            HashMap<String, Object> hashMap2 = point2.toHashMap();
            
            if (hashMap1.size() > 0 && hashMap2.size() > 0) {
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
        // Results are never returned to JS. The log call and the click post both run, the post
        // response is ignored, and any exception is only logged.
        try {
            HashMap<String, Object> hashMap = params.toHashMap();

            // 未成年人防沉迷上报事件
            CommonAction.pushAppLogData("game_addiction",hashMap);

            // 巨量引擎点击上报
            HttpClientAsync instance = HttpClientAsync.getInstance();
            HttpParams params2 = new HttpParams();
            params2.put("os","android");
            // Uses the current activity for the Android id and falls back to the application
            // context when none is attached.
            Activity currentActivity = mContext.getCurrentActivity();
            String android_id = "";
            if (currentActivity != null){
                android_id = CommonAction.getAndroidId(currentActivity);
            }else {
                android_id = CommonAction.getAndroidId(mContext);
            }
            params2.put("device",android_id);
            // event_type is the raw "type" entry, and hashMap.get gives null when JS omits it.
            params2.put("event_type",hashMap.get("type"));
            instance.post(HttpUrl.getUrl("api4/ocean_engine/click_record"), params2, new HttpCallBack() {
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
        // When isAgentLogin() is true, the call resolves at once with status false, before the
        // timer or the request starts.
        if (CommonAction.isAgentLogin()) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", "代管登录不支持绑定推送");
            promise.resolve(resultMap);
            return;
        }
        // The promise must resolve exactly once. Whichever of the timeout, HTTP success, HTTP
        // failure or a synchronous throw sets this flag first wins, and the others return without
        // touching the promise.
        final AtomicBoolean resolved = new AtomicBoolean(false);
        // Main-looper handler: the timeout and every result path run on the main thread, and
        // removeCallbacks uses this same handler.
        final Handler handler = new Handler(Looper.getMainLooper());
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
            String userId = ShareCookie.getUserId();
            // member_id is an empty string when no user id is stored.
            String userIds = (userId != null) ? ShareCookie.getUserId() : "";
            params.put("member_id", userIds);
            params.put("type", "0");
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
            SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
            // Without stored SoftInfo, both ids are still sent as empty strings.
            if (softInfo != null){
                String registerId = (softInfo.getRegisterId() != null) ? softInfo.getRegisterId() : "";
                params.put("registration_id", registerId);
                String alias = (softInfo.getAlias() != null) ? softInfo.getAlias() : "";
                params.put("alias_name", alias);
            }else {
                params.put("registration_id", "");
                params.put("alias_name", "");
            }
            String accountId = ShareCookie.getAccountId();
            // account_id is sent only when it parses as a positive int. Values like "0", negatives
            // and non-numeric text are left out instead of failing the call.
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
                public void onHttpSuccess(Object o) {
                    // Resolution is posted to the main handler, the same thread the timeout runs
                    // on.
                    handler.post(() -> resolveBindPushResult(resolved, handler, overTimeRunnable, promise, o, null));
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    handler.post(() -> resolveBindPushResult(resolved, handler, overTimeRunnable, promise, null, msg));
                }
            }, BaseModel.class);
        } catch (Exception e) {
            // A synchronous throw takes the same resolution path, so the timeout is cancelled here
            // too.
            handler.post(() ->
                    resolveBindPushResult(resolved, handler, overTimeRunnable, promise, null, e.getMessage()));
        }
    }

    /**
     * Runs on the main thread and cancels the timeout once the flag is won. A non-null errMsg
     * means failure, and an empty one becomes a generic message. Otherwise only a BaseModel with
     * status 1 counts as success. A null or non-BaseModel response falls into the catch as a
     * generic failure.
     */
    private void resolveBindPushResult(AtomicBoolean resolved, Handler handler, Runnable overTimeRunnable,
                                       Promise promise, Object obj, String errMsg) {
        if (!resolved.compareAndSet(false, true)) {
            return;
        }
        handler.removeCallbacks(overTimeRunnable);
        WritableMap resultMap = new WritableNativeMap();
        if (errMsg != null) {
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", TextUtils.isEmpty(errMsg) ? "绑定失败" : errMsg);
            promise.resolve(resultMap);
            return;
        }
        try {
            BaseModel resp = (BaseModel) obj;
            if (resp.getStatus() == 1) {
                resultMap.putBoolean("status", true);
                // Alias re-registration only starts after a successful bind. It runs
                // asynchronously, so JS sees success without waiting for it.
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

    /**
     * Re-applies the stored alias to both push services. It is skipped for agent login, when no
     * user id is stored, or when no alias is stored.
     */
    private void connectPushAliasAfterBind() {
        if (CommonAction.isAgentLogin()) {
            return;
        }
        // 未登录时 userId 为空
        String userId = ShareCookie.getUserId();
        if (TextUtils.isEmpty(userId)) return;
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
        SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
        if (softInfo != null && !TextUtils.isEmpty(softInfo.getAlias())) {
            String alias = softInfo.getAlias();
            // 极光重置 alias
            setBindPushJPushAlias(alias);
            // 阿里云重置 alias
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            // Clears the current alias with a null argument, then adds the stored one. addAlias
            // runs whether the removal succeeded or failed, and its outcome is only logged.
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
        // Tags are passed as null. The callback re-issues the same call each time the code is
        // 6002, and any other code ends the chain.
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
        // Any exception from the helper is logged and swallowed so it never reaches the bridge.
        try {
            SystemUnReadImMsgHelper.showSystemUnRedImMsg();
        } catch (Exception e) {
            Log.e("NativeApi", "showSystemUnRedImMsg 异常: " + e.getMessage(), e);
        }
    }
}
