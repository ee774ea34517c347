// Stand-in for TUICore's TUILogin: logs the TUIKit components in and out of the IM stand-in
// (V2TIMManager) and keeps the app context they use.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    private static Context appContext;

    public static void login(Context context, String userId, String userSig, TUICallback callback) {
        appContext = context.getApplicationContext();
        V2TIMManager.getInstance().login(userId, userSig, asV2(callback));
    }

    public static void logout(TUICallback callback) {
        V2TIMManager.getInstance().logout(asV2(callback));
    }

    public static boolean isUserLogined() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    /** The context given at login, or null before the first login. */
    public static Context getAppContext() {
        return appContext;
    }

    private static V2TIMCallback asV2(TUICallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
    }
}
