// Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat opens to hand this app a
// message; subclasses receive them. No WeChat app is here, so none arrives.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    /** WeChat asks this app for a message to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message this app sent. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
