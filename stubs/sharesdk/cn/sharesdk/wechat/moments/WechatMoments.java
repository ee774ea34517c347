// Stand-in for ShareSDK's WechatMoments platform (WeChat Moments), through the WeChat app.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, Wechat.CLIENT_PACKAGE);
    }
}
