/*
 * Shares a web page link through ShareSDK to WeChat, WeChat Moments, Sina Weibo or QZone, and
 * reports the outcome with toasts. Callers take the single instance from getInstance, fill it with
 * init, optionally call setCallback, and then call share, which picks the platform by type number.
 * The instance itself listens for the platform result, and only a successful share runs the stored
 * callback. Title, content, URLs, type and callback stay on the shared instance between calls, so
 * each share uses whatever was last set.
 */
package com.zalrafen.zalrafen.views;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.interfaces.Callback;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.ToastUtil;

import java.util.HashMap;

public class HYShareDialog implements PlatformActionListener {
    private final Context mContext;
    private static HYShareDialog mInstance;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mShareImageUrl;
    private Callback mCallback;
    private int mType;

    public HYShareDialog init(String title,String content,String url,String shareImageUrl,int type) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mShareImageUrl = shareImageUrl;
        mType = type;
        return this;
    }

    public HYShareDialog setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    private HYShareDialog(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * The first call creates the instance and keeps its Context for every later share; contexts
     * passed in later calls are ignored.
     */
    public static HYShareDialog getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HYShareDialog(context);
        }
        return mInstance;
    }


    private void initGlobal() {
    }
    public  void showFriendShare(){
        // Shares as a webpage with mUrl as both link and title link; the site fields come from the
        // shareSite string and Config.BASEMAINURL.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(mTitle);
        sp.setUrl(mUrl);
        sp.setTitleUrl(mUrl); // 标题的超链接
        sp.setText(mContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setSite(mContext.getResources().getString(R.string.shareSite));
        sp.setSiteUrl(Config.BASEMAINURL);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(this); // 设置回调
        wechat.share(sp);
    }

    public  void showWeiXinShare(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(mTitle);
        sp.setUrl(mUrl);
        sp.setTitleUrl(mUrl); // 标题的超链接
        sp.setText(mContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setSite(mContext.getResources().getString(R.string.shareSite));
        sp.setSiteUrl(Config.BASEMAINURL);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this); // 设置回调
        wechat.share(sp);
    }

    public  void showQzoneShare(){

        // No share type is set here. The title link is mUrl, while the site URL is the app
        // download path under Config.BASEMAINURL.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mTitle);
        sp.setTitleUrl(mUrl); // 标题的超链接
        sp.setText(mContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setSite(mContext.getResources().getString(R.string.shareSite));
        sp.setSiteUrl(Config.BASEMAINURL+"/data/upload/down/flowerapp.apk");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置回调
        qzone.share(sp);

    }

    public  void showWeiboShare(){
        Platform.ShareParams sp = new Platform.ShareParams();
        // Weibo receives the app download path as its title link, and mUrl is not included in
        // these parameters.
        sp.setTitle(mTitle);
        sp.setTitleUrl(Config.BASEMAINURL+"/data/upload/down/flowerapp.apk"); // 标题的超链接
        sp.setText(mContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setSite(mContext.getResources().getString(R.string.shareSite));
        sp.setSiteUrl(Config.BASEMAINURL+"/data/upload/down/flowerapp.apk");
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置回调
        weibo.share(sp);
    }

    /**
     * Type 0 shares to a WeChat chat, 1 to Moments, 2 to Weibo and 3 to QZone; any other value
     * shares nothing and still returns this.
     */
    public HYShareDialog share() {
        switch (mType) {
            case 0:
                showWeiXinShare();
                break;
            case 1:
                showFriendShare();
                break;
            case 2:
                showWeiboShare();
                break;
            case 3:
                showQzoneShare();
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showMessage("分享成功");
        if(mCallback!=null){
            mCallback.call();
        }

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showMessage("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showMessage("你已经取消了分享");
    }
}
