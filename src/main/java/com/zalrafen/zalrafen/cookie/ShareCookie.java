/*
 * Persists the signed-in user and several session flags through SharedPreferencesUtils, turning
 * beans into JSON with Gson. From these values it decides which token a request carries and
 * whether IM kick-offline events or IM logins are held back. Three stored markers drive that
 * decision: an on/off validation-flow flag, a 3-minute old-device authorization deadline and a
 * 15-second IM login grace deadline. The two deadlines lapse by themselves once the clock passes
 * them. Push history and a capped list of session push data are also kept as JSON lists, and the
 * capped list is written on one background thread.
 */
package com.zalrafen.zalrafen.cookie;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrafen.zalrafen.model.PushEscalationBean;
import com.zalrafen.zalrafen.model.PushMessageBean;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.IMLoginHelper;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareCookie {
    public static UserBean getUserInfo() {
        // Returns null when nothing is stored, and each accessor below that reads user fields
        // parses the stored JSON again on every call.
        String jsonStr = new SharedPreferencesUtils().getString("USER_INFO_KEY");
        if (!TextUtils.isEmpty(jsonStr)) {
            return new Gson().fromJson(jsonStr, UserBean.class);
        }
        return null;
    }

    public static void cleanUUID() {
        new SharedPreferencesUtils().putString("zalrafen_uuid", null);
    }

    public static String getUserId() {
        UserBean user = getUserInfo();
        if (user != null) {
            // The empty-string concatenation converts whatever getMember_id returns into a String.
            return user.getMember_id() + "";
        }
        return null;

    }

    public static String getImUserId() {
        UserBean user = getUserInfo();
        if (user != null) {
            return user.getIm_userid() + "";
        }
        return null;
    }

    public static boolean saveUserInfo(UserBean u) {
        try {
            // Saving a user drops any validation token, so the next device-validation request
            // falls back to this user's token while the validation-flow flag stays as it was.
            if (u != null) {
                // 只清掉 validation_token，保留“是否处于风控流程内”标记
                clearValidationTokenOnly();
            }
            String json = new Gson().toJson(u);
            new SharedPreferencesUtils().putString("USER_INFO_KEY", json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setToken(String token) {
        // getUserToken reads TOKEN only when no user info is stored.
        new SharedPreferencesUtils().putString("TOKEN", token);
    }

    /**
     * 开始风控/设备验证流程（流程中忽略 IM 的 kickOffline）。
     * 注意：这里只打开流程开关，不写入任何 token。
     */
    public static void startValidationFlow() {
        new SharedPreferencesUtils().putString("IN_VALIDATION_FLOW", "1");
    }

    /**
     * 保存“设备验证/风控”返回 token，并按 token 是否为空打开或关闭流程开关。
     * 注意：不写入 USER_INFO_KEY 主会话 token。
     */
    public static void setValidationToken(String validationToken) {
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        spu.putString("VALIDATION_TOKEN", validationToken);
        // Example: a null or empty token stores "0" and ends the flow, while a non-empty one
        // stores "1", so this call alone cannot leave the flow open with no token.
        spu.putString("IN_VALIDATION_FLOW", TextUtils.isEmpty(validationToken) ? "0" : "1");
    }

    public static String getValidationToken() {
        return new SharedPreferencesUtils().getString("VALIDATION_TOKEN");
    }

    /**
     * 仅清理 validation_token，不关闭 IN_VALIDATION_FLOW。
     */
    public static void clearValidationTokenOnly() {
        new SharedPreferencesUtils().putString("VALIDATION_TOKEN", null);
    }

    /**
     * 结束风控/设备验证流程。
     * 未结束时 IM 的 kickOffline 会一直被忽略。
     */
    public static void endValidationFlow() {
        new SharedPreferencesUtils().putString("IN_VALIDATION_FLOW", "0");
    }

    public static void clearValidationToken() {
        // Removes the token and then sets the flag to "0", after which isInValidationFlow returns
        // false.
        clearValidationTokenOnly();
        endValidationFlow();
    }

    public static boolean isInValidationFlow() {
        // Any stored value other than exactly "1", including a missing key, counts as outside the
        // flow.
        return TextUtils.equals("1", new SharedPreferencesUtils().getString("IN_VALIDATION_FLOW"));
    }

    public static void markOldDeviceAuthorizing() {
        // 老机授权等待窗口：3 分钟
        String until = String.valueOf(System.currentTimeMillis() + 3 * 60 * 1000L);
        new SharedPreferencesUtils().putString("OLD_DEVICE_AUTHORIZING_UNTIL", until);
    }

    public static void beginOldDeviceAuthorizingIfNeeded() {
        // A device already in the validation flow does not open the old-device window, and without
        // stored user info there is no session to suspend.
        if (isInValidationFlow()) {
            return;
        }
        if (getUserInfo() == null) {
            return;
        }
        markOldDeviceAuthorizing();
        // The window is marked first, so shouldBlockIMLogin already returns true by the time the
        // IM session is logged out.
        CommonAction.logoutIMSilently();
    }

    public static void endOldDeviceAuthorizingAndRestoreIM() {
        // Does nothing once the window has expired or been cleared, so repeated calls do not
        // trigger repeated IM logins.
        if (!isOldDeviceAuthorizing()) {
            return;
        }
        clearOldDeviceAuthorizing();
        // Clearing the window first makes shouldBlockIMLogin false before the login attempt.
        IMLoginHelper.ensureIMLoggedIn((Runnable) null);
    }

    /**
     * 识别老机授权信号：type=old_device 时开始老机授权等待。
     */
    public static void onOldDeviceValidationRequest(Map<String, Object> joinMember) {
        if (joinMember == null) {
            return;
        }
        Object type = joinMember.get("type");
        if (type == null) {
            return;
        }
        // String.valueOf lets a non-String type value whose text is "old_device" also open the
        // window.
        if ("old_device".equals(String.valueOf(type))) {
            beginOldDeviceAuthorizingIfNeeded();
        }
    }

    /**
     * 结束老机授权抑制窗口，并清除标记。
     */
    public static void clearOldDeviceAuthorizing() {
        // "0" is an epoch time in the past, so isOldDeviceAuthorizing reads it as closed.
        new SharedPreferencesUtils().putString("OLD_DEVICE_AUTHORIZING_UNTIL", "0");
    }

    /**
     * 老机是否处于等待授权的窗口内。
     */
    public static boolean isOldDeviceAuthorizing() {
        String until = new SharedPreferencesUtils().getString("OLD_DEVICE_AUTHORIZING_UNTIL");
        try {
            // A missing value makes parseLong throw, and the catch turns that into false, the same
            // result as an expired deadline.
            long untilMs = Long.parseLong(until);
            return untilMs > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 记录一个 15s 的“风控 IM 登录兜底窗口”。
     */
    public static void markValidationIMLoginGrace() {
        // The deadline is now plus 15000 ms, checked the same way as the old-device window.
        String until = String.valueOf(System.currentTimeMillis() + 15 * 1000L);
        new SharedPreferencesUtils().putString("VALIDATION_IM_GRACE_UNTIL", until);
    }

    /**
     * 是否处于“风控 IM 登录未满 15s”的兜底窗口。
     */
    public static boolean isInValidationIMLoginGrace() {
        String until = new SharedPreferencesUtils().getString("VALIDATION_IM_GRACE_UNTIL");
        try {
            long untilMs = Long.parseLong(until);
            return untilMs > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * IM 被踢下线后是否应该忽略。
     * <p>
     * 满足任一条件即忽略：
     * 1. 风控流程中；
     * 2. 老机授权抑制窗口内；
     * 3. 风控 IM 登录 15s 兜底窗口内。
     */
    public static boolean shouldIgnoreIMKickOffline() {
        // Example: with the flow flag at "0", the old-device deadline passed and the grace
        // deadline 10 s ahead, the third check alone yields true.
        return isInValidationFlow() || isOldDeviceAuthorizing() || isInValidationIMLoginGrace();
    }

    /**
     * 是否正在以老机身份等待授权且不在风控流程中，此时不应重新登录 IM。
     */
    public static boolean shouldBlockIMLogin() {
        // Inside the validation flow an open old-device window does not block IM login.
        return isOldDeviceAuthorizing() && !isInValidationFlow();
    }


    private static boolean isDeviceValidationAuthUrl(String url) {
        // 设备验证/风控流程相关接口
        return url.contains("login_vali/")
                || url.contains("bank/index_new")
                || url.contains("login/new_send_sms");
    }

    /**
     * 获取请求使用的 token。
     * <p>
     * - 设备验证/风控相关接口优先使用 validation_token；
     * - login_vali/validation 在没有 validation_token 时使用主 token；
     * - 其余情况使用主 token。
     */
    public static String getAuthTokenForRequest(String requestUrl) {
        // Empty URLs and ordinary endpoints use the main session token.
        if (TextUtils.isEmpty(requestUrl) || !isDeviceValidationAuthUrl(requestUrl)) {
            return getUserToken();
        }
        String validationToken = getValidationToken();

        // Example: a URL containing "login_vali/validation" with no stored validation token and a
        // stored user token "abc" returns "abc" here, and "abc" is not written to
        // VALIDATION_TOKEN.
        if (requestUrl.contains("login_vali/validation")) {
            // main_token 不写入 validation_token 缓存。
            if (TextUtils.isEmpty(validationToken)) {
                UserBean u = getUserInfo();
                if (u != null && !TextUtils.isEmpty(u.getToken())) {
                    return u.getToken();
                }
            }
        }

        // Other validation endpoints, and login_vali/validation once a validation token exists,
        // use that token, and with none they fall back to getUserToken.
        if (!TextUtils.isEmpty(validationToken)) {
            return validationToken;
        }
        return getUserToken();
    }


    public static String getUserToken() {
        UserBean u = getUserInfo();
        if (u != null) {
            // When user info exists its token is returned even if empty, and TOKEN is consulted
            // only when no user info is stored.
            return u.getToken();
        } else {
            SharedPreferencesUtils spu = new SharedPreferencesUtils();
            if (!TextUtils.isEmpty(spu.getString("TOKEN"))) {
                return spu.getString("TOKEN");
            }
        }
        return null;
    }

    public static String getHCToken() {
        UserBean u = getUserInfo();
        if (u != null) {
            return u.getHc_token();
        } else {
            return null;
        }
    }

    /**
     * @param pushRecord 保存推送消息
     */
    public static void setPushRecord(PushMessageBean pushRecord) {
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        Gson gson = new Gson();
        List<PushMessageBean> list = getPushRecord();
        // The history is not trimmed one entry at a time: once more than 20 records are stored the
        // whole list is dropped, so the 22nd save leaves a single record.
        if (list.size() > 20) {
            list = new ArrayList<>();
        }
        list.add(pushRecord);
        spu.putString("PUSH_RECORD", gson.toJson(list));
    }

    /**
     * @param pushRecords 批量存储
     */
    public static void setPushRecord(List<PushMessageBean> pushRecords) {
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        Gson gson = new Gson();
        // Replaces the whole stored history with the given list.
        spu.putString("PUSH_RECORD", gson.toJson(pushRecords));
    }

    /**
     * @return 获取推送历史消息
     */
    public static List<PushMessageBean> getPushRecord() {
        List<PushMessageBean> list = new ArrayList<>();
        SharedPreferencesUtils spu = new SharedPreferencesUtils();
        Gson gson = new Gson();
        String lsStr = spu.getString("PUSH_RECORD");
        if (!TextUtils.isEmpty(lsStr)) {
            // When nothing or an empty string is stored, the fresh empty list is returned, so
            // callers can add to it without a null check.
            list = gson.fromJson(lsStr, new TypeToken<List<PushMessageBean>>() {}.getType());
        }
        return list;
    }

    /**
     * 清空列表
     */
    public static void cleanPushRecord() {
        // Storing an empty string makes getPushRecord return an empty list.
        new SharedPreferencesUtils().putString("PUSH_RECORD", "");
    }

    /** Saves and cleans of the push data, one at a time in the order they are asked for. */
    private static final ExecutorService PUSH_DATA_WRITER = Executors.newSingleThreadExecutor();

    /**
     * 会话消息存储
     */
    public static void savePushData(PushEscalationBean pushData) {
        // The read, append and write run as one task on the single-thread PUSH_DATA_WRITER, so
        // back-to-back saves each see the previous result, and a cleanPushData queued after a save
        // runs after it.
        PUSH_DATA_WRITER.execute(() -> {
            Gson gson = new Gson();
            List<PushEscalationBean> list = gson.fromJson(getPushData(), List.class);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(pushData);
            // 固定保持30条
            while (list.size() > 30) {
                // Entries are dropped from the front: with 30 stored, the 31st save removes index
                // 0 and keeps 30.
                list.remove(0);
            }

            SharedPreferencesUtils spu = new SharedPreferencesUtils();
            spu.putString("EPHEMERAL_PUSH_DATA", gson.toJson(list));
        });
    }

    /**
     * 会话消息读取
     *
     * @return 进程消息队列
     */
    public static String getPushData() {
        // Reads storage directly rather than through PUSH_DATA_WRITER, so a save still queued
        // there is not visible yet.
        return new SharedPreferencesUtils().getString("EPHEMERAL_PUSH_DATA");
    }

    /**
     * 清除进程消息队列
     */
    public static void cleanPushData() {
        PUSH_DATA_WRITER.execute(() -> new SharedPreferencesUtils().putString("EPHEMERAL_PUSH_DATA", null));
    }

    public static String getAccountId() {
        UserBean userBean = getUserInfo();
        if (userBean != null) {
            // Null when no user info is stored.
            return userBean.getAccount_id();
        }
        return null;
    }
}
