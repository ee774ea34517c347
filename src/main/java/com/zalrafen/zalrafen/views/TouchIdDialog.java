/*
 * Shows a modal dialog that runs a fingerprint authentication through the Soter wrapper and
 * reports the outcome to an onTouchIdListener. The constructor builds the views and starts the
 * authentication request at once, before show is called. The state callback updates the tip text
 * and counts failures in TouchDataMannager, while onResult passes an MD5 of the fid on success.
 * The told flag links the two paths: once a button or an authentication error has reported an end,
 * a later failed result does not report cancle again.
 */
package com.zalrafen.zalrafen.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.utils.StringUtils;
import com.zalrafen.zalrafen.utils.TouchDataMannager;
import com.zalrafen.zalrafen.utils.ViewUtil;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;

public class TouchIdDialog {
    /**
     * Charge mode, the default, shows the right button after a failure and ends the dialog after
     * too many local failures; open mode does neither.
     */
    private int type = TOUCH_TYPE_CHARGE;
    public static int TOUCH_TYPE_CHARGE = 1;
    public static int TOUCH_TYPE_OEPN = 2;
    /**
     * The dialog closes with localMatchFial once the fail count it gets back exceeds this, for
     * example at 3.
     */
    private int limitCount = 2;
    /**
     * Checked before limitCount: once the close count it gets back exceeds this, for example at 8,
     * closeTouchId is reported whatever the fail count.
     */
    private int closeTouchIdLimimtCount = 7;
    private View view;
    private Dialog dialog;
    private Activity activity;
    private onTouchIdListener listener;
    /**
     * Always this object; returned by setTip so calls can be chained.
     */
    private TouchIdDialog mInstance;

    private TextView tv_cancel;
    private TextView tv_right;
    private TextView tv_tips;
    private View v_mid_div;

    /**
     * Set to null after success or an error, after which cancelBiometricAuthentication sends no
     * cancel request.
     */
    private SoterBiometricCanceller soterBiometricCanceller;
    /**
     * Read only in onStartAuthentication, so setTip has effect only if it runs before
     * authentication starts.
     */
    private String tip;
    /** Set once this dialog's own cancel or an authentication error has told the listener the end. */
    private boolean told;

    public TouchIdDialog(Activity activity, onTouchIdListener listener) {
        this.activity = activity;
        this.listener = listener;
        mInstance = this;
        init();
    }

    public TouchIdDialog(Activity activity, int type, onTouchIdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.type = type;
        mInstance = this;
        init();
    }

    /**
     * Divider and right button start hidden and appear only after a failure, or with the retry tip
     * in charge mode. Both buttons act only when a listener is set.
     */
    public void init() {
        dialog = new Dialog(activity, R.style.selectTimedialog);
        view = LayoutInflater.from(activity).inflate(R.layout.touch_id_dialog, null);
        v_mid_div = view.findViewById(R.id.v_mid_div);
        v_mid_div.setVisibility(View.GONE);
        tv_tips = view.findViewById(R.id.tv_tips);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_right = view.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);

        tv_cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancle();
                cancelBiometricAuthentication();
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(v -> {
            if (listener != null) {
                listener.rightBtnClick();
                dialog.dismiss();
                cancelBiometricAuthentication();
            }
        });
        initTouchId(dialog);
    }

    /**
     * Shows the dialog centred at 80 percent of screen width and not cancelable, so it only closes
     * through its own buttons or callbacks.
     */
    public void show() {

        ViewUtil.showCustomDialog(dialog,
                (new ViewUtil.Builder())
                        .setLayoutView(view)
                        .setDialogWidth((int) (ViewUtil.getScreenWidth(activity) * 0.8))
                        .setCancelable(false)
                        .setGravity(Gravity.CENTER)
                        .setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setWindowAnimation(R.style.ActionSheetAnimation)
        );
    }

    public TouchIdDialog setTip(String tip) {
        this.tip = tip;
        return mInstance;
    }

    private void initTouchId(Dialog dialog) {
        tv_tips.setText("指纹初始化中...");
        soterBiometricCanceller = new SoterBiometricCanceller();
        // The canceller passed here is the one cancelBiometricAuthentication uses to stop this
        // request.
        AuthenticationParam authenticationParam = new AuthenticationParam.AuthenticationParamBuilder()
                .setScene(0)
                .setContext(activity)
                .setBiometricType(1)
                .setSoterBiometricCanceller(soterBiometricCanceller)
                .setPrefilledChallenge("zalrafen")
                .setSoterBiometricStateCallback(new SoterBiometricStateCallback() {
                    @Override
                    public void onStartAuthentication() {
                        if (!TextUtils.isEmpty(tip)) {
                            // With this exact retry tip in charge mode the right button and
                            // divider appear before any failure.
                            if ("请使用设置指纹支付的手指重新验证".equals(tip)) {
                                if (type == TOUCH_TYPE_CHARGE) {
                                    tv_right.setVisibility(View.VISIBLE);
                                    v_mid_div.setVisibility(View.VISIBLE);
                                }
                            }
                            tv_tips.setText(tip);
                        } else {
                            tv_tips.setText("验证指纹完成支付");
                        }
                    }

                    @Override
                    public void onAuthenticationSucceed() {
                        // Success only closes the dialog; the listener hears of it in onResult.
                        dialog.dismiss();
                        soterBiometricCanceller = null;

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (SoterCore.isCurrentFingerprintFrozen(activity)) {
                            tv_tips.setText("指纹被锁定,请稍后再试");
                        } else {
                            tv_tips.setText("验证失败,请重试");
                        }
                        if (type == TOUCH_TYPE_CHARGE) {
                            tv_right.setVisibility(View.VISIBLE);
                            v_mid_div.setVisibility(View.VISIBLE);
                        }
                        // Both counts are increased on every failure, and only the one that
                        // triggers is cleared; in open mode a fail count past the limit just
                        // updates the text.
                        int failCount = TouchDataMannager.getInstance().addLocakMatchFailCount();
                        int closeCount = TouchDataMannager.getInstance().addcloseTouchidCount();
                        if (closeCount > closeTouchIdLimimtCount) {
                            dialog.dismiss();
                            cancelBiometricAuthentication();
                            if (listener != null) {
                                listener.closeTouchId();
                                TouchDataMannager.getInstance().clearcloseTouchidCount();
                            }
                        } else if (failCount > limitCount) {
                            if (type == TOUCH_TYPE_CHARGE) {
                                dialog.dismiss();
                                cancelBiometricAuthentication();
                                if (listener != null) {
                                    listener.localMatchFial();
                                    TouchDataMannager.getInstance().clearLocakMatchFailCount();
                                }
                            }
                        }

                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Set before notifying, so onResult's failure branch does not call cancle
                        // a second time.
                        told = true;
                        if (listener != null) {
                            if (errMsgId == 10308) {
                                listener.systemLock();
                            } else {
                                listener.cancle();
                            }
                        }
                        // Every error closes the dialog. The lock code notifies systemLock, any
                        // other code cancle.
                        dialog.dismiss();
                        soterBiometricCanceller = null;
                    }

                    @Override
                    public void onAuthenticationCancelled() {

                    }

                    @Override
                    public void onAuthenticationHelp(int helpId, CharSequence helpString) {

                    }

                }).build();


        SoterWrapperApi.requestAuthorizeAndSign(new
                SoterProcessCallback<SoterProcessAuthenticationResult>() {
                    @Override
                    public void onResult(SoterProcessAuthenticationResult result) {
                        if (listener != null) {
                            // Success is checked before told, so a successful result still reaches
                            // the listener after an earlier cancel or error.
                            if (result.isSuccess()) {
                                // The listener receives an MD5 of the fid, never the raw value.
                                String fid = StringUtils.md5(result.getExtData().getFid());
                                listener.touchSuccess(fid);
                            } else if (!told) {
                                // A failure nothing has told the listener of yet, e.g. a key
                                // error before or after the finger: the dialog closes as
                                // cancelled.
                                dialog.dismiss();
                                listener.cancle();
                            }
                        }
                    }
                }, authenticationParam); //传入调起生物认证的参数，进行认证
    }


    private void cancelBiometricAuthentication() {
        // Set even when no canceller is left, so any later failed result stays unreported.
        told = true;
        if (null != soterBiometricCanceller) {
            soterBiometricCanceller.asyncCancelBiometricAuthentication();
        }
    }

    /**
     * Callbacks: touchSuccess gets the hashed fid; cancle follows the cancel button, any error
     * other than 10308, or an unreported failed result; closeTouchId and localMatchFial follow the
     * two failure limits; systemLock follows error 10308.
     */
    public interface onTouchIdListener {
        void touchSuccess(String fid);

        void cancle();

        void rightBtnClick();
        //关闭touchID

        void closeTouchId();

        void localMatchFial();
        //系统锁定

        void systemLock();
    }

}
