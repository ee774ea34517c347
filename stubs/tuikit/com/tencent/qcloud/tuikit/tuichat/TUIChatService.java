// Stand-in for TUIChat's TUIChatService: the chat component's entry; here only its app context,
// the one TUILogin was given.
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;

public class TUIChatService {

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}
