// Stand-in for ShareSDK's QZone platform, through the QQ app.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";
    public static final String CLIENT_PACKAGE = "com.tencent.mobileqq";

    public QZone() {
        super(NAME, CLIENT_PACKAGE);
    }
}
