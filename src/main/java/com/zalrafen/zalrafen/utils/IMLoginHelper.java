/*
 * Brings the TUILogin session in line with the user stored in ShareCookie and reports the result
 * through a LoginCallback on the main thread. ensureIMLoggedIn is the single entry point. It
 * declines for skipped account types, blocked states or a missing IM id, and it reuses a session
 * already held by the same id. A session held by another id is logged out and the call is retried;
 * otherwise a login starts, by a separate path while a validation flow is active. The volatile
 * loggingIn and validationPending flags are shared by these paths to refuse overlapping attempts,
 * and resetLoggingState clears them.
 */
package com.zalrafen.zalrafen.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

/**
 * IM（TUILogin）登录统一入口，避免繁忙时重复 logout/login。
 */
public final class IMLoginHelper {

    /**
     * Main-thread handler that delivers callbacks and ends the validation flow 3000 ms after a
     * successful validation login.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private IMLoginHelper() {
    }

    public interface LoginCallback {
        void onComplete(boolean success, String imHint);
    }

    /**
     * tryBeginValidation sets both flags and resetLoggingState clears both. loggingIn is also set
     * alone for an ordinary login or for the logout before a retry.
     */
    private static volatile boolean validationPending = false;
    private static volatile boolean loggingIn = false;

    public static boolean shouldSkipIMLogin() {
        return CommonAction.isAgentLogin() || CommonAction.isSumAccountLogin();
    }

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    /** 主线程回调 */
    public static void ensureIMLoggedIn(Runnable onReady) {
        // Only a successful result reaches onReady; a failure and its hint lead to no call.
        ensureIMLoggedIn((success, hint) -> {
            if (success && onReady != null) {
                runOnMain(onReady);
            }
        });
    }

    /** 主线程回调 */
    public static void ensureIMLoggedIn(LoginCallback callback) {
        // For skipped account types an existing IM session is also logged out, and the caller is
        // told the login failed.
        if (shouldSkipIMLogin()) {
            if (TUILogin.isUserLogined()) {
                CommonAction.logoutIMSilently();
            }
            notifyComplete(callback, false, null);
            return;
        }

        if (ShareCookie.shouldBlockIMLogin()) {
            notifyComplete(callback, false, null);
            return;
        }

        UserBean userBean = ShareCookie.getUserInfo();
        if (userBean == null || TextUtils.isEmpty(userBean.getIm_userid())) {
            notifyComplete(callback, false, null);
            return;
        }

        // The same user is already online, so no login call is made. Only the user info refresh,
        // listener rebind and ready mark that a fresh login would do are run.
        if (TUILogin.isUserLogined()
                && TextUtils.equals(TUILogin.getLoginUser(), userBean.getIm_userid())) {
            CommonAction.setImUserInfo();
            MainActivity.rebindIMListenersIfNeeded();
            SystemUnReadImMsgHelper.markImLoginReady();
            notifyComplete(callback, true, null);
            return;
        }

        if (TUILogin.isUserLogined()) {
            if (loggingIn) {
                notifyComplete(callback, false, null);
                return;
            }
            // The flag is set before the logout, so another caller arriving meanwhile gets a
            // failure instead of a second logout. It is cleared again before the recursive call so
            // that the retry is not refused by its own check.
            loggingIn = true;
            CommonAction.logoutIMSilentlyWithCallback(() -> runOnMain(() -> {
                resetLoggingState();
                ensureIMLoggedIn(callback);
            }));
            return;
        }

        if (loggingIn) {
            notifyComplete(callback, false, null);
            return;
        }

        if (ShareCookie.isInValidationFlow()) {
            loginForValidation(userBean, callback);
            return;
        }

        doLogin(userBean, false, callback);
    }

    /**
     * A null callback is ignored; otherwise the result is delivered on the main thread.
     */
    private static void notifyComplete(LoginCallback callback, boolean success, String hint) {
        if (callback == null) {
            return;
        }
        runOnMain(() -> callback.onComplete(success, hint));
    }

    private static void loginForValidation(UserBean userBean, LoginCallback callback) {
        // When another attempt holds the flags, the caller is answered with the current login
        // state rather than an error.
        if (!tryBeginValidation()) {
            notifyComplete(callback, TUILogin.isUserLogined(), null);
            return;
        }

        if (TUILogin.isUserLogined()) {
            onValidationLoginSuccess(callback);
            return;
        }

        CommonAction.logoutIMSilentlyWithCallback(() -> runOnMain(() -> {
            if (TUILogin.isUserLogined()) {
                onValidationLoginSuccess(callback);
                return;
            }
            // tryBeginValidation already took both flags, so doLogin is told not to set loggingIn
            // again.
            doLogin(userBean, true, callback);
        }));
    }

    private static void doLogin(UserBean userBean, boolean validationFlow, LoginCallback callback) {
        if (!validationFlow) {
            loggingIn = true;
        }

        TUILogin.login(MainApplication.getInstance().getApplicationContext(),
                userBean.getIm_userid(), userBean.getUserSig(), new TUICallback() {
                    @Override
                    public void onSuccess() {
                        resetLoggingState();
                        if (validationFlow) {
                            finishValidationFlow();
                        }
                        CommonAction.setImUserInfo();
                        MainActivity.rebindIMListenersIfNeeded();
                        SystemUnReadImMsgHelper.markImLoginReady();
                        notifyComplete(callback, true, null);
                    }

                    // On failure the validation flow ends at once, while success ends it only
                    // after the 3000 ms grace in finishValidationFlow; msg reaches the caller as
                    // the hint.
                    @Override
                    public void onError(int code, String msg) {
                        resetLoggingState();
                        if (validationFlow) {
                            ShareCookie.endValidationFlow();
                        }
                        notifyComplete(callback, false, msg);
                    }
                });
    }

    private static void onValidationLoginSuccess(LoginCallback callback) {
        resetLoggingState();
        finishValidationFlow();
        CommonAction.setImUserInfo();
        MainActivity.rebindIMListenersIfNeeded();
        SystemUnReadImMsgHelper.markImLoginReady();
        notifyComplete(callback, true, null);
    }

    private static void finishValidationFlow() {
        ShareCookie.markValidationIMLoginGrace();
        MAIN.postDelayed(ShareCookie::endValidationFlow, 3000L);
    }

    private static boolean tryBeginValidation() {
        // The class lock makes the check and the setting of both flags one step, so two callers
        // entering the validation path together cannot both go on.
        synchronized (IMLoginHelper.class) {
            if (validationPending || loggingIn) {
                return false;
            }
            validationPending = true;
            loggingIn = true;
            return true;
        }
    }

    private static void resetLoggingState() {
        loggingIn = false;
        validationPending = false;
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs before this returns, so the callback stays
        // synchronous; from other threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
