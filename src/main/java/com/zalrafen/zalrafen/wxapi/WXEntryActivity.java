/*
 * Hosts one WeChat pay round trip. Started with a serialized WXPayResult under ARG, it creates a
 * WeChat API and sends the pay request through WXChargeAPi.sendReq. It then waits for WeChat's
 * response, which arrives through handleIntent at creation or later through onNewIntent. onResp
 * returns the errCode under CODE with RESULT_OK and finishes, and WXChargeAPi.onActivityResult
 * maps that to a listener call.
 */
package com.zalrafen.zalrafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

/**
 * 微信充值
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    /**
     * Request code that callers must start this activity with, since WXChargeAPi.onActivityResult
     * ignores any other.
     */
    public static final int RES = 1002;
    public static final String CODE = "code";
    public static final String ARG = "params";
    private WXPayResult params;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_charge_empty);
        Intent intent = getIntent();
        params = (WXPayResult) intent.getSerializableExtra(ARG);
        // Without pay params, api stays null and the activity stays open, so onNewIntent skips
        // handling.
        if (params == null) return;
        // An empty appid falls back to WX_APP_ID here, but WXChargeAPi.sendReq still builds its
        // own API from params.getAppid().
        if (TextUtils.isEmpty(params.getAppid())) {
            api = WXAPIFactory.createWXAPI(this, WXChargeAPi.WX_APP_ID);
        } else {
            api = WXAPIFactory.createWXAPI(this, params.getAppid());
        }
        View v_main = findViewById(R.id.ll_root);
        // The root view becomes visible only after 10000 ms, so the screen looks empty while
        // WeChat opens. A response arriving sooner finishes the activity first.
        v_main.postDelayed(() -> v_main.setVisibility(View.VISIBLE), 10000);
        // Finishing without setResult gives the caller RESULT_CANCELED, so no listener is called.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
            finish();
            return;
        }
        // A non-empty path launches the mini program and then still sends the same pay request.
        if (!TextUtils.isEmpty(params.getPath())) {
            WXLaunchMiniProgram.Req laucnchMiniProgramReq = new WXLaunchMiniProgram.Req();
            laucnchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID";
            laucnchMiniProgramReq.path = params.getPath();//拉起小程序页面的可带参路径，不填默认拉起小程序首页
            laucnchMiniProgramReq.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
            api.sendReq(laucnchMiniProgramReq);
            // Passes the starting intent so that a response it carries reaches onResp.
            api.handleIntent(intent, this);
            WXChargeAPi.sendReq(this, params);
        } else {
            api.handleIntent(intent, this);
            WXChargeAPi.sendReq(this, params);
        }


    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("WxCharge", "onPayFinish,errCode=");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-pay responses are ignored and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d("WxCharge", "onPayFinish,errCode=" + resp.errCode);
            Intent intent = new Intent();
            intent.putExtra(CODE, resp.errCode);
            setResult(Activity.RESULT_OK, intent);
            WXEntryActivity.this.finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent.
        setIntent(intent);
        // api is only created when the activity was started with pay params
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
