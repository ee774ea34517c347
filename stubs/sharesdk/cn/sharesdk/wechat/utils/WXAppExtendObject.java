// Stand-in for ShareSDK's WXAppExtendObject: message content that carries app data.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
