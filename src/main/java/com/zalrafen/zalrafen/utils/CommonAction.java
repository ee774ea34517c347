package com.zalrafen.zalrafen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson2.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIChatActivity;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.zalrafen.imagepicker.ImagePickerActivity;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.activitys.ActDownAppActivity;
import com.zalrafen.zalrafen.activitys.ActSmallLoginActivity;
import com.zalrafen.zalrafen.activitys.ActWebView;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.Callback;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.SplashEntity;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.UserModel;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.network.BaseEntity;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.wxapi.WXChargeAPi;
import com.zalrafen.zalrafen.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's actions that several screens, modules and the network layer share.
 */
public class CommonAction {

    /** Preference set while the session is an agent's login (NativeApi.agentLogin). */
    public static final String AGENT_LOGIN = "AGENT_LOGIN";
    /** Request codes of the camera pages takePhotos and takeVideo open. */
    private static final int REQUEST_TAKE_PHOTO = 0x70;
    private static final int REQUEST_TAKE_VIDEO = 0x71;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /** How a login ended, as the login pages report it (NativeApi.getLoginfo). */
    public enum LoginResultType {
        SUCCESS, WECHAT_SUCCESS, PASSWORD_SUCCESS, VERIFICATION_CODE_SUCCESS, THIRD_SUCCESS,
        NEED_BIND,
        FAILURE, WECHAT_FAILURE, PASSWORD_FAILURE, VERIFICATION_CODE_FAILURE, THIRD_FAILURE,
        CANCEL, WECHAT_CANCEL, THIRD_CANCEL,
        NEED_SUBACCOUNT, SWITCH, USE_NATIVE_LOGIN
    }

    /** Progress of compressLocalVideoFile, 0 to 100. */
    public interface VideoCompressProgressCallback {
        void onProgress(int percent);
    }

    // ---- Login state ----------------------------------------------------------------------

    public static boolean isAgentLogin() {
        return "1".equals(new SharedPreferencesUtils().getString(AGENT_LOGIN));
    }

    /** Whether a sub-account of the member is logged in (selectAccountLogin). */
    public static boolean isSumAccountLogin() {
        return Config.isSubLogin;
    }

    /** Whether the time in epoch milliseconds (text) falls on today; false for no number. */
    public static boolean isToday(String epochMs) {
        try {
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(Long.parseLong(epochMs.trim()));
            Calendar now = Calendar.getInstance();
            return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- Login and logout -----------------------------------------------------------------

    /**
     * One-click phone login. Stand-in for the carrier sign-in service it stands for: that service
     * needs a SIM and the carrier's gateway, which this phone has not, so it never signs in by
     * itself and answers, as the service does then, that the app's own login page must be used.
     */
    public static void toAliAuthLogin(Callback callback) {
        LogUtils.i("one-click login unavailable: no carrier gateway");
        MAIN.post(() -> callback.call(LoginResultType.USE_NATIVE_LOGIN));
    }

    /**
     * Logs in with the form of a login page (type 0: user_name and user_pwd, or mobile and
     * password or code; or member_id and account_id of one of the member's accounts). callback
     * gets (true) or (false, message).
     */
    public static void login(int type, HttpParams params, Callback callback) {
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/login/index"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                UserModel model = (UserModel) result;
                if (model.getData() == null || model.getData().getMember_info() == null) {
                    callback.call(false, "登录失败");
                    return;
                }
                saveLogin(model.getData(), false, true);
                callback.call(true);
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                callback.call(false, TextUtils.isEmpty(msg) ? "登录失败" : msg);
            }
        }, UserModel.class);
    }

    /** Reads the member's data again with the session token (updateLocalData, a daily login). */
    public static void login() {
        String token = ShareCookie.getUserToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        tokenLogin(token, isAgentLogin(), null);
    }

    /** An agent's login with a token issued for the member (NativeApi.agentLogin). */
    public static void login(String token, Promise promise) {
        tokenLogin(token, true, promise);
    }

    /** The member's login with a token (NativeApi.tokenLogin); agent is false then. */
    public static void login(String token, Promise promise, boolean isMemberToken) {
        tokenLogin(token, !isMemberToken, promise);
    }

    private static void tokenLogin(String token, boolean agent, Promise promise) {
        if (TextUtils.isEmpty(token)) {
            resolveLogin(promise, false, "token不能为空");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("token", token);
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/login/token_login"), params,
                loginCallBack(promise, agent), UserModel.class);
    }

    /** Logs in with the token the device validation gave (ShareCookie's validation token). */
    public static void validationTokenLogin(Promise promise) {
        if (TextUtils.isEmpty(ShareCookie.getValidationToken())) {
            resolveLogin(promise, false, "设备验证未完成");
            return;
        }
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/login_vali/login"), new HttpParams(),
                loginCallBack(promise, false), UserModel.class);
    }

    private static HttpCallBack loginCallBack(Promise promise, boolean agent) {
        return new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                UserModel model = (UserModel) result;
                if (model.getData() == null || model.getData().getMember_info() == null) {
                    resolveLogin(promise, false, "登录失败");
                    return;
                }
                // a refresh (no promise) of the same member is no login change
                saveLogin(model.getData(), agent, promise != null);
                resolveLogin(promise, true, null);
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                resolveLogin(promise, false, TextUtils.isEmpty(msg) ? "登录失败" : msg);
            }
        };
    }

    private static void resolveLogin(Promise promise, boolean ok, String msg) {
        if (promise == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("status", ok);
        if (ok) {
            map.putString("data", GSON.toJson(ShareCookie.getUserInfo()));
        } else {
            map.putString("msg", msg);
        }
        promise.resolve(map);
    }

    /** Keeps the member and the session's tokens, then tells the app (loginEvent) when announce. */
    private static void saveLogin(UserModel.Data data, boolean agent, boolean announce) {
        UserBean user = data.getMember_info();
        if (!TextUtils.isEmpty(data.getToken())) {
            user.setToken(data.getToken());
        }
        if (!TextUtils.isEmpty(data.getHc_token())) {
            user.setHc_token(data.getHc_token());
        }
        new SharedPreferencesUtils().putString(AGENT_LOGIN, agent ? "1" : null);
        ShareCookie.setToken(user.getToken());
        ShareCookie.saveUserInfo(user);
        if (announce) {
            loginEvent(true);
        }
    }

    /** Tells MainActivity the login state changed: it logs IM in or out and tells JS. */
    public static void loginEvent(boolean login) {
        EventBus.getDefault().post(new MessageType(1, login));
    }

    /**
     * Ends the session, whether the user left (false) or the server said it expired (true): the
     * saved user, tokens and login kind go, IM logs out, and MainActivity tells JS
     * (LoginStatusChangedListener, login false).
     */
    public static void loginExit(boolean isExpired) {
        LogUtils.i("loginExit expired=" + isExpired);
        ShareCookie.saveUserInfo(null);
        ShareCookie.setToken(null);
        ShareCookie.clearValidationToken();
        new SharedPreferencesUtils().putString(AGENT_LOGIN, null);
        Config.isSubLogin = false;
        logoutIMSilently();
        loginEvent(false);
    }

    /** Opens the app's login page (ActSmallLoginActivity) over whatever is in front. */
    public static void toSmallLogin() {
        toSmallLogin(null, null);
    }

    /** The login page to add another account (NativeApi.addAccount): the old token and order go along. */
    public static void toSmallLogin(String oldToken, String orderId) {
        Activity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        Context context = activity != null ? activity : MainApplication.getInstance();
        Intent intent = new Intent(context, ActSmallLoginActivity.class);
        intent.putExtra("old_token", oldToken);
        intent.putExtra("order_id", orderId);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (!isActivityForeground(activity, ActSmallLoginActivity.class.getName())) {
            activity.startActivityForResult(intent, 117);
            activity.overridePendingTransition(com.zalrafen.zalrafen.R.anim.act_in, com.zalrafen.zalrafen.R.anim.act_out);
        }
    }

    /** Closes the login page when it is open (the server answered for an account that can't log in). */
    public static void hideLoginViewIfShowing() {
        MAIN.post(ActSmallLoginActivity::hideIfShowing);
    }

    /** Whether the activity of that class is the one in front of the app's task. */
    public static boolean isActivityForeground(Activity activity, String className) {
        if (activity == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    // ---- IM -------------------------------------------------------------------------------

    /** Logs IM out, if it is logged in, without telling anyone. */
    public static void logoutIMSilently() {
        logoutIMSilentlyWithCallback(null);
    }

    /** Logs IM out, if it is logged in, then runs done (after the logout ends, well or not). */
    public static void logoutIMSilentlyWithCallback(Runnable done) {
        if (!TUILogin.isUserLogined()) {
            if (done != null) {
                done.run();
            }
            return;
        }
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.i("IM logout failed " + code + " " + desc);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /** Gives IM the saved member's name and avatar as the logged-in user's own profile. */
    public static void setImUserInfo() {
        UserBean user = ShareCookie.getUserInfo();
        if (user == null || !TUILogin.isUserLogined()) {
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(user.getMember_name());
        info.setFaceUrl(user.getAvatar());
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.i("IM profile not set " + code + " " + desc);
            }
        });
    }

    /**
     * The chat page for a banner or notification tap: id is a user's or a group's ID (a group when
     * a conversation with that group exists); callback gets the Intent.
     */
    public static void toChat(Context context, String id, String name, Callback callback) {
        V2TIMManager.getConversationManager().getConversationList(0, 1000, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                boolean group = false;
                for (V2TIMConversation c : result.getConversationList()) {
                    group |= c.getType() == V2TIMConversation.V2TIM_GROUP && TextUtils.equals(id, c.getGroupID());
                }
                callback.call(chatIntent(context, id, name, group, null));
            }

            @Override
            public void onError(int code, String desc) {
                callback.call(chatIntent(context, id, name, false, null));
            }
        });
    }

    /** Opens the one-to-one chat of the member userId (or the saved one) with targetUserId about an order. */
    public static void toChat(Context context, String userId, String targetUserId, String orderId) {
        toChat(context, userId, targetUserId, orderId, null);
    }

    /** Same, with the card data (JSON) the chat was opened for. */
    public static void toChat(Context context, String userId, String targetUserId, String orderId, String data) {
        if (TextUtils.isEmpty(targetUserId)) {
            ToastUtil.showMessage("聊天对象不存在");
            return;
        }
        Intent intent = chatIntent(context, targetUserId, targetUserId, false, userId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /** Opens the chat of a conversation of the list (TIMMessageListView); source tells the list. */
    public static void startChatActivity(Context context, ConversationInfo info, String source) {
        Intent intent = chatIntent(context, info.getId(), info.getTitle(), info.isGroup(), null);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    private static Intent chatIntent(Context context, String id, String name, boolean group, String memberId) {
        Map<String, Object> member = new HashMap<>();
        member.put("member_id", TextUtils.isEmpty(memberId) ? ShareCookie.getUserId() : memberId);
        Intent intent = new Intent(context, TUIChatActivity.class);
        intent.putExtra(TUIChatActivity.CHAT_ID, id);
        intent.putExtra(TUIChatActivity.CHAT_NAME, name);
        intent.putExtra(TUIChatActivity.CHAT_TYPE, group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        intent.putExtra(TUIChatActivity.MEMBER_INFO, GSON.toJson(member));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Deletes every conversation (all), or the one of conversationId. */
    public static void deleteConversations(boolean all, String conversationId) {
        V2TIMCallback logged = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.i("conversation not deleted " + code + " " + desc);
            }
        };
        if (!all) {
            V2TIMManager.getConversationManager().deleteConversation(conversationId, logged);
            return;
        }
        V2TIMManager.getConversationManager().getConversationList(0, 1000, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation c : result.getConversationList()) {
                    V2TIMManager.getConversationManager().deleteConversation(c.getConversationID(), logged);
                }
            }

            @Override
            public void onError(int code, String desc) {
                logged.onError(code, desc);
            }
        });
    }

    // ---- Pages ----------------------------------------------------------------------------

    /** A JS page path: the page's name, then its params as a query. */
    public static String getReactPagePath(String page, Map params) {
        StringBuilder path = new StringBuilder(page);
        if (params != null) {
            String sep = "?";
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                path.append(sep).append(key).append('=').append(encode(value == null ? "" : String.valueOf(value)));
                sep = "&";
            }
        }
        return path.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** MainActivity showing a JS page: ikey "100" with the page path (shortcuts). */
    public static Intent toReactPage(Context context, String page, Map<String, Object> params) {
        return toReactNativePage(context, "100", getReactPagePath(page, params), null);
    }

    /** MainActivity with a push's act as ikey and its params (JSON) as url (PushHandler, banners). */
    public static Intent toReactNativePage(Context context, String act, Map<String, Object> params) {
        Intent intent = toReactNativePage(context, act, GSON.toJson(params), null);
        Object orderId = params == null ? null : params.get("order_id");
        if (orderId != null) {
            intent.putExtra("order_id", String.valueOf(orderId));
        }
        return intent;
    }

    /** MainActivity with ikey act and that url; extras (strings) go along. */
    public static Intent toReactNativePage(Context context, String act, String url, Map<String, String> extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ikey", act);
        intent.putExtra("act", act);
        intent.putExtra("url", url);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** The in-app web page. */
    public static void toWeb(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ActWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("TITLE", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The phone's browser on url. */
    public static Intent toOutBroser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtils.isEmpty(url) ? "about:blank" : url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A web page of another site than siteUrl's (or not as secure) opens in the phone's browser,
     * not in the shop's WebView, whose hy bridge (login, pay) is for the shop's pages only.
     */
    public static boolean openedOutside(Context context, String url, String siteUrl) {
        Uri page = Uri.parse(url), site = Uri.parse(siteUrl);
        if (!url.startsWith("http") || TextUtils.equals(page.getScheme(), site.getScheme()) && TextUtils.equals(page.getHost(), site.getHost())) {
            return false;
        }
        context.startActivity(toOutBroser(context, url));
        return true;
    }

    /** Opens the WeChat mini program of that original id at path; without WeChat, says so. */
    public static void toWeChatMiniProgram(Context context, String id, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXChargeAPi.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /** WeChat pay or a mini program's pay page (WXEntryActivity, with the pay params). */
    public static void toWxCharge(Activity activity, WXPayResult payResult) {
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra(WXEntryActivity.ARG, payResult);
        activity.startActivityForResult(intent, WXEntryActivity.RES);
    }

    /** The app's page in the phone's settings (permissions). */
    public static void toSystemPermissionsSetting() {
        Context context = MainApplication.getInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The setting that lets the app install what it downloads (updates). */
    public static void toDownSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /** Starts the app again from its launcher page. */
    public static void reTryApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ---- Prompts --------------------------------------------------------------------------

    /** Tells the member that the account is in its cancellation-protection period. */
    public static void showMemberCancelIngPrompt(String msg) {
        Activity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("知道了", null).show();
    }

    /** The same for a sub-account: the server's {"msg","member_id","account_id"}. */
    public static void showSubAccountCancelIngPrompt(String noticeJson) {
        String msg = noticeJson;
        try {
            msg = JSON.parseObject(noticeJson).getString("msg");
        } catch (Exception ignored) {
            // plain text
        }
        showMemberCancelIngPrompt(msg);
    }

    // ---- Device ---------------------------------------------------------------------------

    public static boolean isHuaWei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHarmonyOs() {
        return !TextUtils.isEmpty(getHarmonyVersion());
    }

    public static String getHarmonyVersion() {
        return systemProperty("hw_sc.build.platform.version");
    }

    public static boolean isHyperOs() {
        return !TextUtils.isEmpty(getHyperVersion());
    }

    public static String getHyperVersion() {
        return systemProperty("ro.mi.os.version.name");
    }

    private static String systemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- Server ---------------------------------------------------------------------------

    /**
     * Fetches the app's configuration: kept as "APPCONFIG" (its data, for JS) and "app_config_all"
     * (the whole reply); callback, if any, gets (true) or (false).
     */
    public static void getAPPConfig(Callback callback) {
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/index/app_config"), new HttpParams(), new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                SplashEntity entity = (SplashEntity) result;
                SharedPreferencesUtils spu = new SharedPreferencesUtils();
                spu.putString("app_config_all", GSON.toJson(entity));
                spu.putString("APPCONFIG", GSON.toJson(entity.getData()));
                if (callback != null) {
                    callback.call(true);
                }
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                if (callback != null) {
                    callback.call(false);
                }
            }
        }, SplashEntity.class);
    }

    /** Sends an event of the app's log (bdAutoTrack) to the server. */
    public static void pushAppLogData(String event, HashMap<String, Object> data) {
        HttpParams params = new HttpParams();
        params.put("event", event);
        params.put("data", GSON.toJson(data));
        params.put("device_id", SystemInfomationUtils.getIMEI());
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/app_log/push"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                LogUtils.i("app log not sent: " + msg);
            }
        }, BaseEntity.class);
    }

    /**
     * Registers the fingerprint key's signature for paying with touch id. Its name holds no "sign":
     * HttpClientAsync leaves a request whose text has "sign" unsigned, and the server refuses it.
     */
    public static void openTouchId(String signature, HttpClientCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("fingerprint", signature);
        params.put("device_id", SystemInfomationUtils.getIMEI());
        post("api4/member/open_fingerprint", params, callBack, BaseEntity.class);
    }

    /** Turns paying with touch id off, on the server and then here. */
    public static void closeTouchId(HttpClientCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("device_id", SystemInfomationUtils.getIMEI());
        post("api4/member/close_fingerprint", params, new HttpClientCallBack() {
            @Override
            public void start() {
                callBack.start();
            }

            @Override
            public void success(Object... args) {
                TouchIdUtils.closeTouchCharge();
                callBack.success(args);
            }

            @Override
            public void failed(Object... args) {
                callBack.failed(args);
            }

            @Override
            public void end() {
                callBack.end();
            }
        }, BaseEntity.class);
    }

    /** A main API POST that answers an HttpClientCallBack: start, success(result) or failed(e, msg), end. */
    private static void post(String path, HttpParams params, HttpClientCallBack callBack, Class<?> cls) {
        HttpClientAsync.getInstance().post(HttpUrl.getUrl(path), params, asHttpCallBack(callBack), cls);
    }

    private static HttpCallBack asHttpCallBack(HttpClientCallBack callBack) {
        return new HttpCallBack() {
            @Override
            public void onHttpStarted() {
                callBack.start();
            }

            @Override
            public void onHttpSuccess(Object result) {
                callBack.success(result);
                callBack.end();
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                callBack.failed(e, msg);
                callBack.end();
            }
        };
    }

    // ---- Files ----------------------------------------------------------------------------

    /** Uploads a file to the main API's default place. */
    public static void uploadFile(String filePath, HttpClientCallBack callBack) {
        uploadFile("", filePath, callBack);
    }

    /**
     * Uploads a file to the main API (dir names where the server keeps it; "" for its default).
     * success gets the UpdateImageEntity; failed gets the exception and the message.
     */
    public static void uploadFile(String dir, String filePath, HttpClientCallBack callBack) {
        uploadFile(dir, filePath, null, false, callBack);
    }

    /** The same with the server path to keep it under, to the micro API when micro. */
    public static void uploadFile(String dir, String filePath, String serverPath, boolean micro, HttpClientCallBack callBack) {
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            callBack.failed(new Exception(), "文件不存在");
            callBack.end();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        HttpParams params = new HttpParams();
        params.put("dir", dir);
        if (!TextUtils.isEmpty(serverPath)) {
            params.put("path", serverPath);
        }
        params.put("file", file, file.getName(), type == null ? "application/octet-stream" : type);
        if (micro) {
            HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/common/upload"), params,
                    asHttpCallBack(callBack), UpdateImageEntity.class);
        } else {
            HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/upload/file"), params, asHttpCallBack(callBack), UpdateImageEntity.class);
        }
    }

    /** Uploads a file to the micro API (the member's micro shop). */
    public static void uploadMicroFile(String filePath, HttpClientCallBack callBack) {
        uploadFile("", filePath, null, true, callBack);
    }

    // ---- Media ----------------------------------------------------------------------------

    /**
     * Opens the image picker for result requestCode; it answers "select_result", the picked paths.
     * single lets one image be picked; showCamera offers the camera too.
     */
    public static void chooseImage(Activity activity, ArrayList<String> selected, int max, boolean showCamera,
                                   boolean single, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX, single ? 1 : max);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putStringArrayListExtra(ImagePickerActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Compresses the images and uploads them: callback gets [{url, name, path}] of those uploaded. */
    public static void compressImage(MainActivity activity, ArrayList<String> images, com.facebook.react.bridge.Callback callback) {
        compressAndUpload(activity, images, "", false, callback);
    }

    /** The same into the server's folder fileType; isFax (a fax copy) keeps the images as they are. */
    public static void compressImage(MainActivity activity, ArrayList<String> images, String fileType, boolean isFax,
                                     com.facebook.react.bridge.Callback callback) {
        if (isFax) {
            uploadAll(images, fileType, false, callback);
        } else {
            compressAndUpload(activity, images, fileType, false, callback);
        }
    }

    /** The same; compressType "0" keeps the images as they are. */
    public static void compressImage(MainActivity activity, ArrayList<String> images, String compressType,
                                     com.facebook.react.bridge.Callback callback) {
        if ("0".equals(compressType)) {
            uploadAll(images, "", false, callback);
        } else {
            compressAndUpload(activity, images, "", false, callback);
        }
    }

    /** The same to the micro API. */
    public static void compressMicroImage(MainActivity activity, ArrayList<String> images, com.facebook.react.bridge.Callback callback) {
        compressAndUpload(activity, images, "", true, callback);
    }

    @SuppressWarnings("unchecked")
    private static void compressAndUpload(Context context, ArrayList<String> images, String dir, boolean micro,
                                          com.facebook.react.bridge.Callback callback) {
        LuBanUtil.compressImg(context, images, args -> uploadAll((List<String>) args[0], dir, micro, callback));
    }

    /** Uploads one after another; callback gets the array of what was uploaded. */
    private static void uploadAll(List<String> paths, String dir, boolean micro, com.facebook.react.bridge.Callback callback) {
        WritableArray uploaded = Arguments.createArray();
        uploadNext(new ArrayList<>(paths), 0, dir, micro, uploaded, callback);
    }

    private static void uploadNext(List<String> paths, int index, String dir, boolean micro, WritableArray uploaded,
                                   com.facebook.react.bridge.Callback callback) {
        if (index >= paths.size()) {
            callback.invoke(uploaded);
            return;
        }
        uploadFile(dir, paths.get(index), null, micro, new HttpClientCallBack() {
            @Override
            public void start() {
            }

            @Override
            public void success(Object... args) {
                uploaded.pushMap(putUploaded(Arguments.createMap(), args[0]));
            }

            @Override
            public void failed(Object... args) {
                LogUtils.i("upload failed: " + args[args.length - 1]);
            }

            @Override
            public void end() {
                uploadNext(paths, index + 1, dir, micro, uploaded, callback);
            }
        });
    }

    /** Puts the uploaded file's url, name and path (of its UpdateImageEntity) into map. */
    private static WritableMap putUploaded(WritableMap map, Object entity) {
        UpdateImageEntity.Data data = ((UpdateImageEntity) entity).getData();
        map.putString("url", data.getUrl());
        map.putString("name", data.getFile_name());
        map.putString("path", data.getPath());
        return map;
    }

    /** Makes the video smaller and uploads it: callback gets {status, url, name, path} or {status, msg}. */
    public static void compressVideo(MainActivity activity, String videoPath, com.facebook.react.bridge.Callback callback) {
        new Thread(() -> {
            WritableMap compressed = compressLocalVideoFile(activity, videoPath, false, null);
            if (!compressed.getBoolean("status")) {
                callback.invoke(compressed);
                return;
            }
            uploadFile("video", Uri.parse(compressed.getString("path")).getPath(), new HttpClientCallBack() {
                @Override
                public void start() {
                }

                @Override
                public void success(Object... args) {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("status", true);
                    callback.invoke(putUploaded(map, args[0]));
                }

                @Override
                public void failed(Object... args) {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("status", false);
                    map.putString("msg", String.valueOf(args[args.length - 1]));
                    callback.invoke(map);
                }

                @Override
                public void end() {
                }
            });
        }).start();
    }

    /**
     * Stand-in for the phone's video codec, which does not run under Robolectric: the video is
     * copied unchanged, so "压缩成功" comes with the same size.
     * A local video (path, file:// or content:// URL) made ready to send, written to the app's
     * cache: {status, msg, path (file URL), size, originalSize}; progress is the share written so far.
     */
    public static WritableMap compressLocalVideoFile(Context context, String videoUrl, boolean useLowQuality,
                                                     VideoCompressProgressCallback progress) {
        WritableMap map = Arguments.createMap();
        Uri uri = Uri.parse(videoUrl);
        File out = new File(context.getCacheDir(), "compressed_" + (useLowQuality ? "low_" : "") + System.currentTimeMillis() + ".mp4");
        try (InputStream in = "content".equals(uri.getScheme()) ? context.getContentResolver().openInputStream(uri)
                : new FileInputStream("file".equals(uri.getScheme()) ? uri.getPath() : videoUrl);
             OutputStream os = new FileOutputStream(out)) {
            long total = Math.max(1, in.available());
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
                written += n;
                if (progress != null) {
                    progress.onProgress((int) Math.min(100, written * 100 / total));
                }
            }
            map.putBoolean("status", true);
            map.putString("msg", "压缩成功");
            map.putString("path", Uri.fromFile(out).toString());
            map.putDouble("size", out.length());
            map.putDouble("originalSize", written);
        } catch (Exception e) {
            map.putBoolean("status", false);
            map.putString("msg", "视频文件不存在");
        }
        return map;
    }

    /** Takes a photo with the camera: callback gets {status, path (file URL), type} or {status, msg}. */
    public static void takePhotos(MainActivity activity, com.facebook.react.bridge.Callback callback) {
        capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", "image/jpeg", REQUEST_TAKE_PHOTO, callback);
    }

    /** Records a video with the camera, the same way. */
    public static void takeVideo(MainActivity activity, com.facebook.react.bridge.Callback callback) {
        capture(activity, MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", "video/mp4", REQUEST_TAKE_VIDEO, callback);
    }

    private static void capture(MainActivity activity, String action, String suffix, String type, int requestCode,
                                com.facebook.react.bridge.Callback callback) {
        File dir = new File(activity.getExternalFilesDir(null), "zalrafen/hy");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + suffix);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.zalrafen.zalrafen.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.setActivityResultCallBack((a, req, res, data) -> {
            if (req != requestCode) {
                return;
            }
            WritableMap map = Arguments.createMap();
            map.putBoolean("status", res == Activity.RESULT_OK && file.length() > 0);
            if (res == Activity.RESULT_OK && file.length() > 0) {
                map.putString("path", Uri.fromFile(file).toString());
                map.putString("type", type);
            } else {
                map.putString("msg", "未拍摄");
            }
            callback.invoke(map);
        });
        activity.startActivityForResult(intent, requestCode);
    }

    /** Saves a local file to the phone's album (pictures or videos); isClose closes the page after. */
    public static void saveFileToAlbum(Activity activity, String path, boolean isClose) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            ToastUtil.showMessage("文件不存在");
            return;
        }
        boolean saved = saveToAlbum(activity, file);
        ToastUtil.showMessage(saved ? "已保存到相册" : "保存失败");
        if (saved && isClose && !(activity instanceof MainActivity)) {
            activity.finish();
        }
    }

    /**
     * A copy in the public Pictures/zalrafen (Movies/zalrafen for videos) that the media scanner is
     * told of; Android 10 alone lets apps add there only through MediaStore.
     */
    private static boolean saveToAlbum(Context context, File file) {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        boolean video = mime != null && mime.startsWith("video");
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        try (InputStream in = new FileInputStream(file)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime == null ? "image/jpeg" : mime);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/zalrafen");
                Uri uri = context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    copy(in, os);
                }
                return true;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(folder), "zalrafen");
            dir.mkdirs();
            File copy = new File(dir, file.getName());
            try (OutputStream os = new FileOutputStream(copy)) {
                copy(in, os);
            }
            MediaScannerConnection.scanFile(context, new String[]{copy.getAbsolutePath()}, null, null);
            return true;
        } catch (Exception e) {
            LogUtils.i("not saved to album: " + e);
            return false;
        }
    }

    private static long copy(InputStream in, OutputStream os) throws java.io.IOException {
        byte[] buffer = new byte[64 * 1024];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            os.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Downloads a file JS lists ({url, name?}) and saves it to the album. */
    public static void downloadFile(ReadableMap map, MainActivity activity) {
        String url = map.hasKey("url") ? map.getString("url") : null;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = map.hasKey("name") && !TextUtils.isEmpty(map.getString("name")) ? map.getString("name")
                : Uri.parse(url).getLastPathSegment();
        new Thread(() -> {
            File file = new File(activity.getCacheDir(), name);
            boolean saved = false;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
                        copy(in, os);
                    }
                    saved = saveToAlbum(activity, file);
                }
            } catch (Exception e) {
                LogUtils.i("download failed: " + e);
            }
            ToastUtil.showMessage(saved ? "已保存到相册" : "下载失败");
        }).start();
    }

    /**
     * Downloads the update package into Config.apkFilePath (a .tmp file renamed when complete),
     * telling handler ActDownAppActivity's messages: 1 with the percent (or -1 and the bytes in
     * arg1 while the size is unknown), then 2, or 3 on failure.
     */
    public static void downloadAPk(String url, String version, Handler handler) {
        new Thread(() -> {
            File dir = new File(Config.apkFilePath);
            dir.mkdirs();
            File tmp = new File(dir, Config.apkname + version + Config.suffix_tmp);
            File apk = new File(dir, Config.apkname + version + Config.suffix);
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long length = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int last = -2;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : -1;
                        if (percent != last || length <= 0) {
                            last = percent;
                            handler.sendMessage(handler.obtainMessage(ActDownAppActivity.WHAT_DOWN_START, (int) done, 0, percent));
                        }
                    }
                }
                if (!tmp.renameTo(apk)) {
                    throw new java.io.IOException("not renamed");
                }
                handler.sendEmptyMessage(ActDownAppActivity.WHAT_DOWN_SUCCESS);
            } catch (Exception e) {
                LogUtils.i("update download failed: " + e);
                tmp.delete();
                handler.sendEmptyMessage(ActDownAppActivity.WHAT_DOWN_FAIL);
            }
        }).start();
    }

    /** Draws the view (laid out) into a PNG in the cache; callback gets its path, "" when it fails. */
    public static void shotView(View view, Callback callback) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(view.getContext().getCacheDir(), "shot_" + System.currentTimeMillis() + ".png");
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            callback.call(file.getAbsolutePath());
        } catch (Exception e) {
            callback.call("");
        }
    }

    // ---- Share ----------------------------------------------------------------------------

    /** Shares a link to a platform: shareType "0" WeChat, "1" Moments, "2" Weibo, "3" QZone. */
    public static void shareLinkWithUrl(String title, String description, String url, String thumbnail, String shareType,
                                        com.facebook.react.bridge.Callback callback) {
        shareLinkWithUrl(title, description, url, thumbnail, shareType, callback, -1);
    }

    /** The same; a channel of 0 or more picks the platform in place of shareType. */
    public static void shareLinkWithUrl(String title, String description, String url, String thumbnail, String shareType,
                                        com.facebook.react.bridge.Callback callback, Integer channel) {
        int target = channel != null && channel >= 0 ? channel : parseInt(shareType);
        String[] names = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME};
        Platform platform = ShareSDK.getPlatform(target >= 0 && target < names.length ? names[target] : null);
        if (platform == null) {
            answerShare(callback, false, "不支持的分享渠道");
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(description);
        sp.setUrl(url);
        sp.setTitleUrl(url);
        if (!TextUtils.isEmpty(thumbnail) && !thumbnail.startsWith("http")) {
            sp.setImagePath(thumbnail);
        } else {
            sp.setImageUrl(thumbnail);
        }
        share(platform, sp, callback);
    }

    /** Shares a WeChat mini program (original id, path; back is the page for old WeChat versions). */
    public static void shareMiniProgram(String id, String path, String back, String title, String img, String channel) {
        shareMiniProgram(id, path, back, title, img, channel, "0");
    }

    /** The same of a type: "0" release, "1" test, "2" preview version. */
    public static void shareMiniProgram(String id, String path, String back, String title, String img, String channel, String type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        sp.setWxUserName(id);
        sp.setWxPath(path);
        sp.setWxMiniProgramType(parseInt(type) < 0 ? 0 : parseInt(type));
        sp.setUrl(back);
        sp.setTitle(title);
        sp.setText(channel);
        if (!TextUtils.isEmpty(img) && !img.startsWith("http")) {
            sp.setImagePath(img);
        } else {
            sp.setImageUrl(img);
        }
        share(ShareSDK.getPlatform(Wechat.NAME), sp, null);
    }

    private static void share(Platform platform, Platform.ShareParams sp, com.facebook.react.bridge.Callback callback) {
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                ToastUtil.showMessage("分享成功");
                answerShare(callback, true, "分享成功");
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                ToastUtil.showMessage("分享失败");
                answerShare(callback, false, "分享失败");
            }

            @Override
            public void onCancel(Platform p, int action) {
                ToastUtil.showMessage("你已经取消了分享");
                answerShare(callback, false, "取消分享");
            }
        });
        platform.share(sp);
    }

    private static void answerShare(com.facebook.react.bridge.Callback callback, boolean ok, String msg) {
        if (callback != null) {
            callback.invoke(ok, msg);
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
