/*
 * Runs a camera screen that decodes QR and Code 39 barcodes, either continuously from the camera
 * or from a gallery image decoded on a background thread, and passes each decoded text to
 * handleResult. handleResult picks a path using substring checks: a login JSON, a link on one of
 * two short-link hosts, a printer-binding JSON, or anything else, which goes to parseQrcode for
 * server-side decryption. Most successful paths post a MessageType of type 2 on the default
 * EventBus, carrying an Intent with "ikey" and "url" extras, and then finish this activity, so
 * whichever subscriber receives the event does the navigation. The three network paths share the
 * isLoad flag, so a scanner that keeps firing starts at most one request at a time, and every
 * onHttpFailure clears it so a later scan can retry.
 */
package com.zalrafen.zalrafen.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.PrintBean;
import com.zalrafen.zalrafen.model.QRCodeEntity;
import com.zalrafen.zalrafen.model.ScanDYQREntity;
import com.zalrafen.zalrafen.model.ScanQREntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.network.BaseEntity;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.FileUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.UrlUtils;
import com.zalrafen.zalrafen.views.DialogUtils;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements TorchListener only so initView can pass this to setTorchListener; both torch
 * callbacks are empty.
 */
public class ActSweepQR extends BaseActivity implements DecoratedBarcodeView.TorchListener {


    /**
     * Wraps the camera preview and decoder; it is resumed and paused with the activity and reports
     * each hit to callback in continuous mode.
     */
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;    // 扫码成功后的音频提示
    /**
     * Compared with the type field returned by the decrypt endpoint in parseQrcode's switch; these
     * must stay final and be set from literals so they remain compile-time constants that can be
     * used as case labels.
     */
    public final String SCANQR_TYPE_ORDER = "1";      // 订单详情
    private final String SCANQR_TYPE_SHOP = "2";      // 店铺详情
    private final String SCANQR_TYPE_LOGIN = "4";     // 登录
    private final String SCANQR_TYPE_ERR_LOGIN = "5"; // 提示错误的登录二维码
    private final String SCANQR_TYPE_AUTH = "6";      // 跳转授权指引页面
    /**
     * Searched for as substrings of the raw scan text; a hit on either host sends the text to
     * parseDYQRCode rather than parseQrcode.
     */
    private final String TYPE_DOUYIN = "v.douyin.com"; //  抖音二维码
    private final String TYPE_KUAISHOU = "ksurl.cn";   // 快手二维码
    /**
     * Only marks a possible printer code; the text must still parse as PrintBean with a non-empty
     * machine code before a bind is tried.
     */
    private final String TYPE_PRINT = "machineCode";   // 打印机绑定的标识
    /**
     * Lets onActivityResult tell the image chooser's result apart from any other result.
     */
    private static final int PIC_IMG_REQUEST_CODE = 101;
    private ViewfinderView viewfinderView;
    private TextView bindPrintText;
    private LinearLayout sweepInputDyView;
    /**
     * Set before a guarded request or page jump starts, and cleared on failure or in branches that
     * stay on this screen; while it is true, repeated frames from decodeContinuous do not start
     * new requests.
     */
    private boolean isLoad = false;
    private SharedPreferencesUtils sharedPreferencesUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.act_sweep_qr);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is resumed; the matching pause in onPause stops
        // it when the screen is left.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the scanner view consume the keys it handles, such as volume keys for the torch in
        // zxing-android-embedded; all other keys fall through to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    /**
     * 初始化界面UI
     */
    private void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout-stable plus fullscreen lets the content draw under the status bar, which is then
        // given a transparent color.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Replaces the attributes' visibility value with hide-navigation plus immersive, so the
        // navigation bar stays hidden until the user swipes it back in.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(attributes);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sharedPreferencesUtils = new SharedPreferencesUtils();
        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.setTorchListener(this);
        sweepInputDyView = findViewById(R.id.sweep_input_dy);
        sweepInputDyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a type-2 message for the manual code input page and closes the scanner;
                // every EventBus jump in this class uses this same "ikey"/"url" Intent shape.
                String code = "100";
                String url = CommonAction.getReactPagePath("InputCodePage", null);
                Intent intent = new Intent();
                intent.putExtra("ikey",code);
                intent.putExtra("url", url);
                MessageType msg = new MessageType();
                msg.setType(2);
                msg.setMsg(intent);
                EventBus.getDefault().post(msg);
                finish();
            }
        });
        // 返回上个界面
        findViewById(R.id.sweep_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 打开相册选择二维码图片
        findViewById(R.id.sweep_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If all the listed storage and media permissions are already granted, this goes
                // straight to checkStoragePermissions, which requests the media permissions and
                // opens the picker. Otherwise a dialog explains the need first, and permission is
                // requested only after the user agrees.
                if (XXPermissions.isGranted(ActSweepQR.this,Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.READ_MEDIA_IMAGES,Permission.READ_MEDIA_VIDEO,Permission.READ_MEDIA_AUDIO)) {
                    // 如果已经允许了相册权限直接打开相册
                    checkStoragePermissions();
                } else {
                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showCommonDialog(ActSweepQR.this, "温馨提示", "应用需要使用您的存储权限以便于给您提供扫一扫选中图片的功能", "立即开启", "下次再说", new DialogCallBack() {
                        @Override
                        public void okCallBack() {
                            XXPermissions.with(ActSweepQR.this).permission(Permission.WRITE_EXTERNAL_STORAGE,
                                    Permission.READ_MEDIA_IMAGES,Permission.READ_MEDIA_VIDEO,Permission.READ_MEDIA_AUDIO)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            checkStoragePermissions();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            OnPermissionCallback.super.onDenied(permissions, never);
                                            ToastUtil.showMessage("您已拒绝应用获取存储权限，导致APP无法正常使用扫一扫功能，设置之后方可正常使用");
                                        }
                                    });
                        }

                        @Override
                        public void cancelCallBack() {

                        }
                    });
                }

            }
        });
        // 绑定花娃会员帮助
        bindPrintText = findViewById(R.id.sweep_bind_print);
        bindPrintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help video path comes from preferences; if no path is stored, the tap does
                // nothing.
                String path = sharedPreferencesUtils.getString("PRINT_VINT_INTRO");
                if (!TextUtils.isEmpty(path)) {
                    Intent i = new Intent(ActSweepQR.this, ActVideoPlayerActivity.class);
                    i.putExtra("PATH",path);
                    // The video player is started in a new task, so it runs outside this
                    // activity's back stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });
        // Limits decoding to QR and Code 39, so other symbologies never reach callback.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Scan options carried in the launching Intent configure the view. decodeContinuous keeps
        // reporting after each hit instead of stopping, which is why the handlers need isLoad.
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
        beepManager = new BeepManager(this);

        // The view argument is ignored, so passing null here is fine.
        changeMaskColor(null);
        changeLaserVisibility(true);
        // Camera permission is requested every time the screen is created; the outcome is only
        // reported by toast.
        checkCameraPermissions();  // 检查相机权限

        // 初始化时判断是否需要展示抖音输入按钮
        checkDYRole();
    }

    // 判断是否是抖音作者，是的话展示按钮，不是的话隐藏按钮
    private void checkDYRole() {
        // The manual input button appears only for a stored user whose is_verification equals "1";
        // no stored user, or any other value, hides it.
        UserBean userBean = ShareCookie.getUserInfo();
        if (userBean != null) {
            if (TextUtils.equals(userBean.getIs_verification(),"1")) {
                // 员工 ，显示手动输入按钮
                sweepInputDyView.setVisibility(View.VISIBLE);
            } else {
                // 非员工, 隐藏手动输入
                sweepInputDyView.setVisibility(View.GONE);
            }
        } else {
            sweepInputDyView.setVisibility(View.GONE);
        }
    }

    public void changeMaskColor(View view) {
        int color = Color.parseColor("#000000E6");
        viewfinderView.setMaskColor(color);
    }

    public void changeLaserVisibility(boolean visible) {
        viewfinderView.setLaserVisibility(visible);
    }

    /**
     * Handle scan result
     */
    private void handleResult(final String result) {
        // Null or empty text, for example from an image that failed to decode, only shows a toast.
        if (!TextUtils.isEmpty(result)) {
            // Both words must appear. The text is then parsed as login JSON, and if Gson rejects
            // it the text falls back to parseQrcode.
            if (result.contains("type") && result.contains("login_vali")) {
                // 扫码登录逻辑
                Gson gson=new Gson();
                QRCodeEntity data;
                try {
                    data=gson.fromJson(result, QRCodeEntity.class);
                } catch (JsonSyntaxException e) {
                    // not the login code's JSON: any other code
                    parseQrcode(result);
                    return;
                }
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("type",1);
                // Only qr_code from the parsed object is forwarded, together with type 1, as
                // parameters of the NormalPage path.
                dataMap.put("qr_code",data.getQr_code());
                ShareCookie.beginOldDeviceAuthorizingIfNeeded();
                String url = CommonAction.getReactPagePath("NormalPage",dataMap);
                String code = "100";
                Intent intent = new Intent();
                intent.putExtra("ikey",code);
                intent.putExtra("url", url);
                MessageType msg = new MessageType();
                msg.setType(2);
                msg.setMsg(intent);
                EventBus.getDefault().post(msg);
                finish();

            } else if (result.contains(TYPE_DOUYIN) || result.contains(TYPE_KUAISHOU)) {
                // 抖音二维码
                parseDYQRCode(result);
            } else if (result.contains(TYPE_PRINT)) {
                // 打印机二维码
                UserBean userInfo =  ShareCookie.getUserInfo();
                Gson gson=new Gson();
                PrintBean data;
                try {
                    data = gson.fromJson(result, PrintBean.class);
                } catch (JsonSyntaxException e) {
                    data = null; // not a printer's JSON: any other code, below
                }
                // The binding-help link is shown whenever a machine code is present, before login
                // is checked, and is hidden for any other code.
                if (data != null && !TextUtils.isEmpty(data.getMachineCode())) {
                    bindPrintText.setVisibility(View.VISIBLE);
                    if (userInfo != null) {
                        //  绑定打印机
                        // 查看三方授权是否有m_sign
                        if (!TextUtils.isEmpty(data.getMachineCode()) && (!TextUtils.isEmpty(data.getMsign()) || !TextUtils.isEmpty(data.getQrKey()))) {
                            bindPrintMac(data);
                        } else {
                            // 不是花娃绑定的二维码
                            ToastUtil.showMessage("当前二维码不是绑定花娃会员二维码，点击右上加教程查看绑定流程");
                        }
                    } else {
                        // 打开小登录流程
                        CommonAction.toSmallLogin();
                    }
                } else {
                    bindPrintText.setVisibility(View.GONE);
                    // 其余二维码处理逻辑
                    parseQrcode(result);
                }
            } else {
                // 其余二维码处理逻辑
                parseQrcode(result);
            }

        } else {
            ToastUtil.showMessage("暂无相关信息");
        }
    }

    // 打印机绑定
    private void bindPrintMac(PrintBean data) {
        // Returns early while this or any other guarded request is still pending, so repeated
        // frames of the same code are dropped.
        if (isLoad) {
            return;
        }
        isLoad = true;
        HttpClientAsync httpClientAsync = HttpClientAsync.getInstance();
        HttpParams httpParams = new HttpParams();
            httpParams.put("machine_code",data.getMachineCode());
            // Both keys are sent under the name "m_sign"; when both are present, the msign value
            // is put last.
            if (!TextUtils.isEmpty(data.getQrKey())) {
                // 单机打印二维码
                httpParams.put("m_sign",data.getQrKey());
            }
            if (!TextUtils.isEmpty(data.getMsign())) {
                // 多机打印二维码
                httpParams.put("m_sign",data.getMsign());
            }
            httpClientAsync.post(HttpUrl.getUrl("api4/printer/binding"), httpParams, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object object) {
                    BaseEntity baseEntity = (BaseEntity) object;
                    // On success the stored user is marked as bound to a printer and saved, so
                    // later reads of the user info see it, and then the bind result page is
                    // opened.
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        UserBean userInfo = ShareCookie.getUserInfo();
                        userInfo.setIs_bind_printer("1");
                        ShareCookie.saveUserInfo(userInfo);
                        String code = "100";
                        // 绑定成功
                        String url = CommonAction.getReactPagePath("PrinterBindResultPage",new HashMap<>());
                        Intent intent = new Intent();
                        intent.putExtra("ikey",code);
                        intent.putExtra("url", url);
                        MessageType msg = new MessageType();
                        msg.setType(2);
                        msg.setMsg(intent);
                        EventBus.getDefault().post(msg);
                        finish();
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String message) {
                    // A message equal to the login prompt opens the small login instead of a
                    // toast. Every failure clears isLoad, so scanning the code again retries.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showMessage("绑定失败");
                    } else {
                        if (TextUtils.equals(message,"请先登录")) {
                            CommonAction.toSmallLogin();
                        } else {
                            ToastUtil.showMessage(message);
                        }
                    }
                    isLoad = false;
                }
            }, BaseEntity.class);

    }

    // 对抖音二维码进行解析处理
    private void parseDYQRCode(String url) {
        // The whole scanned text is sent as the "url" parameter; the server resolves it to order
        // info.
        if (!isLoad) {
            this.isLoad = true;
            HttpClientAsync httpClientAsync = HttpClientAsync.getInstance();
            HttpParams httpParams = new HttpParams();
            httpParams.put("url", url);
            httpClientAsync.post(HttpUrl.getUrl("api4/dy_order/get_order_info"), httpParams, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object object) {
                    ScanDYQREntity entity = (ScanDYQREntity) object;
                    if (entity != null && entity.getData() != null) {
                        Map<String, Object> dyDataMap = new HashMap<>();
                        // The response data is serialised back to JSON and passed as the single
                        // "data" parameter of the result page path.
                        dyDataMap.put("data",new Gson().toJson(entity.getData()));
                        String code = "100";
                        Intent intent = new Intent();
                        String url = CommonAction.getReactPagePath("WriteCodeResultPage", dyDataMap);
                        intent.putExtra("ikey", code);
                        intent.putExtra("url", url);
                        MessageType msg = new MessageType();
                        msg.setType(2);
                        msg.setMsg(intent);
                        EventBus.getDefault().post(msg);
                        finish();
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String message) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showMessage("暂无相关信息");
                    } else {
                        ToastUtil.showMessage(message);
                    }
                    ActSweepQR.this.isLoad = false;
                }
            }, ScanDYQREntity.class);
        }

    }

    // 检查相机权限
    private void checkCameraPermissions() {
        XXPermissions.with(this).permission(Permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions,boolean all) {
                if (!all) {
                    for (String permission : permissions) {
                        if (TextUtils.equals(Permission.CAMERA,permission)) {
                            ToastUtil.showMessage("您尚未允许相机权限，请开启之后在使用");
                        }
                    }

                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // The never flag means permanent denial, so the message points the user to system
                // settings instead.
                if (never) {
                    // 被永久拒绝时提示前往系统设置中开启
                    ToastUtil.showMessage("您已永久拒绝授权，前往设置功能中找到应用中的花娃，允许相机权限");
                } else {
                    ToastUtil.showMessage("获取相机权限失败，请手动前往设置页面进行设置");
                }
            }
        });
    }

    // 检查文件存储权限
    private void checkStoragePermissions() {
        // Only the three media permissions are requested here, and the picker opens only when all
        // of them are granted.
        XXPermissions.with(this)
                .permission(Permission.READ_MEDIA_IMAGES,Permission.READ_MEDIA_VIDEO,Permission.READ_MEDIA_AUDIO)
                .request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions,boolean all) {
                if (!all) {
                    ToastUtil.showMessage("您尚未允许媒体与文件，请开启之后在使用");
                } else {
                    selectPictrue();
                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    // 被永久拒绝时提示前往系统设置中开启
                    ToastUtil.showMessage("您已永久拒绝授权，前往设置功能中找到应用中的花娃，允许相机权限");
                } else {
                    ToastUtil.showMessage("获取相机权限失败，请手动前往设置页面进行设置");
                }
            }
        });
    }

    /**
     * 开启外部文件查看器
     */
    private void selectPictrue() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("image/*");
        // The chosen image returns through onActivityResult under PIC_IMG_REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), PIC_IMG_REQUEST_CODE);
    }

    private void parseQrcode(String result) {
            if (!isLoad) {
                isLoad = true;
                // Text containing this marker skips decryption and is forwarded unchanged as the
                // url, with a different ikey from the other jumps.
                if (result.contains("hcmall.zalrafen")) {
                    // 含有此链接的说明不需要解析
                    Intent intent = new Intent();
                    intent.putExtra("ikey", "6001");
                    intent.putExtra("url", result);
                    MessageType msg = new MessageType();
                    msg.setType(2);
                    msg.setMsg(intent);
                    EventBus.getDefault().post(msg);
                    finish();
                } else {
                    HttpClientAsync httpClientAsync = HttpClientAsync.getInstance();
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("qr_code", result);
                    // The server decrypts the code, and the type in its data picks the destination
                    // page.
                    httpClientAsync.post(HttpUrl.getUrl("api4/index/qr_code_decrypt"), httpParams, new HttpCallBack() {
                        @Override
                        public void onHttpStarted() {
                        }

                        @Override
                        public void onHttpSuccess(Object object) {
                            ScanQREntity entity = (ScanQREntity) object;
                            Intent intent = new Intent();
                            if (entity != null && entity.getData() != null) {
                                switch (entity.getData().getType()) {
                                    // Only this type checks login. A guest gets the small login,
                                    // and isLoad is cleared so the code can be scanned again after
                                    // logging in.
                                    case SCANQR_TYPE_AUTH:
                                        // 三方授权
                                        if (ShareCookie.getUserInfo() == null) {
                                            // 说明游客登录，打开小登录
                                            CommonAction.toSmallLogin();
                                            isLoad = false;
                                        } else {
                                            // 是登录用户，正常走流程
                                            String url = CommonAction.getReactPagePath("AuthGuidePage", null);
                                            String code = "100";
                                            intent.putExtra("ikey", code);
                                            intent.putExtra("url", url);
                                            MessageType msg = new MessageType();
                                            msg.setType(2);
                                            msg.setMsg(intent);
                                            EventBus.getDefault().post(msg);
                                            finish();
                                        }
                                        break;
                                    case SCANQR_TYPE_SHOP:
                                        // 店铺
                                        Map<String, Object> map1 = new HashMap<>();
                                        map1.put("store_id", entity.getData().getStore_id());
                                        String url = CommonAction.getReactPagePath("ShopDetailPage", map1);
                                        String code = "100";
                                        intent.putExtra("ikey", code);
                                        intent.putExtra("url", url);
                                        MessageType msg = new MessageType();
                                        msg.setType(2);
                                        msg.setMsg(intent);
                                        EventBus.getDefault().post(msg);
                                        finish();
                                        break;
                                    case SCANQR_TYPE_ORDER:
                                        // 订单
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("order_id", entity.getData().getOrder_id());
                                        String url1 = CommonAction.getReactPagePath("ReceiveOrderDetailPage", map);
                                        String code1 = "100";
                                        intent.putExtra("ikey", code1);
                                        intent.putExtra("url", url1);
                                        MessageType msg1 = new MessageType();
                                        msg1.setType(2);
                                        msg1.setMsg(intent);
                                        EventBus.getDefault().post(msg1);
                                        finish();
                                        break;
                                    case SCANQR_TYPE_LOGIN:
                                        // 登录
                                        Map<String, Object> map2 = new HashMap<>();
                                        map2.put("randnumber", entity.getData().getRandnumber());
                                        String url2 = CommonAction.getReactPagePath("AuthWebLoginPage", map2);
                                        Intent intent1 = new Intent();
                                        String code2 = "100";
                                        intent1.putExtra("ikey", code2);
                                        intent1.putExtra("url", url2);
                                        MessageType msg2 = new MessageType();
                                        msg2.setType(2);
                                        msg2.setMsg(intent1);
                                        EventBus.getDefault().post(msg2);
                                        finish();
                                        break;
                                    // An unrecognised type clears isLoad with no message, so the
                                    // camera simply keeps scanning.
                                    default:
                                        isLoad = false;
                                        break;
                                }
                            } else {
                                // 说明解析结果不是花娃二维码, 是第三方二维码
                                if (UrlUtils.isOtherWebUrl(result)) {
                                    Intent intent1 = new Intent(ActSweepQR.this, ActWebView.class);
                                    intent1.putExtra("url", result);
                                    intent1.putExtra("TITLE", "第三方网页");
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    isLoad = false;
                                }
                            }
                        }

                        @Override
                        public void onHttpFailure(Exception e, String message) {
                            // Cleared first so that every failure branch below allows a retry.
                            // Only the exact "no information" message triggers the web-view
                            // fallback; any other non-empty message shows nothing.
                            isLoad = false;
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.showMessage("暂无相关信息");
                            } else {
                                if (TextUtils.equals("暂无相关信息",message)) {
                                    // 第三方链接用网页打开，否则提示信息
                                    if (UrlUtils.isOtherWebUrl(result)) {
                                        Intent intent = new Intent(ActSweepQR.this, ActWebView.class);
                                        intent.putExtra("url", result);
                                        intent.putExtra("TITLE", "第三方网页");
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        ToastUtil.showMessage(message);
                                    }
                                }
                            }
                        }
                    }, ScanQREntity.class);
                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored completely, including the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PIC_IMG_REQUEST_CODE:
                    parseImageFromFile(data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void parseImageFromFile(Intent data) {
        String photo_path;
        // Turns the picked Uri into a file path. The DATA column is tried first, then
        // FileUtils.getPath if that column is missing or null; a null or empty cursor gives an
        // empty path.
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(data.getData(), projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            photo_path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
            if (photo_path == null) {
                photo_path = FileUtils.getPath(getApplicationContext(), data.getData());
            }
        } else {
            photo_path = "";
        }
        // The cursor is closed only after the path has been read from it.
        if (cursor != null) {
            cursor.close();
        }
        // This copy exists because the anonymous Runnable can only capture an effectively final
        // variable.
        String finalPhoto_path = photo_path;
        // Decoding the bitmap runs off the main thread. The result is posted back with
        // runOnUiThread because handleResult changes views and starts activities.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty decode result ends in handleResult's "no information" toast.
                String result = QRCodeDecoder.syncDecodeQRCode(finalPhoto_path);
                // 解析结果需在主线程处理界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Fires for every decoded frame; the beep and vibration come before handling, so they play
     * even when isLoad causes the result to be dropped.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            beepManager.playBeepSoundAndVibrate();
            // 扫码后的结果处理
            handleResult(result.getText());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };


    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }
}
