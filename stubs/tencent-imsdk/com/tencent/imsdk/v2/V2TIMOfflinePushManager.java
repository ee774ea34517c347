// Stand-in for Tencent IM SDK's V2TIMOfflinePushManager: tells the IM server that the app is in
// front, so it sends no offline push. There is no push server here: it answers as the SDK does.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    public void doForeground(V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.post(callback::onSuccess);
    }
}
