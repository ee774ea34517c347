/*
 * Builds and sends a WeChat pay request from a WXPayResult, and turns the result WXEntryActivity
 * hands back into a listener call. The caller starts WXEntryActivity with request code RES. That
 * activity calls sendReq, then finishes with the pay errCode under CODE, and the caller's
 * onActivityResult forwards here.
 */
package com.zalrafen.zalrafen.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXChargeAPi {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static void sendReq(Activity context, WXPayResult charge) {
        //1.创建IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, charge.getAppid());
        if (api.isWXAppInstalled()) {
            // Registers with the same appid the API was created with, which also goes into
            // req.appId.
            api.registerApp(charge.getAppid());
            // Every field is copied unchanged from one WXPayResult so that it matches the sign
            // that result carries.
            PayReq req = new PayReq();
            req.appId = charge.getAppid();
            req.partnerId = charge.getPartnerid();
            req.prepayId = charge.getPrepayid();
            req.packageValue = charge.getPackage_str();
            req.nonceStr = charge.getNoncestr();
            req.timeStamp = charge.getTimestamp(); // 时间戳
            req.sign = charge.getSign();
            api.sendReq(req);
        } else {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
        }
    }

    /**
     * 接受WXEntryActivity onActivityResult返回的结果
     *
     * @param requestCode   onActivityResult请求码
     * @param resultCode    onActivityResult返回码
     * @param data          onActivityResult返回数据
     * @param activity      调用方Activity
     * @param chargeListener 充值结果监听器
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, ChargeListener chargeListener) {
        // Without a listener the result is dropped.
        if (chargeListener == null) {
            return;
        }
        // A cancelled result, such as one from pressing back, reaches neither callback.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == WXEntryActivity.RES) {
                // A missing extra yields -3. Only 0 counts as success, so a cancel code such as
                // -2, or the default -3, calls fail.
                int payRes = data.getIntExtra(WXEntryActivity.CODE, -3);
                if (payRes == 0) {
                    chargeListener.success();
                } else {
                    chargeListener.fail();
                }
            }
        }
    }

    //充值监听器
    public interface ChargeListener {
        void success();

        void fail();
    }
}
