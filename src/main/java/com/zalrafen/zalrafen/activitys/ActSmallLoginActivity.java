/*
 * Shows a login form with a mobile number and either a password or an SMS code, and posts it
 * through CommonAction.login together with the device's push and device details. Switching mode
 * swaps the second field's hint and input type, and shows or hides the send-code button. Sending a
 * code first needs a valid mobile and a passed slider check; the server's code_auth is then kept
 * for the code login. onCreate presets the result to cancel, and it is replaced on success or a
 * refused password; a static weak reference to the open page lets hideIfShowing close it from
 * elsewhere.
 */
package com.zalrafen.zalrafen.activitys;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.SendSmsModel;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.verify.BlockPuzzleDialog;

import java.lang.ref.WeakReference;

/**
 * The app's own login page (started for result 117): mobile with password, or with an SMS code
 * sent after the slider check. It answers 118 when logged in, 122 when the password was refused,
 * 116 when closed.
 */
public class ActSmallLoginActivity extends BaseActivity implements View.OnClickListener {
    public static final int RESULT_CANCEL = 116;
    public static final int RESULT_OK_LOGIN = 118;
    public static final int RESULT_PASSWORD_FAILURE = 122;

    /**
     * Holds the most recently created page, weakly, so a finished page is not kept alive by this
     * static field.
     */
    private static WeakReference<ActSmallLoginActivity> showing = new WeakReference<>(null);

    private EditText etMobile;
    private EditText etPassword;
    private TextView tvTitle;
    private TextView tvSendCode;
    private TextView tvSwitchMode;
    /**
     * false means password mode; each tap on tv_switch_mode flips it.
     */
    private boolean codeMode;
    /**
     * The code_auth from the last successful SMS request, sent with the code; it stays null until
     * a send succeeds.
     */
    private String codeAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_small_login);
        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_password);
        tvTitle = findViewById(R.id.tv_title);
        tvSendCode = findViewById(R.id.tv_send_code);
        tvSwitchMode = findViewById(R.id.tv_switch_mode);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvSwitchMode.setOnClickListener(this);
        // Preset so that closing by back or tv_close answers cancel; login overwrites it with
        // success or password failure.
        setResult(RESULT_CANCEL);
        showing = new WeakReference<>(this);
    }

    /** Closes the page, as cancelled, when it is open (CommonAction.hideLoginViewIfShowing). */
    public static void hideIfShowing() {
        ActSmallLoginActivity page = showing.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.tv_switch_mode) {
            codeMode = !codeMode;
            tvTitle.setText(codeMode ? "验证码登录" : "密码登录");
            tvSwitchMode.setText(codeMode ? "密码登录" : "验证码登录");
            // Cleared so that text typed in one mode is not sent as the other mode's secret.
            etPassword.setText("");
            etPassword.setHint(codeMode ? "请输入验证码" : "请输入密码");
            etPassword.setInputType(codeMode ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tvSendCode.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        } else if (id == R.id.tv_send_code) {
            // The slider dialog opens only for a valid mobile, and its result, the verify key,
            // goes straight to sendCode.
            if (checkMobile()) {
                BlockPuzzleDialog dialog = new BlockPuzzleDialog(this);
                dialog.setOnResultsListener(this::sendCode);
                dialog.show();
            }
        } else if (id == R.id.btn_login) {
            login();
        }
    }

    private boolean checkMobile() {
        // The trimmed text must be 1 followed by exactly ten digits: eleven digits starting with 1
        // pass, while ten digits or a leading 2 fail with a toast.
        if (!etMobile.getText().toString().trim().matches("1\\d{10}")) {
            ToastUtil.showMessage("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void sendCode(String verifyKey) {
        HttpParams params = new HttpParams();
        params.put("mobile", etMobile.getText().toString().trim());
        params.put("type", "1");
        params.put("verify_key", verifyKey);
        params.put("gt_login_auth_version", "1");
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/login/new_send_sms"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                // The cast holds because SendSmsModel.class is passed as the response type below.
                SendSmsModel model = (SendSmsModel) result;
                if (model.isSuccess() && model.getData() != null) {
                    // Kept for login, which sends it as code_auth next to the typed code.
                    codeAuth = model.getData().getCode_auth();
                    tvSendCode.setText("已发送");
                    ToastUtil.showMessage("短信已发送");
                } else {
                    ToastUtil.showMessage(model.getMsg());
                }
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                ToastUtil.showMessage(TextUtils.isEmpty(msg) ? "发送失败，请检查网络后重试" : msg);
            }
        }, SendSmsModel.class);
    }

    private void login() {
        if (!checkMobile()) {
            return;
        }
        String secret = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(secret)) {
            ToastUtil.showMessage(codeMode ? "请输入验证码" : "请输入密码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", etMobile.getText().toString().trim());
        if (codeMode) {
            params.put("code", secret);
            params.put("code_auth", codeAuth);
        } else {
            params.put("password", secret);
        }
        // The registration id and alias come from the stored SoftInfo; device_id and device_token
        // are both the IMEI value.
        SoftInfo softInfo = new SharedPreferencesUtils().getSoftInfo();
        params.put("registration_id", softInfo.getRegisterId());
        params.put("alias_name", softInfo.getAlias());
        params.put("device_type", "0");
        params.put("device_id", SystemInfomationUtils.getIMEI());
        params.put("device_token", SystemInfomationUtils.getIMEI());
        // old_token and order_id are passed through unchanged from the intent that started this
        // page.
        params.put("old_token", getIntent().getStringExtra("old_token"));
        params.put("order_id", getIntent().getStringExtra("order_id"));
        // The callback's args[0] is the success flag and args[1] the message shown on failure.
        CommonAction.login(0, params, args -> {
            if ((boolean) args[0]) {
                setResult(RESULT_OK_LOGIN);
                finish();
                return;
            }
            ToastUtil.showMessage((String) args[1]);
            // A refused code leaves the page open for another try, while a refused password closes
            // it with 122.
            if (!codeMode) {
                setResult(RESULT_PASSWORD_FAILURE);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Every close, including tv_close, success and hideIfShowing, plays the act_in/act_out
        // transition.
        super.finish();
        overridePendingTransition(R.anim.act_in, R.anim.act_out);
    }
}
