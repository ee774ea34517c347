// Stand-in for ShareSDK's Wechat platform (WeChat chats), through the WeChat app.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    public static final String CLIENT_PACKAGE = "com.tencent.mm";

    public Wechat() {
        super(NAME, CLIENT_PACKAGE);
    }
}
