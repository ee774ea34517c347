/*
 * Runs the app-update prompt from values in the launching intent: version, description, APK URL,
 * size and the force/direct-install flags. Downloads go through CommonAction.downloadAPk, which is
 * given the DownHandler. Start, success and fail messages drive the progress bar, texts and the
 * main button. Once a download has succeeded, the main button installs through
 * SystemInfomationUtils.install instead of downloading again. A forced update hides the close
 * view. The permission-request path can defer the download to onResume after the user visits app
 * settings.
 */
package com.zalrafen.zalrafen.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.DialogUtils;

import java.util.List;

/**
 * 下载新版本activity
 *
 */
public class ActDownAppActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes understood by DownHandler; whatever reports download progress must use these
     * values in Message.what.
     */
    public final static int WHAT_DOWN_START = 0x01;//下载开始
    public final static int WHAT_DOWN_SUCCESS = 0x02;//下载成功
    public final static int WHAT_DOWN_FAIL = 0x03;//下载失败
    private View view_desc;
    private View view_prograss;

    private ProgressBar progress_bar;
    private TextView text1, text2, text3;
    private TextView downapk, text_desc;
    private LinearLayout downAPKFailView, downAPKFailView_hw;
    private View closeView;

    private String versionName;
    private String description;
    private String apkUrl;
    private String appSize;

    private DownHandler handler;
    private boolean isForceUpdate;//是否是强制更新
    private boolean mDirectInstall;

    /**
     * Switches the main button between starting a download and installing; only success messages
     * set it true and fail messages set it false.
     */
    private boolean isDowned;

    private int download_precent = 0;

    private String content = "<font size=\"+1\" color=\"#000000\">如果出现无限提示升级，则代表该手机的文件权限已被其他 软件篡改，请通过示例官网下载</font><font size=\"16\" color=\"#f8495a\" >(点击立即下载)</font>";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downapp);
        initView();
        handleView();
    }

    private void initView() {
        progress_bar = findViewById(R.id.progress_bar);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text_desc = findViewById(R.id.text_desc);
        downapk = findViewById(R.id.downapk);
        downapk.setOnClickListener(this);
        downAPKFailView = findViewById(R.id.downapk_fail);
        downAPKFailView.setOnClickListener(this);
        downAPKFailView_hw = findViewById(R.id.downapk_fail_huawei);
        downAPKFailView_hw.setOnClickListener(this);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);

        view_prograss = findViewById(R.id.view_prograss);
        view_desc = findViewById(R.id.view_desc);

        downAPKFailView_hw.setVisibility(
                CommonAction.isHuaWei() ?
                        View.VISIBLE :
                        View.GONE);
    }

    protected void handleView() {
        appSize = getIntent().getStringExtra("appSize");
        apkUrl = getIntent().getStringExtra("apkUrl");
        versionName = getIntent().getStringExtra("versionName");
        description = getIntent().getStringExtra("description");
        mDirectInstall = getIntent().getBooleanExtra("installDirect", false);
        // Force update applies only when the extra is exactly "1"; a missing or different value
        // leaves it false and shows the close view.
        isForceUpdate = "1".equals(getIntent().getStringExtra("isForceUpdate"));
        text_desc.setText(description);
        handler = new DownHandler(Looper.myLooper(), this);
        text1.setText("检测到新版本:V" + versionName);
        if (isForceUpdate) {
            closeView.setVisibility(View.GONE);
            // For a forced direct install, posts a success message so the button turns into
            // "install" without downloading.
            if (mDirectInstall) {
                Message msgApk = new Message();
                msgApk.what = WHAT_DOWN_SUCCESS;
                handler.sendMessage(msgApk);
            } else {
                downapk.setEnabled(true);
            }
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        // Also posts success when the file for this version and size is already present. This can
        // post a second success after the one above, but the success branch sets the same UI each
        // time. Messages are queued, so they are handled after onCreate returns.
        if (SystemInfomationUtils.isFileDowned(versionName, appSize)) {
            Message msgApk = new Message();
            msgApk.what = WHAT_DOWN_SUCCESS;
            handler.sendMessage(msgApk);
        }
    }

    /**
     * Runs on the main looper, since handleView creates it with Looper.myLooper() on the UI
     * thread, so it may touch views directly.
     */
    private class DownHandler extends Handler {
        private Context context;

        public DownHandler(Looper looper, Context context) {
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_DOWN_START:
                        if (view_prograss.getVisibility() == View.GONE) {
                            view_prograss.setVisibility(View.VISIBLE);
                        }
                        text3.setText("切勿中途关闭退出app，否则会导致安装失败，新版本正在努力的更新中，请稍等...");

                        // msg.obj must hold an Integer percentage. A negative value means the
                        // total size is unknown, and arg1 then holds the bytes received: 5,242,880
                        // bytes gives 5120.0 KB, shown as "5.0 MB", with the bar left at 0. For
                        // example, 42 shows "42%".
                        int precent = (Integer) msg.obj;
                        if (precent >= 0) {
                            text2.setText(precent + "%");
                            progress_bar.setProgress(precent);
                        } else {
                            long total = msg.arg1;
                            double receivedKb = total / 1024.0;
                            text2.setText(String.format("已下载 %.1f MB", receivedKb / 1024.0));
                            progress_bar.setProgress(0);
                        }

                        view_desc.setVisibility(View.GONE);

                        downapk.setText("正在下载");
                        // Disables the main button while downloading; only a success or fail
                        // message enables it again.
                        downapk.setEnabled(false);
                        downapk.setActivated(false);
                        downapk.setTextColor(getResources().getColor(android.R.color.white));
                        downAPKFailView.setVisibility(View.GONE);
                        break;
                    case WHAT_DOWN_SUCCESS:
                        // Shows the retry/alternate download view after success as well as
                        // failure.
                        downAPKFailView.setVisibility(View.VISIBLE);
                        isDowned = true;
                        download_precent = 0;
                        text3.setText("下载成功啦！");
                        downapk.setText("立即安装");
                        downapk.setEnabled(true);
                        downapk.setActivated(true);
                        downapk.setTextColor(getResources().getColor(android.R.color.white));
                        break;
                    case WHAT_DOWN_FAIL:
                        downAPKFailView.setVisibility(View.VISIBLE);

                        // Re-enables both fallback views that onClick disabled when a retry was
                        // started.
                        downAPKFailView.setEnabled(true);
                        downAPKFailView_hw.setEnabled(true);

                        download_precent = 0;
                        ToastUtil.showMessage("下载失败,请检查网络是否正常再重试");

                        isDowned = false;
                        view_prograss.setVisibility(View.GONE);
                        view_desc.setVisibility(View.VISIBLE);
                        text3.setText("");
                        downapk.setEnabled(true);
                        downapk.setActivated(true);
                        downapk.setText("点击下载");
                        downapk.setTextColor(getResources().getColor(android.R.color.white));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downapk_fail:
                // Disables both fallback views so a retry cannot be started twice; a fail message
                // turns them back on.
                downAPKFailView.setEnabled(false);
                downAPKFailView_hw.setEnabled(false);
                CommonAction.downloadAPk(apkUrl, versionName, handler);
                break;
            case R.id.downapk_fail_huawei:
                CommonAction.toWeb(ActDownAppActivity.this, "纯净模式关闭教程",
                        "https://www.shop.example/wap/article-3889.html?visitor=app&isRN=1");
                break;
            case R.id.downapk:
                // After a success the button installs the saved version. Otherwise it disables
                // itself and starts a download, and later handler messages restore it.
                if (isDowned) {
                    SystemInfomationUtils.install(ActDownAppActivity.this, versionName);
                } else {
                    downapk.setEnabled(false);
                    downapk.setText("准备下载...");
                    CommonAction.downloadAPk(apkUrl, versionName, handler);
                }
                break;
            case R.id.close:
                finish();
                // Applies the exit animation right after finish so the close uses the same
                // transition as the other screens.
                overridePendingTransition(R.anim.anin_in, R.anim.anin_out);
                break;
        }
    }

    int count = 0;

    /**
     * Asks for storage and media permissions and starts the download only when every requested one
     * is granted, resetting count on success.
     */
    private void downFile(String urlPath, String versionName) {
        XXPermissions.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                )
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            count = 0;
                            CommonAction.downloadAPk(urlPath, versionName, handler);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        // A dialog is shown only while count is below 1. A permanent denial offers
                        // the settings page and sets isGotoSetting, so onResume starts the
                        // download on return. Other denials offer a retry that calls downFile
                        // again.
                        if (count < 1) {
                            if (never) {// 被永久拒绝授权了
                                new DialogUtils().showCommonDialog(ActDownAppActivity.this, "警告", "更新示例app需要文件储存/媒体权限，请手动开启！", "去设置", new DialogCallBack() {
                                    @Override
                                    public void okCallBack() {
                                        isGotoSetting = true;
                                        openAppSettings();
                                    }

                                    @Override
                                    public void cancelCallBack() {

                                    }
                                });
                            } else {
                                new DialogUtils().showCommonDialog(ActDownAppActivity.this, "警告", "必须开启写入权限才能正常使用App！", "重试", new DialogCallBack() {
                                    @Override
                                    public void okCallBack() {
                                        downFile(urlPath, versionName);
                                    }

                                    @Override
                                    public void cancelCallBack() {

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Opens this app's system details page, addressed by a "package" URI built from the package
     * name.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Set only before opening app settings and read in onResume to resume the deferred download.
     */
    boolean isGotoSetting = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the download on the first resume after settings without re-checking permissions,
        // then clears the flag so later resumes do nothing.
        if (isGotoSetting) {
            CommonAction.downloadAPk(apkUrl, versionName, handler);
            isGotoSetting = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every queued message and callback, so pending progress messages
            // are dropped once the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super.onKeyDown, so Activity's default key-down handling
        // is skipped for every key.
        return false;
    }

}
