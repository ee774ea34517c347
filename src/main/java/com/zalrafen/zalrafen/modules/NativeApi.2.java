package com.zalrafen.zalrafen.modules;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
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
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.model.MicroLoginModel;
import com.zalrafen.zalrafen.model.TimePickerEntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.WXChargeEntity;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.ArraysUtils;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.UrlUtils;
import com.zalrafen.zalrafen.views.timepick.TimePickDialog;
import com.zalrafen.zalrafen.views.timepick.TimePickDialog2;
import com.zalrafen.zalrafen.wxapi.WXChargeAPi;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {

    private int uploadedCount = 0;
    private final ReactApplicationContext mContext;

    /**
     * 微信请求支付
     *
     * @param requestParameter
     * @param callback
     */
    @ReactMethod
    public void wxpay(ReadableMap requestParameter, final Callback callback) {
        // This one flag is shared by the early exits and the activity-result listener, so every
        // result goes through the same guard.
        final AtomicBoolean once = new AtomicBoolean(false);

        // A null parameter map or an unusable WeChat install is reported as false with an empty
        // map, before any activity is looked up.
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
        // Every payment field is read with a String cast, so JS must send all seven values as
        // strings. A number, such as a numeric timestamp, arrives as a Double and throws
        // ClassCastException.
        HashMap<String, Object> hashMap = requestParameter.toHashMap();
        wxChargeEntity.setAppid((String) hashMap.get("appid"));
        wxChargeEntity.setNoncestr((String) hashMap.get("noncestr"));
        wxChargeEntity.setPackage_str((String) hashMap.get("package_str"));
        wxChargeEntity.setPartnerid((String) hashMap.get("partnerid"));
        wxChargeEntity.setPrepayid((String) hashMap.get("prepayid"));
        wxChargeEntity.setSign((String) hashMap.get("sign"));
        wxChargeEntity.setTimestamp((String) hashMap.get("timestamp"));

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
        api.sendReq(request);

        // The result listener is registered on the current activity after the request is sent.
        // Success reports code "0"; failure reports false with an empty map.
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
        // Read-modify-write of the stored user info: only the avatar changes and every other field
        // is saved back as read.
        UserBean userBean = ShareCookie.getUserInfo();
        userBean.setAvatar(avatar);
        ShareCookie.saveUserInfo(userBean);
    }

    /**
     * app当前是否通过通知启动的
     */
    @ReactMethod
    public void getLaunchedByNotificationState(Callback callback) {
        // Always reports false, whatever launched the app.
        callback.invoke(false);
    }

    /**
     * 获取公司用户设置的权限组
     */
    @ReactMethod
    public void getRule(final Callback callback) {
        final AtomicBoolean once = new AtomicBoolean(false);

        // Loads the permission rules and caches them in shared preferences. saasRuleById and
        // getSaasUserType read only this cache, so they see defaults until this call has
        // succeeded.
        HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/common/getRule"), new HttpParams(), new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object object) {
                MicroLoginModel body = (MicroLoginModel) object;
                // Status is compared as the string "200"; any other status, or missing data,
                // reports false without touching the cache.
                if (body.getData() != null && "200".equals(body.getStatus())) {
                    SharedPreferencesUtils spu = new SharedPreferencesUtils();
                    Gson gson = new Gson();
                    // The whole rule list is stored as JSON, and two of its values are copied
                    // under their own keys. The copies cast the list to Gson's LinkedTreeMap and
                    // the values to String, so the list must deserialize as a map with string
                    // values.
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
        // Only the empty string falls back to is_tourist; a null name is used as it stands.
        if ("".equals(ruleShortName)) {
            ruleShortName = "is_tourist";//默认判断是否为游客
        }
        // With nothing cached, isClose defaults to "0".
        String isClose = "0";
        boolean hasPermission = false;
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        String rule_list = spu.getString("rule_list");
        String close = spu.getString("is_close_micro");
        if (!TextUtils.isEmpty(close)) {
            isClose = close;
        }
        try {
            // If no rule list has been cached, or it is not valid JSON, the catch block sends an
            // empty array instead of a map.
            JSONObject jsonObject = JSON.parseObject(rule_list);
            WritableMap map = new WritableNativeMap();
            if (jsonObject.containsKey(ruleShortName)) {
                // is_tourist is inverted: "0" (not a tourist) grants permission. Every other rule
                // grants permission only on "1".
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
                // An unknown rule name yields an empty array rather than a map, so JS must handle
                // both result shapes.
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
        // Both values default to "0" when nothing is cached, so before getRule succeeds the user
        // counts as not a tourist and hasPermission is true.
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
        saveFileToAlbum1(filePath, false);
    }

    @ReactMethod
    public void saveFileToAlbum1(String filePath, boolean isClose) {
        // Without a current activity nothing is saved and nothing is reported.
        if (null != getActivity()) {
            String result = "";
            if (filePath.contains("content://com.zalrafen.zalrafen.provider/root")) {
                result = filePath.substring(39, filePath.length());
            } else if (filePath.contains("file:///data/user/0/com.zalrafen.zalrafen/cache/")) {
                // 42 is the length of the cache-directory prefix. The remaining file name is
                // re-rooted under this activity's own cache directory.
                String item = filePath.substring(42, filePath.length());
                result = getActivity().getCacheDir() + "/" + item;
            }

            final String url;

            if (TextUtils.isEmpty(result)) {
                // Any other URI is resolved to a file path by UrlUtils.
                url = UrlUtils.getRealFilePath(getActivity(), Uri.parse(filePath));
            } else {
                url = result;
            }

            // @ReactMethod runs off the UI thread, so the album save is posted to it.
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
        final AtomicBoolean once = new AtomicBoolean(false);

        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // An empty or null list reports an empty array straight away.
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
                        // A content URI that cannot be resolved is logged and the entry is
                        // dropped, not failing the whole batch.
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
        // If every entry was dropped, an empty array is reported and no compression starts.
        if (images.isEmpty()) {
            invokeOnce(once, callback, new WritableNativeArray());
            return;
        }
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

        // An empty path reports an error message string, not a result object.
        if (TextUtils.isEmpty(videoPath)) {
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
        // Compression runs on its own thread so the bridge thread is not blocked. The promise is
        // always resolved with a map carrying status and msg; it is never rejected.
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
                    // Falls back to the application context when no activity is available.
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
        // The upload counter is reset on every new selection.
        uploadedCount = 0;
        final AtomicBoolean once = new AtomicBoolean(false);
        final MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // Request code 99 must match the check in the result listener. A maximum of 1 switches the
        // picker to single selection.
        CommonAction.chooseImage(activity, new ArrayList(), maxSelectorCount, true, (maxSelectorCount == 1), 99);
        activity.setActivityResultCallBack(new ActivityResultCallBack() {
            @Override
            public void callBack(MainActivity mainActivity, int requestCode, int resultCode, Intent data) {
                //选择图片
                if (Activity.RESULT_OK == resultCode && requestCode == 99) {
                    // Selected paths arrive under "select_result"; an empty selection starts no
                    // compression.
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
        // The suffix match is case-sensitive and must be at the very end, so ".PDF" or a URL with
        // a query string after the extension is rejected.
        if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx") || fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx") ||
                fileUrl.endsWith(".ppt") || fileUrl.endsWith(".pdf") || fileUrl.endsWith(".pptx")) {
            // Supported documents open in a web page through the online document viewer, with the
            // file URL appended as the src parameter.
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
        // One flag serves the confirm, cancel, no-activity and exception paths.
        final AtomicBoolean once = new AtomicBoolean(false);
        try {
            MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
            if (activity != null) {
                TimePickDialog.LimitTime LimitTime = new TimePickDialog.LimitTime();
                // "type" is required: if it is missing, getInt throws and the outer catch reports
                // status "0".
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
                    // notLimitHm is optional and defaults to 0.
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
                TimePickDialog2 timePickDialog = new TimePickDialog2(activity, type, LimitTime);
                timePickDialog.setOnTimeSelectListener(new TimePickDialog2.onTimeSelectListener() {

                    @Override
                    public void ok(TimePickerEntity date) {
                        writableMap.putString("delivery_date", date.getDelivery_date());
                        writableMap.putString("status", 1 + "");
                        // istimer codes: "default" gives "0" with the select flag as the time,
                        // "timing" gives "1" and "interval" gives "2". For the last two, the
                        // timing time is appended to dateString. Any other type sends only
                        // delivery_date and status.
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
                        // Cancel reports only status "0".
                        writableMap.putString("status", 0 + "");
                        invokeOnce(once, callback, writableMap);
                    }
                }).show();
            } else {
                // Without an activity no dialog is shown and the result is cancel (status "0").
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
        final AtomicBoolean once = new AtomicBoolean(false);
        try {
            MainActivity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
            if (null != activity) {
                TimePickDialog.LimitTime LimitTime = new TimePickDialog.LimitTime();
                // Same parameter rules as chooseOrderDate: "type" is required, and the date limits
                // apply only when setTime is 1.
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
                        // This picker reports only istimer "0" or "1". The time and dateString
                        // depend on isTiming in the same way.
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
        // Uses the application context held by the module, not the current activity.
        CommonAction.toChat(mContext, type, clang, id);
    }
}
