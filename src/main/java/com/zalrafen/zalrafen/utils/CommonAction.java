package com.zalrafen.zalrafen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.URLConnection;

/**
 * The app's actions that several screens, modules and the network layer share.
 */
public class CommonAction {

    /** Preference set while the session is an agent's login (NativeApi.agentLogin). */
    public static final String AGENT_LOGIN = "AGENT_LOGIN";

    // ---- Login state ----------------------------------------------------------------------

    public static boolean isAgentLogin() {
        return "1".equals(new SharedPreferencesUtils().getString(AGENT_LOGIN));
    }

    /** Whether a sub-account of the member is logged in (selectAccountLogin). */
    public static boolean isSumAccountLogin() {
        return Config.isSubLogin;
    }

    // ---- Login and logout -----------------------------------------------------------------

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
        EventBus.getDefault().post(new MessageType(1, false));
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

    // ---- Prompts --------------------------------------------------------------------------

    /** Hides the native login page when it is over the app; none is shown by this build yet. */
    public static void hideLoginViewIfShowing() {
    }

    /** Tells the member that the account is in its cancellation-protection period. */
    public static void showMemberCancelIngPrompt(String msg) {
        Activity activity = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("知道了", null).show();
    }

    // ---- Files ----------------------------------------------------------------------------

    /**
     * Uploads a file to the main API (dir names where the server keeps it; "" for its default).
     * success gets the UpdateImageEntity; failed gets the exception and the message.
     */
    public static void uploadFile(String dir, String filePath, HttpClientCallBack callBack) {
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            callBack.failed(new Exception(), "文件不存在");
            callBack.end();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        HttpParams params = new HttpParams();
        params.put("dir", dir);
        params.put("file", file, file.getName(), type == null ? "application/octet-stream" : type);
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/upload/file"), params, new HttpCallBack() {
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
        }, UpdateImageEntity.class);
    }
}
