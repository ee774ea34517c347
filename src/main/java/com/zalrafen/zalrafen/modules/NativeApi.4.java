package com.zalrafen.zalrafen.modules;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.PublicKeyModel;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.WXPayResult;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.network.RSAUtils;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.TouchIdUtils;
import com.zalrafen.zalrafen.utils.ViewUtil;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {
    Gson gson = new Gson();
    private final ReactApplicationContext mContext;
    private Dialog mDateDialog;
    private SharedPreferencesUtils tools;
    String timeFormatEnd;
    String timeFormatStart;

    @ReactMethod
    public void printerBindSucceed(String isBind) {
        UserBean userInfo = ShareCookie.getUserInfo();
        // Anything other than exactly "1", including null, is stored as "0".
        userInfo.setIs_bind_printer("1".equals(isBind) ? "1" : "0");
        ShareCookie.saveUserInfo(userInfo);
    }

    @ReactMethod
    public void playVideo(String url) {
        CommonAction.toWeb(getActivity(), "视频预览", url);
    }

    @ReactMethod
    public void openPayWithTouchId(final Callback callback) {
        // 保证回调只被调用一次
        final AtomicBoolean once = new AtomicBoolean(false);
        // The prompt is started from the shared handler's thread, not from the bridge thread that
        // calls this method.
        ReactManagerUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TouchIdUtils.openPayWithTouchId(getActivity(), "请验证指纹",
                        new com.zalrafen.zalrafen.interfaces.Callback<Boolean>() {
                            @Override
                            public void call(Boolean... results) {
                                // The touch-id helper can report more than once, so invokeOnce
                                // drops every report after the first. It expects at least two
                                // results, the first two of which are passed on to JS.
                                invokeOnce(once, callback, results[0], results[1]);
                            }
                        });
            }
        });
    }

    @ReactMethod
    public void closePayWithTouchId(final Callback callback) {
        CommonAction.closeTouchId(new HttpClientCallBack() {
            @Override
            public void success(Object... objects) {
                // JS hears back only through success or failed. start and end send nothing.
                callback.invoke(true);
            }

            @Override
            public void failed(Object... objects) {
                callback.invoke(false);
            }

            @Override
            public void end() {
            }

            @Override
            public void start() {
            }
        });
    }

    @ReactMethod
    public void exitLogin() {
        CommonAction.loginExit(false);
    }

    @ReactMethod
    public void valueFromType(String type, final Callback callback) {
        WritableMap map = new WritableNativeMap();
        SharedPreferencesUtils utils = new SharedPreferencesUtils();
        try {
            // A null type makes the switch throw, which lands in the catch and answers with status
            // "0".
            switch (type) {
                case "3":
                    map.putString("data", utils.getString("VOICE_TOAST"));
                    break;
                case "5":
                    map.putString("data", "20000001");
                    break;
                case "1":
                case "2":
                case "4":
                case "6":
                case "7":
                case "8":
                case "9":
                case "10":
                case "11":
                case "13":
                case "14":
                case "15":
                    map.putString("data", "1");
                    break;
                default:
                    break;
            }
            // Status and msg are set after the switch, so a type not listed still answers status
            // "1", just without a data key.
            map.putString("status", "1");
            map.putString("msg", "");
            callback.invoke(map);
        } catch (Exception e) {
            map.putString("status", "0");
            map.putString("msg", "参数不存在");
            map.putString("data", "");
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void setValueForType(String type, String value, final Callback callback) {
        SharedPreferencesUtils utils = new SharedPreferencesUtils();
        WritableMap map = new WritableNativeMap();
        try {
            // Only type "3" is written. Any other type answers with an empty map that has no
            // status key.
            switch (type) {
                case "3":
                    utils.putString("VOICE_TOAST", value);
                    map.putString("status", "1");
                    map.putString("msg", "设置成功");
                    break;
                default:
                    break;
            }
            callback.invoke(map);
        } catch (Exception e) {
            map.putString("status", "0");
            map.putString("msg", "设置失败");
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void isSupprotTouchId(final Callback callback) {
        // Always answers false, whatever the device supports.
        callback.invoke(false);
    }

    @ReactMethod
    public void versionUpdata() {
        // This only posts message 102; the work happens wherever that handler handles it.
        ReactManagerUtils.getInstance().getHandler().sendEmptyMessage(102);
    }

    //**************************************获取app是否开启权限************************************
    @ReactMethod
    public void checkPushPermission(final Callback result) {
        //判断是否有权限
        result.invoke(NotificationManagerCompat.from(mContext).areNotificationsEnabled());
    }

    @ReactMethod
    public void gotoSystemSetting() {
        CommonAction.toSystemPermissionsSetting();
    }

    @ReactMethod
    public void clearConversationList() {
        CommonAction.deleteConversations(true, "");
    }

    @ReactMethod
    public void shareLinkWithUrl(String title, String description, String webpageUrl, String thumbnailPath, String shareType, final Callback callback) {
        CommonAction.shareLinkWithUrl(title, description, webpageUrl, thumbnailPath, shareType, callback);
    }

    @ReactMethod
    public void share(String title, String description, String webpageUrl, String thumbnailPath, String shareType, String channel, final Callback callback) {
        // Integer.valueOf throws on a null or non-numeric channel. Nothing catches that here, so
        // the callback is never invoked.
        CommonAction.shareLinkWithUrl(title, description, webpageUrl, thumbnailPath, shareType, callback, Integer.valueOf(channel));
    }

    //********************************************微信支付********************************************************
    @ReactMethod
    public void wxMiniProgramPay(String result) {
        if (SystemInfomationUtils.isWxAppInstalledAndSupported(mContext)) {
            WXPayResult resultObj = new WXPayResult();
            resultObj.setPath(result);
            CommonAction.toWxCharge(getActivity(), resultObj);
        } else {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
        }
    }

    @ReactMethod
    public void toWeChatMiniStore(String id) {
        // 微信小程序 id
        String newId = "gh_placeholder";
        // The id is appended as given and cid is left empty.
        String path = "pages/home/index?cid=&store_id=" + id;
        CommonAction.toWeChatMiniProgram(getActivity(), newId, path);
    }

    @ReactMethod
    public void shareMiniProgram(String id, String path, String back, String title, String img, String channel) {
        CommonAction.shareMiniProgram(id, path, back, title, img, channel);
    }

    @ReactMethod
    public void shareMiniProgramByType(String id, String path, String back, String title, String img, String channel, String type) {
        CommonAction.shareMiniProgram(id, path, back, title, img, channel, type);
    }

    @ReactMethod
    public void CMShareMiniProgram(String id, String path, String back, String title, ReadableMap paramObj) {
        final String type = paramObj.getString("type");
        final UserBean userInfo = ShareCookie.getUserInfo();
        View miniView;
        // A null "type" makes this switch throw. Only "CM" renders and shares anything; other
        // types inflate the layout and drop it.
        switch (type) {
            case "CM":
                final String reg_count = paramObj.getString("reg_count");
                final String buy_count = paramObj.getString("buy_count");
                miniView = LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                WindowManager wm = ReactManagerUtils.getInstance().getmCurrentActivity().getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // The view is never attached to a window, so it is sized by hand before being
                // shot. Its final bounds are the measured width by four fifths of it, e.g. 1080
                // wide gives 864 high.
                miniView.layout(0, 0, width, height);
                miniView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), miniView.getMeasuredWidth() * 4 / 5);
                miniView.layout(0, 0, miniView.getMeasuredWidth(), miniView.getMeasuredWidth() * 4 / 5);
                final ImageView headPic = miniView.findViewById(R.id.civ_micro_store_pic);
                TextView miniTitle = miniView.findViewById(R.id.tv_micro_title);
                TextView miniKh = miniView.findViewById(R.id.tv_micro_store_kh);
                TextView miniFs = miniView.findViewById(R.id.tv_micro_store_fs);
                miniTitle.setText(userInfo.getStore_name());
                miniKh.setText(buy_count);
                miniFs.setText(reg_count);
                // The snapshot is taken only after the avatar bitmap arrives. If the load fails,
                // onResourceReady is not called and nothing is shared.
                Glide.with(mContext).asBitmap().load(userInfo.getAvatar()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        headPic.setImageBitmap(resource);
                        CommonAction.shotView(miniView, new com.zalrafen.zalrafen.interfaces.Callback() {
                            @Override
                            public void call(Object... objects) {
                                // The first result of shotView is the captured image's path, as a
                                // String.
                                String p = (String) objects[0];
                                // An empty path skips the share, but the snapshot has already been
                                // taken.
                                if (!"".equals(path)) {
                                    CommonAction.shareMiniProgram(id, path, p, back, title, "");
                                }
                            }
                        });
                    }
                });
                break;
            default:
                LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                break;
        }
    }

    @ReactMethod
    public void CMShareLinkWithUrl(String back, String type, String title, ReadableMap paramObj) {
        final String shareType = paramObj.getString("type");
        final UserBean userInfo = ShareCookie.getUserInfo();
        View miniView;
        // Same rendering as CMShareMiniProgram, but the snapshot is shared as a link instead of a
        // mini program.
        switch (shareType) {
            case "CM":
                final String reg_count = paramObj.getString("reg_count");
                final String buy_count = paramObj.getString("buy_count");
                miniView = LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                WindowManager wm = ReactManagerUtils.getInstance().getmCurrentActivity().getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                miniView.layout(0, 0, width, height);
                miniView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), miniView.getMeasuredWidth() * 4 / 5);
                miniView.layout(0, 0, miniView.getMeasuredWidth(), miniView.getMeasuredWidth() * 4 / 5);
                final ImageView headPic = miniView.findViewById(R.id.civ_micro_store_pic);
                TextView miniTitle = miniView.findViewById(R.id.tv_micro_title);
                TextView miniKh = miniView.findViewById(R.id.tv_micro_store_kh);
                TextView miniFs = miniView.findViewById(R.id.tv_micro_store_fs);
                miniTitle.setText(userInfo.getStore_name());
                miniKh.setText(buy_count);
                miniFs.setText(reg_count);
                Glide.with(mContext).asBitmap().load(userInfo.getAvatar()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        headPic.setImageBitmap(resource);
                        CommonAction.shotView(miniView, new com.zalrafen.zalrafen.interfaces.Callback() {
                            @Override
                            public void call(Object... objects) {
                                String p = (String) objects[0];
                                // An empty back skips the share. The snapshot path is passed as
                                // the second argument.
                                if (!"".equals(back)) {
                                    CommonAction.shareLinkWithUrl(back, p, type, title, "", null);
                                }
                            }
                        });
                    }
                });
                break;
            default:
                LayoutInflater.from(mContext).inflate(R.layout.micro_store_bg, null);
                break;
        }
    }

//***********************************************************缓存***********************************************************

    /**
     * 获取app 隐私协议的弹窗
     */

    @ReactMethod
    public void getPrivacyState(final Callback callback) {
        boolean isAllowpermission = tools.getBoolean("ISALLOWPERMSION");
        callback.invoke(isAllowpermission);
    }

    /**
     * 设置 app 隐私协议的弹窗
     */
    @ReactMethod
    public void setPrivacyState(boolean value) {
        // Only true is written, so passing false never clears an acceptance that is already
        // stored.
        if (value) {
            tools.putBoolean("ISALLOWPERMSION", value);
        }
    }


    /**
     * 获取公钥的优先级高于 appConfig  接口
     */
    @ReactMethod
    public void getAppConfigAndPrivateKeyAndroid() {
        getKey();
    }


    private void getKey() {
        OkHttpClient okHttpClient = new OkHttpClient();
        String Url = Config.BASEMAINURL + "/api4/index/index?get_key=1&data=1";
        final Request request = new Request.Builder().url(Url).get().build();
        final Call call = okHttpClient.newCall(request);
        // call.execute() blocks, so the request runs on its own thread instead of the bridge
        // thread.
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = call.execute();
                    String result = response.body().string();
                    // An empty body leaves the keys and config untouched.
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        BaseModel originResModel = gson.fromJson(result, BaseModel.class);
                        Act act2 = new Act();
                        // The payload's datas field is decrypted before it is parsed as the key
                        // model.
                        PublicKeyModel publicKeyModel = gson.fromJson(act2.decrypt(originResModel.getDatas()), PublicKeyModel.class);
                        if (publicKeyModel.isSuccess() && publicKeyModel.getData() != null && !TextUtils.isEmpty(publicKeyModel.getData().getPublic_key())) {
                            String publicKey = publicKeyModel.getData().getPublic_key();
                            // The keys are updated before the config request starts. That ordering
                            // is why config is fetched from here and not on its own.
                            RSAUtils.updateKeys(mContext, publicKey);
                            //抓取初始化配置信息
                            getAPPConfig();
                            LogUtils.i("  publicKey 密钥 = " + publicKeyModel.getData().getPublic_key());
                        } else {
                            LogUtils.i("  publicKey 结果 = " + publicKeyModel);
                        }
                    }
                } catch (Exception by) {
                }

            }
        }));

        thread.start();
    }

    /**
     * 获取appConfig 的缓存
     */
    @ReactMethod
    public void getAppConfigCache(final Callback callback) {
        String appConfig = tools.getString("APPCONFIG");
        callback.invoke(appConfig);
    }

    private void getAPPConfig() {
        CommonAction.getAPPConfig(null);
    }


    @ReactMethod
    public void orderPointTimeChoose(final Callback callback) {
        // Cleared on each open so a new dialog cannot return the range picked in an earlier one.
        timeFormatEnd = null;
        timeFormatStart = null;
        MainActivity mAppCompatActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        mDateDialog = new Dialog(mAppCompatActivity);
        View view = View.inflate(mAppCompatActivity, R.layout.dialog_date_view, null);
        final CalendarView mCalendarView = view.findViewById(R.id.calendarView);
        final TextView startTimeTv = view.findViewById(R.id.start_time);
        final TextView endTimeTv = view.findViewById(R.id.end_time);
        // The selectable span runs from January of the current year up to the current month.
        mCalendarView.setRange(mCalendarView.getCurYear(), 1, 0,
                mCalendarView.getCurYear(), mCalendarView.getCurMonth(), 31);
        mCalendarView.scrollToCurrent();
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only once both ends are chosen. Closing the dialog never
                // answers JS.
                if (TextUtils.isEmpty(timeFormatStart)) {
                    ToastUtil.showMessage("请选择开始时间");
                } else if (TextUtils.isEmpty(timeFormatEnd)) {
                    ToastUtil.showMessage("请选择结束时间");
                } else {
                    WritableMap data = new WritableNativeMap();
                    data.putString("start_time", timeFormatStart);
                    data.putString("end_time", timeFormatEnd);
                    callback.invoke(data);
                    mDateDialog.dismiss();
                    mDateDialog = null;
                }
            }
        });
        final TextView timeText = view.findViewById(R.id.time_month);
        timeText.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                timeText.setText(year + "年" + month + "月");
            }
        });
        view.findViewById(R.id.month_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        view.findViewById(R.id.month_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH counts from 0 while the calendar view's months count from 1,
                // hence the +1.
                if (mCalendarView.getCurMonth() <= Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    mCalendarView.scrollToNext();
                }
            }
        });
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dismisses. The callback stays uninvoked, and mDateDialog is not cleared
                // here as it is on confirm.
                mDateDialog.dismiss();
            }
        });
        mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {
                ToastUtil.showMessage(calendar.toString() + (isOutOfMinRange ?
                        "小于最小选择范围" : "超过最大选择范围"));
            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
                if (!isEnd) {
                    // Month and day are not zero-padded, so month 3, day 5 gives "-3-5".
                    timeFormatStart = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    startTimeTv.setText("开始时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                    // Picking a new start clears the end, so confirm needs the end picked again.
                    timeFormatEnd = "";
                    endTimeTv.setText("结束时间：");
                } else {
                    timeFormatEnd = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    endTimeTv.setText("结束时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                }
            }
        });

        ViewUtil.Builder mBuilder = new ViewUtil.Builder();
        mBuilder.setWindowAnimation(R.style.dialog_anim_style)
                .setDialogWidth((int) (ViewUtil.getScreenWidth(mContext) * 0.80))
                .setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setLayoutView(view)
                .setGravity(Gravity.CENTER);
        ViewUtil.showCustomDialog(mDateDialog, mBuilder);
    }


    @ReactMethod
    public void touchIdAuth(final Callback callback) {
        BiometricPrompt.PromptInfo promptInfo = createUI();
        MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        // The callbacks run on the main thread. Any error, including the user cancelling, answers
        // false. A rejected fingerprint goes to onAuthenticationFailed, which is not overridden,
        // so the prompt stays open and JS waits.
        BiometricPrompt mBiometricPrompt = new BiometricPrompt(mainActivity, ContextCompat.getMainExecutor(mContext),
                new BiometricPrompt.AuthenticationCallback() {
                    //认证错误
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        callback.invoke(false);
                    }

                    //认证成功
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        callback.invoke(true);
                    }
                });
        mBiometricPrompt.authenticate(promptInfo);
    }

}
