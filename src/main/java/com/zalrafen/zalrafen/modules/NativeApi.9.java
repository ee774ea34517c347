package com.zalrafen.zalrafen.modules;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.utils.AppStoreUtils;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {
    /**
     * Holds the promise of the latest startActivity call so the result callback can settle it. A
     * second call before the first result arrives replaces it, and the earlier promise never
     * settles.
     */
    Promise promise;
    private final ReactApplicationContext mContext;

    @ReactMethod
    public void getNotificationData(Callback callback) {
        // Storage holds a JSON object keyed by millisecond timestamps. Entries younger than ten
        // minutes are returned and the stored object is rewritten to hold only those, so each read
        // prunes old entries. Any failure, such as a non-numeric key or malformed JSON, returns an
        // empty array and leaves storage untouched.
        try {
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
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
                    // The comparison is strict: with now at 1,000,000,000 ms the limit is
                    // 999,400,000, so key "999500000" is kept and key "999400000" is dropped.
                    if (Long.parseLong(key) > timeLimit) {
                        writableArray.pushString(jsonObject.getString(key));
                        saveJsonObj.put(key, jsonObject.getString(key));
                    }
                }
                // The rewrite happens only after the whole loop succeeds. An empty stored value
                // skips it and returns an empty array.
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
        if (ShareCookie.getUserInfo() == null) {
            promise.resolve(new WritableNativeArray());
            return;
        }
        // Reads from the given cursor with no upper count. Every item carries the returned nextSeq
        // so the script side can page from any entry.
        V2TIMManager.getConversationManager().getConversationList(cursor, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                try {
                    long nextSeq = v2TIMConversationResult.getNextSeq();
                    Log.i("imsdk", "success nextSeq:" + nextSeq + ", isFinish:" + v2TIMConversationResult.isFinished());
                    List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                    WritableArray writableArray = new WritableNativeArray();
                    // An empty result still resolves an empty array, so the next cursor is not
                    // reported in that case.
                    if (conversationList != null && conversationList.size() > 0) {
                        for (V2TIMConversation conversation : conversationList) {
                            WritableMap writableMap = new WritableNativeMap();
                            // String.valueOf turns a null field into the text "null", never a JS
                            // null.
                            writableMap.putString("conversationID", String.valueOf(conversation.getConversationID()));
                            writableMap.putString("showName", String.valueOf(conversation.getShowName()));
                            writableMap.putString("faceUrl", String.valueOf(conversation.getFaceUrl()));
                            writableMap.putString("type", String.valueOf(conversation.getType()));
                            writableMap.putString("unreadCount", String.valueOf(conversation.getUnreadCount()));
                            writableMap.putString("sender", String.valueOf(conversation.getUserID()));
                            writableMap.putBoolean("isTop", conversation.isPinned());
                            writableMap.putString("nextSeq", String.valueOf(nextSeq));
                            V2TIMMessage v2TIMMessage = conversation.getLastMessage();
                            if (v2TIMMessage != null) {
                                writableMap.putString("displayString", ChatMessageParser.getDisplayString(v2TIMMessage));
                                writableMap.putString("timestamp", String.valueOf(v2TIMMessage.getTimestamp()));
                            } else {
                                writableMap.putString("displayString", "");
                                // With no last message the timestamp defaults to now in whole
                                // seconds. For example, 1,700,000,000,123 ms becomes "1700000000".
                                writableMap.putString("timestamp", String.valueOf(new Date().getTime() / 1000));
                            }
                            writableArray.pushMap(writableMap);
                        }
                    }
                    promise.resolve(writableArray);
                } catch (Exception e) {
                    // Failures resolve an empty array and never reject, so callers cannot tell an
                    // error from an empty conversation list.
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
                String manufacturer = Build.MANUFACTURER;
                // A blank or whitespace-only manufacturer resolves an empty string. Otherwise the
                // value is returned trimmed.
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
        this.promise = promise;
        Intent target = new Intent();
        // A className alone is resolved against this app's own package. Adding packageName targets
        // another app's component.
        if (intent.hasKey("className")) {
            ComponentName componentName;
            if (intent.hasKey("packageName")) {
                componentName = new ComponentName(intent.getString("packageName"), intent.getString("className"));
            } else {
                componentName = new ComponentName(getReactApplicationContext(), intent.getString("className"));
            }
            target.setComponent(componentName);
        }
        if (intent.hasKey("action")) {
            target.setAction(intent.getString("action"));
        }
        // Intent.setData clears the type and setType clears the data, so when both keys are
        // present they must go through setDataAndType together.
        if (intent.hasKey("data") && intent.hasKey("type")) {
            target.setDataAndType(Uri.parse(intent.getString("data")), intent.getString("type"));
        } else {
            if (intent.hasKey("data")) {
                target.setData(Uri.parse(intent.getString("data")));
            }
            if (intent.hasKey("type")) {
                target.setType(intent.getString("type"));
            }
        }
        if (intent.hasKey("extra")) {
            target.putExtras(Arguments.toBundle(intent.getMap("extra")));
        }
        if (intent.hasKey("flags")) {
            target.addFlags(intent.getInt("flags"));
        }
        if (intent.hasKey("category")) {
            target.addCategory(intent.getString("category"));
        }

        // Request code 12 must match the check in the result callback below. Results with any
        // other code leave the promise pending.
        ReactManagerUtils.getInstance().getmCurrentActivity().startActivityForResult(target, 12);

        ReactManagerUtils.getInstance().getmCurrentActivity().setActivityResultCallBack((activity, requestCode, resultCode, data) -> {
            if (requestCode == 12) {
                WritableMap writableMap = Arguments.createMap();
                // When the result carries no Intent, the promise resolves an empty map without
                // resultCode.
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
            // A missing package rejects the promise rather than resolving false.
            mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            promise.reject("app not found", "");
            return;
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void startAppByPackageName(String packageName, Promise promise) {
        if (packageName != null) {
            PackageManager manager = mContext.getPackageManager();
            Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // This starts from the application context. getLaunchIntentForPackage already sets
                // FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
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
        // The outcome is reported as true or false. The promise is never rejected and the error
        // code is dropped.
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
            // A missing fileCopyUri throws here and is reported through the catch block with
            // status false. An empty value returns without invoking the callback.
            String pdfPath = Objects.requireNonNull(result.toHashMap().get("fileCopyUri")).toString();
            if (TextUtils.isEmpty(pdfPath)) {
                return;
            }
            if (!pdfPath.toLowerCase().endsWith(".pdf")) {
                ToastUtil.showMessage("请选择PDF文件上传");
                return;
            }
            // file:// 开头时转换为本地路径
            if (pdfPath.startsWith("file://")) {
                pdfPath = new URI(pdfPath).getPath();
            }
            if (TextUtils.isEmpty(pdfPath)) {
                ToastUtil.showMessage("上传失败[1]");
                return;
            }
            CommonAction.uploadFile("ZalraFen", pdfPath, path, false, new HttpClientCallBack() {
                @Override
                public void success(Object... objects) {
                    // A successful upload is expected to pass an UpdateImageEntity as its first
                    // argument.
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
                        // The message is taken from the last argument when two or three are
                        // passed. Any other count yields an empty message.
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
        // Shows a toast and stops when no activity is available, since the small login page needs
        // one to open.
        if (getCurrentActivity() == null) {
            ToastUtil.showMessage("当前无可用Activity");
            return;
        }
        CommonAction.toSmallLogin(oldToken, orderId);
    }


    @ReactMethod
    public void selectImages(final int maxCount, final Promise promise) {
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
            // Editing is offered only when a single image may be chosen.
            boolean isEdit = maxCount == 1 ? true : false;
            // Request code 99 must match the check in the result callback.
            CommonAction.chooseImage(activity, images, maxCount, true, isEdit, 99);
            activity.setActivityResultCallBack(new ActivityResultCallBack() {
                // This flag belongs to this one callback instance. The first result it receives
                // consumes it, even one with another request code or RESULT_CANCELED, and every
                // later result is ignored.
                private boolean isCallbackInvoked = false; // 添加标记，防止重复调用
                
                @Override
                public void callBack(MainActivity data, int requestCode, int resultCode, Intent intent) {
                    // 防止重复调用
                    if (isCallbackInvoked) {
                        return;
                    }
                    isCallbackInvoked = true;
                    
                    WritableMap res = new WritableNativeMap();
                    // An OK result always resolves. If no usable path comes back, the map is empty
                    // and has no status key.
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
                                    // Height, width, size and playableDuration are fixed
                                    // placeholders; no file is measured.
                                    imgData.putInt("height", 0);
                                    imgData.putString("imgPath", url);
                                    imgData.putBoolean("isSelect", true);
                                    imgData.putInt("playableDuration", 0);
                                    imgData.putString("size", "0|0");
                                    // sortNum counts only kept paths, so skipped empty paths leave
                                    // no gaps: 1, 2, 3.
                                    imgData.putInt("sortNum", sortNum++);
                                    
                                    //根据文件名称判断指定内容
                                    String type = "";
                                    // The suffix match is case-sensitive, so ".JPG" or ".PNG"
                                    // falls through to the image/png default.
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
}
