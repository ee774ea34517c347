package com.zalrafen.zalrafen.modules;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.utils.ArraysUtils;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.FileUtils;
import com.zalrafen.zalrafen.utils.IMLoginHelper;
import com.zalrafen.zalrafen.utils.PicCrop;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SignTools;
import com.zalrafen.zalrafen.utils.SignUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.DialogUtils;
import com.zalrafen.zalrafen.views.SplashScreen;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {

    Gson gson = new Gson();

    /**
     * Shared across calls and used only for the noncestr value in encryption.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * selectAccountLogin reports only through this field; while it is null, the login result is
     * never delivered.
     */
    Callback callbackEq = null;


    /**
     * Type "1" asks for camera and audio, then records video; "0" asks for camera, storage and
     * media, then takes photos. Any other type does nothing, and fileCallback is never invoked.
     */
    @ReactMethod
    public void takePhotoAndVideo(String type, Callback fileCallback) {
        MainActivity activity = getActivity();
        if (TextUtils.equals(type, "1")) {
            XXPermissions.with(activity)
                    .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is true only when every requested permission was granted; a
                            // partial grant shows the toast and captures nothing.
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


    /**
     * A null array is ignored. Entries whose type is "3" are skipped and everything else is
     * downloaded.
     */
    @ReactMethod
    public void downLoadFiles(ReadableArray fileLists) {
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
        // The work runs in the shared handler rather than here; the what code picks the action
        // there.
        Handler handler = ReactManagerUtils.getInstance().getHandler();
        Message message = new Message();
        message.what = 109;
        handler.sendMessage(message);
    }

    @ReactMethod
    public void removeLaunch() {
        MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // The splash is hidden first, then the follow-up message is posted.
        SplashScreen.hide(mainActivity);
        Handler handler = ReactManagerUtils.getInstance().getHandler();
        Message message = new Message();
        message.what = 114;
        handler.sendMessage(message);
    }

    /**
     * Flow is pick one image, crop it to width:height, upload it. fileCallback gets an array of
     * {url, name, path} or false on a crop error. If the picker is cancelled or the upload never
     * succeeds, it is not invoked.
     */
    @ReactMethod
    public void selectAndCropUploadImage(int width, int height, Callback fileCallback) {
        MainActivity mainActivity = getActivity();
        // One flag for the whole request, shared by the success and crop-error paths.
        final AtomicBoolean once = new AtomicBoolean(false);
        CommonAction.chooseImage(mainActivity, new ArrayList<>(), 1, true, true, 0x63);
        mainActivity.setActivityResultCallBack(new ActivityResultCallBack() {
            @Override
            public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                // -1 is Activity.RESULT_OK; 0x63 matches the request code passed to chooseImage
                // just above.
                if (requestCode == 0x63 && -1 == resultCode) {
                    ArrayList<String> imageLists = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is cropped.
                    if (!ArraysUtils.isEmpty(imageLists)) {
                        List<String> uploadUrls = new ArrayList<>();
                        List<Object> successList = new ArrayList<>();
                        WritableArray urlList = new WritableNativeArray();
                        PicCrop.CropConfig config = new PicCrop.CropConfig();
                        // For example, width 300 and height 200 gives a 3:2 crop with output at
                        // most 300x200.
                        config.setAspectRation(width, height);
                        config.setMaxSize(width, height);
                        PicCrop.setConfig(config, 0);
                        PicCrop.startCropActivity(activity, FileUtils.getMediaUriFromPath(activity,imageLists.get(0)));
                        // This replaces the picker callback, so the crop activity's result arrives
                        // here instead.
                        activity.setActivityResultCallBack(new ActivityResultCallBack() {
                            @Override
                            public void callBack(MainActivity activity, int requestCode, int resultCode, Intent data) {
                                // Forwards to handleCropResult or handleCropError below.
                                PicCrop.onActivityResult(requestCode, resultCode, data, activity, new PicCrop.CropHandler() {
                                    @Override
                                    public void handleCropResult(Uri result, int maxSize) {
                                        CommonAction.uploadFile(result.getPath(), new HttpClientCallBack() {
                                            @Override
                                            public void start() {

                                            }

                                            @Override
                                            public void success(Object... t1) {
                                                UpdateImageEntity entity = (UpdateImageEntity) t1[0];
                                                WritableMap map = new WritableNativeMap();
                                                map.putString("url", entity.getData().getUrl());
                                                map.putString("name", entity.getData().getFile_name());
                                                map.putString("path", entity.getData().getPath());
                                                urlList.pushMap(map);
                                                // This records only that some upload succeeded;
                                                // end() checks it.
                                                successList.add(urlList);
                                            }

                                            @Override
                                            public void failed(Object... t1) {

                                            }

                                            @Override
                                            public void end() {
                                                // end() runs after success or failure. The callback
                                                // fires only if success() added an entry first.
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

    /**
     * Same flow as selectAndCropUploadImage, with three differences: the upload goes through
     * uploadMicroFile, the crop source is a file URI built from the picked path, and the result
     * maps carry only url and name.
     */
    @ReactMethod
    public void selectAndCropSaaSMicroUploadImage(int width, int height, Callback fileCallback) {
        MainActivity mainActivity = getActivity();
        final AtomicBoolean once = new AtomicBoolean(false);
        CommonAction.chooseImage(mainActivity, new ArrayList<>(), 1, true, true, 0x63);
        mainActivity.setActivityResultCallBack((activity, requestCode, resultCode, data) -> {
            if (requestCode == 0x63 && -1 == resultCode) {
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
                    // This replaces the picker callback, so the crop result is handled here.
                    activity.setActivityResultCallBack((activity1, requestCode1, resultCode1, data1) -> {
                        PicCrop.onActivityResult(requestCode1, resultCode1, data1, activity, new PicCrop.CropHandler() {
                            @Override
                            public void handleCropResult(Uri result, int maxSize) {
                                CommonAction.uploadMicroFile(result.getPath(), new HttpClientCallBack() {
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void success(Object... t1) {
                                        UpdateImageEntity entity = (UpdateImageEntity) t1[0];
                                        WritableMap map = new WritableNativeMap();
                                        map.putString("url", entity.getData().getUrl());
                                        // Here "name" carries the server path, not the file name.
                                        map.putString("name", entity.getData().getPath());
                                        urlList.pushMap(map);
                                        successList.add(urlList);
                                    }

                                    @Override
                                    public void failed(Object... t1) {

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
        // Asks for one conversation starting at sequence 0, so the reported count is 0 or 1.
        V2TIMManager.getConversationManager().getConversationList(0, 1, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<V2TIMConversation> conversationList = result.getConversationList();
                WritableMap map = new WritableNativeMap();
                map.putInt("count", conversationList.size());
                callback.invoke(map);
            }

            @Override
            public void onError(int i, String s) {
                // On error the count is 0 plus msg, so a count of 0 alone does not tell an empty
                // list from a failure.
                WritableMap map = new WritableNativeMap();
                map.putInt("count", 0);
                map.putString("msg", s);
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void autoLoginIM(Callback callback) {
        // Without stored user info, the IM login is skipped and status is false with no msg.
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
        // Any state other than logged out counts as true, including a login still in progress.
        callback.invoke(V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGOUT);
    }

    @ReactMethod
    public void toAPPSystemSetting() {
        MainActivity activity = getActivity();
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showCommonDialog(activity, "温馨提示", "您已拒绝" + "相机、媒体以及文件权限，暂时无法使用，需要手动开启后才可以正常使用", "去设置", "下次再说", new DialogCallBack() {
            @Override
            public void okCallBack() {
                // The dialog mentions camera, media and files, but the settings page is opened for
                // the camera permission only.
                XXPermissions.startPermissionActivity(activity, new String[]{"android.permission.CAMERA"});
            }

            @Override
            public void cancelCallBack() {

            }
        });
    }

    @ReactMethod
    public void reTryApp() {
        CommonAction.reTryApp(getReactApplicationContext());
    }

    /**
     * Order matters. timestamp and noncestr go in before sign so the signature covers them, and
     * sign goes in before the RSA step so it is part of the encrypted payload.
     */
    @ReactMethod
    public void encryption(String data, Promise promise) {
        try {
            JSONObject dataJson = JSONObject.parseObject(data);
            HashMap<String, Object> params = jsonObjectToHashMap(dataJson);
            HttpParams httpParams = new HttpParams(params);
            // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
            httpParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Math.abs leaves Integer.MIN_VALUE negative, so the nonce is 0..2147483647 or,
            // rarely, -2147483648.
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
            // Failures resolve rather than reject; JS must check status.
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", e.getMessage());
            promise.resolve(resultMap);
        }

    }

    /**
     * A success sends the same map to both the promise and the callback; on an exception only the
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

            promise.resolve(params);
            callback.invoke(params);
        } catch (Exception e) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putBoolean("status", false);
            resultMap.putString("msg", e.getMessage());
            promise.resolve(resultMap);
        }
    }

    @ReactMethod
    public void decrypt(String content, Promise promise) {
        try {
            Act act = new Act();
            String decryDada = act.decrypt(content);
            // The decrypted text must be a JSON object, or the error path answers with status
            // false.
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
        JSONObject resultJson = new JSONObject();
        // Only an object root is copied; an array, scalar or null root leaves the result empty.
        parseObject(JSON.parse(jsonString), resultJson);
        return resultJson;
    }

    // 递归处理 JSONObject 的每个字段
    private static void parseObject(Object object, JSONObject resultJson) {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            for (String key : jsonObject.keySet()) {
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    JSONObject nestedJson = new JSONObject();
                    // The empty copy is attached before it is filled; the recursion fills it in
                    // place.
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
                            // Scalars and arrays nested inside arrays are added as they are, not
                            // copied.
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
     * Only nested JSONObjects become HashMaps. JSONArray values, including objects inside them,
     * stay as fastjson types.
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
            // Either channel may be null from JS; each non-null one gets the same result.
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
            // On an exception both channels get an empty string, so "" also means the lookup
            // failed.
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
            // On an exception both channels get false.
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
            // On an exception both channels get an empty string.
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
        HashMap<String, Object> params = readableMap.toHashMap();
        // String.valueOf(null) is "null", which is not empty. A missing member_id therefore passes
        // this check and "null" is sent; only an empty string stops here.
        if(TextUtils.isEmpty(String.valueOf(params.get("member_id")))){
            if(callbackEq != null){
                invokeOnce(once,callbackEq,false);
            }
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("member_id",String.valueOf(params.get("member_id")));
        httpParams.put("account_id",String.valueOf(params.get("account_id")));
        CommonAction.login(0,httpParams,(objects)->{
            // A null or empty result produces no callback at all. Otherwise objects[0] is the
            // success flag.
            if(objects != null && objects.length > 0){
                boolean isSuccess = (boolean) objects[0];
                if(isSuccess){
                    // Set before the callback, so JS reading state in the callback already sees
                    // the sub-account login.
                    Config.isSubLogin = true;
                    if(callbackEq != null){
                        // The user info is serialized with Gson after login, so it reflects the
                        // newly selected account.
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
        V2TIMManager.getMessageManager().markAllMessageAsRead(new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                if(promise != null) {
                    // The numeric error code is passed as the rejection code string, for example
                    // 6014 becomes "6014".
                    promise.reject(i+"", s);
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


}
