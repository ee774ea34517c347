/*
 * Gates and drives fingerprint payment. A boolean preference under OPEN_TOUCH_ID records whether
 * the user turned it on, and SOTER checks decide whether the device can do it. openPayWithTouchId
 * shows a TouchIdDialog once isSupportTouchId passes and sends the returned signature to the
 * server through CommonAction.openTouchId. Only on server success does it set the preference and
 * clear the counters held by the TouchDataMannager singleton. prepareAuthKey sets the
 * needPrepareAuthKey flag that isSupportTouchId reads, so it must succeed before payment can be
 * enabled.
 */
package com.zalrafen.zalrafen.utils;

import android.app.Activity;

import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.interfaces.Callback;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.views.DialogUtils;
import com.zalrafen.zalrafen.views.TouchIdDialog;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;

/**
 * 指纹
 */

public class TouchIdUtils {
    /**
     * 是否支持指纹支付
     */
    public static boolean isSupportCharge() {
        //用户是否开启
        boolean userOpen = new SharedPreferencesUtils().getBoolean("OPEN_TOUCH_ID");
        //系统是否支持指纹支付
        boolean systemSupport = SoterWrapperApi.isSupportSoter();
        //系统是否有指纹可以使用
        boolean hasTouchId = SoterCore.isSystemHasFingerprint(MainApplication.getInstance().getApplicationContext());;
        // All three must hold, so a user who turned the feature on still gets false on a device
        // with no enrolled fingerprint.
        if (userOpen && systemSupport && hasTouchId) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启指纹区支付
     */
    public static boolean isOepnTouchCharge() {
        // Reads only the user's setting, without the system checks in isSupportCharge, so it can
        // be true on a device that cannot use fingerprints now.
        return new SharedPreferencesUtils().getBoolean("OPEN_TOUCH_ID");
    }

    /**
     * 关闭指纹支付
     */
    public static void closeTouchCharge() {
        new SharedPreferencesUtils().putBoolean("OPEN_TOUCH_ID",false);
    }


    /**
     * 开启指纹支付
     */
    public static void openTouchCharge() {
        new SharedPreferencesUtils().putBoolean("OPEN_TOUCH_ID",true);
    }

    /**
     * 校验指纹
     */
    public static void showTouchId(Activity activity, int touchDialogType,
                                   TouchIdDialog.onTouchIdListener touchIdListener){
        new TouchIdDialog(activity, touchDialogType, touchIdListener).show();
    }



    /**
     * 校验指纹
     */
    public static void showTouchId(Activity activity,int touchDialogType,
                                   String titleName,
                                   TouchIdDialog.onTouchIdListener touchIdListener){
        // Same as the three-argument overload, except the tip text is set before the dialog is
        // shown.
        new TouchIdDialog(activity, touchDialogType, touchIdListener)
                .setTip(titleName)
                .show();
    }

    /**
     * 判断指纹是否可以使用
     */
    public static boolean isSupportTouchId() {
        // Unlike isSupportCharge, this ignores the user preference and instead requires a prepared
        // auth key, so it tells whether the feature can be turned on, not whether it is on.
        if (SoterWrapperApi.isSupportSoter()&&!TouchDataMannager.getInstance().isNeedPrepareAuthKey()
        &&SoterCore.isSystemHasFingerprint(MainApplication.getInstance().getApplicationContext())) {
            return true;
        }
        return false;
    }

    /**
     * 显示开启指纹提示框
     */
    public static void showOpenTouchIdDialog(Activity context, String title, String content, String confirm, final DialogCallBack dialogCallBack) {
        new DialogUtils().showCommonDialog(context,title, content, confirm, dialogCallBack);
    }



    /**
     * 开启指纹支付
     */
    public static void openPayWithTouchId(Activity activity,String tipTitle,final Callback<Boolean> callback){
       // The callback's first argument says whether payment was enabled. The second is true for
       // local outcomes (match failure, closed, system lock) and false for server failure, cancel
       // or no support.
       if (TouchIdUtils.isSupportTouchId()) {
           //弹出指纹框
           TouchIdUtils.showTouchId(activity, TouchIdDialog.TOUCH_TYPE_OEPN, tipTitle, new TouchIdDialog.onTouchIdListener() {
               @Override
               public void touchSuccess(String signature) {
                   // The local preference changes only after the server accepts the signature.
                   CommonAction.openTouchId(signature, new HttpClientCallBack() {
                       @Override
                       public void start() {

                       }

                       @Override
                       public void success(Object... args) {
                           TouchIdUtils.openTouchCharge();
                           //清除数据
                           TouchDataMannager.getInstance().clearLocakMatchFailCount();
                           TouchDataMannager.getInstance().clearcloseTouchidCount();
                           TouchDataMannager.getInstance().clearServiceMatchFailCount();
                           //指纹开启成功
                           callback.call(true,false);
                       }

                       @Override
                       public void failed(Object... args) {
                           callback.call(false,false);
                       }

                       @Override
                       public void end() {

                       }
                   });
               }

               @Override
               public void localMatchFial() {
                   callback.call(false,true);
               }

               @Override
               public void closeTouchId() {
                   callback.call(false,true);
               }

               @Override
               public void systemLock() {
                   callback.call(false,true);
               }

               @Override
               public void rightBtnClick() {

               }

               @Override
               public void cancle() {
                   callback.call(false,false);
               }
           });
       } else {
           callback.call(false, false);
       }
    }


    /**
     * 准备认证
     */
    public static void prepareAuthKey() {
        long currentTime = System.currentTimeMillis();
        // Throttles to one attempt per 60*1000 ms, and a stored time of 0 means no earlier
        // attempt. Example: after an attempt at t, a call at t+30000 returns early and one at
        // t+60000 proceeds.
        if (currentTime-TouchDataMannager.getInstance().getLastPrePareTime() < 60*1000 && TouchDataMannager.getInstance().getLastPrePareTime() != 0) {
            //每分钟请求一次
            return;
        }
        // Time is recorded before the asynchronous result, so a failed attempt also starts the
        // one-minute wait.
        TouchDataMannager.getInstance().setLastPrePareTime(currentTime);
        TouchDataMannager.getInstance().addPrepareCount();
        SoterWrapperApi. prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(SoterProcessKeyPreparationResult result) {
                // A nonzero errCode keeps isSupportTouchId false until a later attempt succeeds.
                if (result.errCode==0) {
                    TouchDataMannager.getInstance().setNeedPrepareAuthKey(false);
                } else {
                    TouchDataMannager.getInstance().setNeedPrepareAuthKey(true);
                }
            }
        }, false, true, 0, null, null);
    }

}
