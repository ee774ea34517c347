/*
 * Hosts the React Native root screen and bridges native services into it: lifecycle changes, push
 * payloads, IM messages and SDK results become named device events through sendEvent. Other code
 * talks to it in two ways. It posts MessageType objects on EventBus, which two subscribers split
 * by type. It also sends numbered messages to mHandler, which is registered with ReactManagerUtils
 * and runs on the main thread. onCreate sets the static instance, binds listeners, checks for
 * updates and, once consent is stored, defers initSDK, which does its work once per instance.
 * Incoming IM messages show an in-app banner or a system notification depending on app_is_front,
 * and TimeCounter callbacks post messages 104 and 111 to dismiss the two dialogs. Face
 * verification goes camera permission, then setFaceConfig, then the SDK, and reports back through
 * onActivityResult with request code 99.
 */
package com.zalrafen.zalrafen;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.idl.face.api.manager.FaceServiceCallbck;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;
import com.baidu.mobstat.StatService;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.activitys.ActDownAppActivity;
import com.zalrafen.zalrafen.activitys.ActExitAppActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.interfaces.ForegroundCallbacks;
import com.zalrafen.zalrafen.interfaces.HandlerCallback;
import com.zalrafen.zalrafen.interfaces.NotificationClickListener;
import com.zalrafen.zalrafen.interfaces.PermissionListener;
import com.zalrafen.zalrafen.model.AuthModel;
import com.zalrafen.zalrafen.model.AuthResultModel;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.ConsoleConfig;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.PayResult;
import com.zalrafen.zalrafen.model.PublicKeyModel;
import com.zalrafen.zalrafen.model.PushEscalationBean;
import com.zalrafen.zalrafen.model.PushOrderEntity;
import com.zalrafen.zalrafen.model.PushOrderInfo;
import com.zalrafen.zalrafen.model.ReceiverMsgObject;
import com.zalrafen.zalrafen.model.SendSmsModel;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.model.VersionEntity;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.network.RSAUtils;
import com.zalrafen.zalrafen.push.receivers.AliPushMessageIntentService;
import com.zalrafen.zalrafen.services.PushAliasService;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.ConsoleConfigManager;
import com.zalrafen.zalrafen.utils.FaceImageUtils;
import com.zalrafen.zalrafen.utils.IMLoginHelper;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.NotificationHelper;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.SystemUnReadImMsgHelper;
import com.zalrafen.zalrafen.utils.TimeCounter;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.UrlUtils;
import com.zalrafen.zalrafen.views.CenterCropDrawable;
import com.zalrafen.zalrafen.views.DialogUtils;
import com.zalrafen.zalrafen.views.NotificationDialog;
import com.zalrafen.zalrafen.views.PushNotificationDialog;
import com.zalrafen.zalrafen.views.SplashScreen;
import com.zalrafen.zalrafen.views.verify.BlockPuzzleDialog;
import com.zalrafen.zalrafen.views.verify.ProgressDialog;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ReactActivity implements ForegroundCallbacks.Listener {
  /**
   * Holds the most recently created instance. It is assigned in onCreate before super.onCreate, so
   * the delegate's getLaunchOptions and the IM listener can read it during startup.
   */
  private static MainActivity mainActivity;
  private Gson gson = new Gson();
  /**
   * A new dialog is built each time the handler receives message 100, replacing the previous
   * reference.
   */
  BlockPuzzleDialog blockPuzzleDialog;
  /**
   * Created lazily by showHud and reused after that, so messages 105 and 106 toggle a single
   * dialog.
   */
  private ProgressDialog mWaitingDialog;
  private ShortcutManager shortcutManager;
  /**
   * Filled by setFaceConfig and read by startFaceRecognize, which depends on toLivingBody calling
   * setFaceConfig first.
   */
  private ConsoleConfig consoleConfig;
  private String endDateString = "2023-05-25 00:00:00";
  /**
   * Keeps the code_auth returned by the last successful sendSMS, which is also passed to
   * mCallback.
   */
  private String code_auth;
  private NotificationDialog notificationDialog;
  /**
   * Set true in onResume and false in onPause. The IM listener uses it to choose between the
   * in-app banner and a system notification. It starts true, so messages arriving before the first
   * pause use the banner.
   */
  private boolean app_is_front = true;
  private PushNotificationDialog pushNotificationDialog;
  private SharedPreferencesUtils sharedPreferencesUtils;
  private boolean isInitImSDK;


  /**
   * The JS component name, which is also passed to MainActivityDelegate in
   * createReactActivityDelegate.
   */
  @Override
  protected String getMainComponentName() {
    return "ZalraFenApp";
  }

  /**
   * Returns null until the first onCreate has run.
   */
  public static MainActivity getInstance(){
    return mainActivity;
  }

  /**
   * Plays the push voice with empty text only when the stored voice-notify preference is exactly
   * "1". A missing or other value plays nothing.
   */
  private void notifyNotification(V2TIMMessage msg) {
    String HW_IM_MESSAGE_VOICE_NOTIFY_KEY = sharedPreferencesUtils.getString("HW_IM_MESSAGE_VOICE_NOTIFY_KEY");

    if ("1".equals(HW_IM_MESSAGE_VOICE_NOTIFY_KEY)) {
      MainApplication.getInstance().speackPushVoice("");
    }
  }

  /**
   * Called from onKickedOffline when the current user may not stay logged in on multiple devices.
   */
  private void showExitDialog() {
    startActivity(new Intent(this, ActExitAppActivity.class));
  }

  @Override
  protected void onResume(){
    // Resetting HW_IM_CHAT_PAGE to "0" means messages that arrive from now on are treated as
    // outside a chat page, and so can alert, until the flag is set to "1" again.
    super.onResume();
    sharedPreferencesUtils.putString("HW_IM_CHAT_PAGE", "0");
    app_is_front = true;
    // This work runs 500 ms after onResume returns, on the main-thread handler. onDestroy's
    // removeCallbacksAndMessages cancels it if the activity goes away first.
    mHandler.postDelayed(() -> {
      sendEvent("onResume",null);
      String localDatatime = sharedPreferencesUtils.getString("local_data_time");
      // Example: an empty local_data_time, or one stored yesterday, makes needsFullLogin true and
      // runs Login(false), which also writes a new timestamp. A timestamp from today only
      // refreshes the IM login.
      boolean needsFullLogin = TextUtils.isEmpty(localDatatime) || !CommonAction.isToday(localDatatime);
      if (needsFullLogin) {
        Login(false);
      } else {
        requestIMLogin();
      }
      // 标记IM为前台状态
      V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
        @Override
        public void onError(int code, String desc) {}

        @Override
        public void onSuccess() {}
      });
    }, 500);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Emits the background event before clearing app_is_front. From here on, new IM messages go to
    // system notifications instead of the banner.
    sendEvent("hw_app_enter_background",null);
    app_is_front = false;
  }

  /**
   * Posts the phone number, type and puzzle verify key to the SMS endpoint and reports the outcome
   * as (true, code_auth) or (false, message) through mCallback. setOnHandlerCallback must have
   * been called first, because all three outcomes call mCallback without a null check.
   */
  private void sendSMS(String mobile, String type, String verify_key, String is_gt_auth) {
    HttpParams params = new HttpParams();
    params.put("mobile", mobile);//手机号
    params.put("type", type);//类型
    params.put("verify_key", verify_key);//校验信息
    // The handler's message 100 path passes "1" here.
    params.put("gt_login_auth_version", is_gt_auth);
    HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/login/new_send_sms"), params, new HttpCallBack() {
      @Override
      public void onHttpStarted() {

      }

      @Override
      public void onHttpSuccess(Object result) {
        SendSmsModel smsModel = (SendSmsModel) result;
        // A success flag alone is not enough. The response also needs a data block, or it is
        // treated as a failure and shows the server's msg.
        if (smsModel.isSuccess() && smsModel.getData() != null) {
          ToastUtil.showMessage("短信已发送");
          SendSmsModel.Data data = smsModel.getData();
          code_auth = data.getCode_auth();
          mCallback.handlerCallback(true, code_auth);
        } else {
          String msg = smsModel.getMsg();
          ToastUtil.showMessage(msg);
          mCallback.handlerCallback(false, msg);
        }
      }

      @Override
      public void onHttpFailure(final Exception error, final String attachment) {
        // The default network-failure text is replaced by the attachment whenever the attachment
        // is non-empty.
        String msg = "发送失败，请检查网络后重试";
        if(!TextUtils.isEmpty(attachment)){
          msg = attachment;
        }
        ToastUtil.showMessage(msg);
        mCallback.handlerCallback(false, msg);
      }
    }, SendSmsModel.class);
  }

  //callback
  private HandlerCallback mCallback;
  /**
   * A single slot: a later call replaces the earlier callback. Message 100 and sendSMS both report
   * through it.
   */
  public void setOnHandlerCallback(HandlerCallback callback) {
    mCallback = callback;
  }

  /**
   * Receives every result passed to onActivityResult, including the ones with request code 99 that
   * the face flows produce themselves.
   */
  public ActivityResultCallBack mActivityResultCallBack;

  public void setActivityResultCallBack(ActivityResultCallBack mActivityResultCallBack) {
    this.mActivityResultCallBack = mActivityResultCallBack;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
     // initWindow runs before super.onCreate so the launch image is the window background while
     // React loads.
     initWindow();
    mainActivity = this;
    ReactManagerUtils.getInstance().setmCurrentActivity(this);
    // Handing mHandler to ReactManagerUtils lets code outside this class send the numbered
    // messages that the handler handles.
    ReactManagerUtils.getInstance().setHandler(mHandler);
    // initScheme runs before super.onCreate. Its sendEvent reaches JS only if a React context
    // already exists; otherwise sendEvent returns without emitting. Handler message 114 can run it
    // again later.
    initScheme();
    // Passing null discards savedInstanceState, so after a process restore the activity starts
    // fresh instead of restoring saved views.
    super.onCreate(null);
    SplashScreen.show(this , true);
    // onResume, the IM listener and most helpers use this field without a null check, so it must
    // be set here in onCreate.
    sharedPreferencesUtils  = new SharedPreferencesUtils();
    EventBus.getDefault().register(this);
    ForegroundCallbacks.get(this).addListener(this);
    // The dialogs are created before addSDKListener binds the IM listener, because
    // onRecvNewMessage calls notificationDialog.setData.
    initNotificationDialog();
    // Binds the IM listeners now. initSDK calls this again, and the remove-then-add inside keeps a
    // single registration of each listener.
    addSDKListener();
    initCleanPushRecord();
    // Passing false means a failed update check stays silent, with no toast.
    checkVersion(false);

    // When the counter built with (1, 6000) reaches its end, the splash screen is hidden. Each
    // tick is only logged.
    TimeCounter.getTimeCounter(1, 6000).setOnTimeListener(new TimeCounter.OnTimeListener() {
      @Override
      public void onTimesUp() {
        SplashScreen.hide(mainActivity);
      }

      @Override
      public void onTimeChange(int interval) {
        Log.i("---", "onTimeChange: countRemain = " + interval);
      }
    }).start();

    setShortCut();

    // SDKs start 1500 ms after onCreate only when the stored ISALLOWPERMSION flag is true.
    // Otherwise initSDK waits for handler message 109.
    if (sharedPreferencesUtils.getBoolean("ISALLOWPERMSION")){
      mHandler.postDelayed(() -> initSDK(true), 1500);
    }
  }
  /**
   * The client used by getKey's request.
   */
  OkHttpClient okHttpClient = new OkHttpClient();
  /**
   * Fetches the key endpoint and decrypts the response's datas field with Act. If the parsed
   * PublicKeyModel succeeds with a non-empty public_key, the key goes to RSAUtils.updateKeys. The
   * request runs on a new thread because call.execute blocks. Any exception ends the thread
   * without changing the stored keys.
   */
  private void getKey() {
    String url = Config.BASEMAINURL + "/api4/index/index?get_key=1&data=1";
    Request request = new Request.Builder().url(url).get().build();
    Call call = okHttpClient.newCall(request);
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Response response = call.execute();
          String responseString = response.body().string();
          if (!TextUtils.isEmpty(responseString)){
            BaseModel bean = gson.fromJson(responseString, BaseModel.class);
            String decrypt = new Act().decrypt(bean.getDatas());
            PublicKeyModel publicKeyModel = gson.fromJson(decrypt, PublicKeyModel.class);
            if (publicKeyModel.isSuccess() && publicKeyModel.getData() != null && !TextUtils.isEmpty(publicKeyModel.getData().getPublic_key())){
              String publicKey = publicKeyModel.getData().getPublic_key();
              RSAUtils.updateKeys(MainActivity.this, publicKey);
              okHttpClient = null;
              LogUtils.i("  publicKey 密钥 = " + publicKeyModel.getData().getPublic_key());
            }else {
              LogUtils.i("  publicKey 结果 = "  + publicKeyModel);
            }
          }
        }catch (Exception e){}
      }
    }).start();
  }

  /**
   * volatile, so a write on one thread is visible to the others. Both callers in this class run
   * initSDK on the main thread: the postDelayed runnable and message 109.
   */
  private volatile boolean mSdkInitialized = false;

  private void initSDK(boolean enable) {
    // The flag is set before any work is done, so a second call returns at once. For example,
    // message 109 arriving after the delayed start from onCreate does nothing.
    if (mSdkInitialized) {
      return;
    }
    mSdkInitialized = true;
    // Order matters here: the application finishes its consent-gated setup before face auth, IM
    // listeners and push alias registration.
    MainApplication.getInstance().initAfterConsent();
    initFaceAuth();
    addSDKListener();
    initAliasServiceRegister();
    // the phone's place for getAxis; a location service may start only with the permission
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      ContextCompat.startForegroundService(this, new Intent(this, com.zalrafen.zalrafen.services.LocationService.class));
    }
    initMTJ(enable);
  }

  /**
   * A stored APP_AUDIT of 1.0 or -1.0 skips statistics entirely. Otherwise the first call only
   * records first_install = true, and the statistics SDK starts on later calls when enable is
   * true. Trace: a fresh install has first_install false, so it is set to true and nothing starts;
   * the next launch reads true and calls StatService.start.
   */
  private void initMTJ(boolean enable){

    SharedPreferencesUtils sp = new SharedPreferencesUtils();
    float isAudit = sp.getFloat("APP_AUDIT");

    if (isAudit == 1.0 || isAudit == -1.0){
    }else {
      boolean first_install = sp.getBoolean("first_install");
      if (!first_install){
        sp.putBoolean("first_install",true);
      }else{
        if (enable) {
          StatService.init(this, "YOUR_BAIDU_MTJ_APP_KEY", "Baidu Market");
          StatService.setAuthorizedState(this,enable);
          StatService.setDebugOn(false);
          StatService.autoTrace(this, enable, enable);
          StatService.enableDeviceMac(this, enable);
          StatService.start(this);
        }
      }
    }
  }

  /**
   * Passes three values from Config to the face SDK. A result code other than 1000 is logged with
   * its message. A thrown exception is printed, so initSDK still continues with the next steps.
   */
  private void initFaceAuth() {
    String apiKey = Config.licenseID;
    String secretKey = Config.licenseFileName;
    String secretKey1 = Config.keyName;
    try {
      FaceServiceManager.getInstance().init(
        this, apiKey, secretKey, secretKey1,
        (resCode, resMsg) -> {
          if (resCode != 1000) {
            LogUtils.i(resMsg);
          }
        }
      );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Shows the dialog only when it is not already showing, so repeated 105 messages do not stack
   * dialogs.
   */
  protected void showHud() {
    if (mWaitingDialog == null) {
      mWaitingDialog = new ProgressDialog(this);
    }
    if (!mWaitingDialog.isShowing()) {
      mWaitingDialog.show();
    }
  }

  /**
   * Does nothing if the dialog was never created or is already hidden.
   */
  protected void hideHud() {
    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
      mWaitingDialog.dismiss();
    }
  }

  /**
   * Reads the launch intent's data URI and forwards its act query parameter as ikey and its url
   * parameter as url in an EventName_NativePush event. A missing parameter is put into the map as
   * a null string. An intent without data emits nothing.
   */
  private void initScheme() {
    Intent intent = getIntent();

    Uri uri = intent.getData();

    if (uri != null) {
      List<String> paths = uri.getPathSegments();
      String url = uri.toString();
      String ikey = uri.getQueryParameter("act");
      String innerUrl = uri.getQueryParameter("url");

      WritableMap map = new WritableNativeMap();
      map.putString("url",innerUrl);
      map.putString("ikey",ikey);
      sendEvent("EventName_NativePush",map);
    }
  }

  private void initWindow() {
    Window window = getWindow();
    // Keeps the screen on for the whole activity and lets content lay out behind a transparent
    // status bar.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    View decorView = window.getDecorView();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // The launch image is set as the window background, center-cropped by CenterCropDrawable.
    CenterCropDrawable drawable = new CenterCropDrawable(this, R.mipmap.launch_image);
    window.setBackgroundDrawable(drawable);

    window.setStatusBarColor(Color.TRANSPARENT);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE;
    window.setAttributes(lp);
  }

  /**
   * Two separate dialogs: notificationDialog shows IM message banners and uses
   * mNotificationClickListener, while pushNotificationDialog shows pushed orders and uses
   * mPushClickListener.
   */
  private void initNotificationDialog() {
    notificationDialog = new NotificationDialog(this);
    notificationDialog.setNotificationListener(mNotificationClickListener);

    pushNotificationDialog = new PushNotificationDialog(this);
    pushNotificationDialog.setNotificationListener(mPushClickListener);
  }


  //-----------------------------------------系统及本地未读banner处理----------------------------------------------------

  /**
   * Display system / local unread banner for generic scenarios.
   */
  public boolean showSystemUnreadBanner(String faceURL, String title, String message, String id) {
    // Returning false means nothing will be shown: the activity is ending, a dialog is already up,
    // or the banner dialog does not exist. Returning true only means the display was queued for
    // the UI thread, because the runnable checks the same conditions again and can still bail out.
    if (isFinishing() || isDestroyed()) {
      return false;
    }

    if (pushNotificationDialog != null && pushNotificationDialog.isShowing()) {
      return false;
    }

    if (notificationDialog != null && notificationDialog.isShowing()) {
      return false;
    }

    if (notificationDialog == null) {
      return false;
    }

    // The checks repeat inside the runnable because dialog state can change between queuing and
    // running.
    runOnUiThread(() -> {
      if (isFinishing() || isDestroyed() || notificationDialog == null) {
        return;
      }
      if (pushNotificationDialog != null && pushNotificationDialog.isShowing()) {
        return;
      }
      if (notificationDialog.isShowing()) {
        return;
      }

      // A banner that was shown earlier and has since been dismissed leaves its showed flag set.
      // Clearing it here readies the dialog for the new data.
      if (notificationDialog.isShowed() && !notificationDialog.isShowing()) {
        notificationDialog.setShowed(false);
      }

      notificationDialog.setData(faceURL, title, message, id);

      // When the (1, 5000) counter finishes, it posts handler message 104, which dismisses this
      // banner.
      TimeCounter.getTimeCounter(1, 5000).setOnTimeListener(new TimeCounter.OnTimeListener() {
        @Override
        public void onTimesUp() {
          Message msg = new Message();
          msg.what = 104;
          mHandler.sendMessage(msg);
        }

        @Override
        public void onTimeChange(int interval) {}
      }).start();
    });

    return true;
  }

  // 清理推送记录
  private void initCleanPushRecord() {

    // PUSH_RECORD_TIME holds a millisecond timestamp as a decimal string, and parseLong is not
    // guarded here. The stored push records are cleared, and the key emptied, only when more than
    // 86381753 ms have passed. Example: a record of 1,000,000 and a current time of 87,500,000
    // differ by 86,500,000, which is over the limit, so the records are cleared.
    String PushTime = sharedPreferencesUtils.getString("PUSH_RECORD_TIME");

    if (!TextUtils.isEmpty(PushTime)) {
      long recordTime = Long.parseLong(PushTime);
      long currentTimeMillis = System.currentTimeMillis();

      if ((currentTimeMillis - recordTime) > 86381753) {
        ShareCookie.cleanPushRecord();
        sharedPreferencesUtils.putString("PUSH_RECORD_TIME", "");
      }
    }
  }

  //----------------------------------------------------------------------------------------------------------------


  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // Swaps in the nested delegate so the root view, launch options and new-intent handling below
    // apply.
    return new MainActivityDelegate(this, getMainComponentName());
  }

  /**
   * A static nested class, so it reaches the activity through the static mainActivity field rather
   * than an outer reference.
   */
  public static class MainActivityDelegate extends ReactActivityDelegate {
    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
      ReactRootView reactRootView = new ReactRootView(getContext());
      // Fabric is switched off here, and isConcurrentRootEnabled below returns false, so the root
      // uses the non-Fabric renderer.
      reactRootView.setIsFabric(false);
      return reactRootView;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
      // UrlUtils turns the intent's data string into a routing intent. Only a non-null result is
      // posted, as a type 2 MessageType, which onMessageEvent handles on the main thread.
      Intent value = UrlUtils.parseURL(intent.getDataString());

      if(value != null){
        MessageType msgType = new MessageType();
        msgType.setType(2);
        msgType.setMsg(value);
        EventBus.getDefault().post(msgType);
      }
      return super.onNewIntent(intent);
    }

    @Override
    protected Bundle getLaunchOptions() {

      // Relies on mainActivity already being set, which onCreate does before super.onCreate
      // creates this delegate's root.
      Intent launchIntent = mainActivity.getIntent();
      // A non-empty ikey extra becomes the initial props {ikey, url}. Without it, the default
      // launch options are used.
      if (!TextUtils.isEmpty(launchIntent.getStringExtra("ikey"))) {
        Bundle params = new Bundle();
        params.putString("ikey", launchIntent.getStringExtra("ikey"));
        params.putString("url", launchIntent.getStringExtra("url"));
        return params;
      } else {
        return super.getLaunchOptions();
      }
    }

    @Override
    protected boolean isConcurrentRootEnabled() {
      return false;
    }
  }

  /**
   * Returns true while the moment parsed from endDateString is still in the future. A parse
   * failure returns false.
   */
  private boolean isFestivaled() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
      return sdf.parse(endDateString).after(Calendar.getInstance().getTime());
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The face flows call this method directly with request code 99. resultCode is RESULT_OK on
    // success; otherwise it carries the SDK code or the service error_code.
    super.onActivityResult(requestCode, resultCode, data);
    if (mActivityResultCallBack != null) {
      mActivityResultCallBack.callBack(this, requestCode, resultCode, data);
    }
  }

  /**
   * Entry point for handler message 101.
   */
  private void getLiveBody(AuthModel authModel) {
    requestionPersion(authModel);
  }


  /**
   * Stores a listener that starts the face flow when camera permission is granted, then asks for
   * the permission with request code 1. Both branches make the same request. mPermissionListener
   * is shared with requestRuntimePermission, so only the most recent request is tracked. onDenied
   * is empty, so a refusal ends the flow with no result.
   */
  private void requestionPersion(final AuthModel authModel) {

    String[] perims = {Manifest.permission.CAMERA};
    // the grant (request code 1) goes to mPermissionListener: the check starts then
    mPermissionListener = new PermissionListener() {
      @Override
      public void onGranted() {
        toLivingBody(authModel);
      }

      @Override
      public void onDenied(List<String> deniedPermissions) {
      }
    };
    int mAuthResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    if (mAuthResult != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
        ActivityCompat.requestPermissions(this, perims, 1);
      }else{
        ActivityCompat.requestPermissions(this, perims, 1);
      }
    } else {
      toLivingBody(authModel);
    }
  }

    @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

      // If any permission in the result is GET_TASKS, the method returns before super and before
      // any listener is told.
      for (int i = 0; i < permissions.length; i++) {
          if (permissions[i].equals(Manifest.permission.GET_TASKS)){
              return;
          }
      }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1:
        // An empty grantResults array, which happens when the request is interrupted, calls
        // neither listener method.
        if (grantResults.length > 0) {
          List<String> deniedPermissions = new ArrayList<>();
          // Example: a request for CAMERA that comes back denied gives deniedPermissions =
          // [CAMERA], so onDenied is called. All granted leaves the list empty, so onGranted runs.
          for (int i = 0; i < grantResults.length; i++) {
            int grantResult = grantResults[i];
            String permission = permissions[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
              deniedPermissions.add(permission);
            }
          }
          if (deniedPermissions.isEmpty()) {
            if (mPermissionListener != null) {
              mPermissionListener.onGranted();
            }
          } else {
            if (mPermissionListener != null) {
              mPermissionListener.onDenied(deniedPermissions);
            }
          }
        }
        break;
      default:
    }
  }


  @Override
  protected void onDestroy() {
    // The IM listeners are removed first so the SDK stops calling into this instance while it is
    // torn down. A failure is only logged, so the rest of onDestroy still runs.
    try {
      V2TIMManager.getInstance().removeIMSDKListener(v2TIMSDKListener);
      V2TIMManager.getConversationManager().removeConversationListener(v2TIMConversationListener);
      V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    } catch (Exception e) {
      Log.w("MainActivity", "unbind IM listeners failed", e);
    }
    super.onDestroy();
    ForegroundCallbacks.get(this).removeListener(this);
    EventBus.getDefault().unregister(this);
    ReactManagerUtils.getInstance().removeActivity(this);
    ReactManagerUtils.getInstance().removeHandler(mHandler);
    if (mHandler != null) {
      // Drops pending messages and delayed runnables, such as the 500 ms onResume task and the
      // 1500 ms initSDK start, so they cannot run on a destroyed activity.
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  private void toLivingBody(AuthModel authModel) {
    //活体检测
    setFaceConfig();

    // With both a name and an ID number, the flow verifies against that identity; otherwise it
    // runs liveness detection only.
    if (authModel!=null && !TextUtils.isEmpty(authModel.getName()) && !TextUtils.isEmpty(authModel.getId())){
      startFaceRecognize(authModel.getName(),authModel.getId());
    }else{
      startFaceLiveness();
    }
  }

  /**
   * Builds the request from the stored BD_LIVING_TOKEN, the plan and quality settings in
   * consoleConfig, verify_type 0 and the given identity. In the callback, code 0 with a non-empty
   * resultJson is parsed. An error_code of 0 stores dec_image under bestImage0 in FaceImageUtils
   * and reports RESULT_OK. Any other error_code, or a non-zero SDK code, is reported as the
   * resultCode. Code 0 with an empty resultJson reports nothing.
   */
  private void startFaceRecognize(String mName, String mIdCardNum) {
    Map<String, Object> input = new HashMap<>();
    input.put("access_token", sharedPreferencesUtils.getString("BD_LIVING_TOKEN"));
    input.put("plan_id",consoleConfig.getPlanId());
    input.put("verify_type",0);
    input.put("name",mName);
    input.put("id_card_number",mIdCardNum);
    input.put("quality_control",consoleConfig.getOnlineImageQuality());
    input.put("liveness_control",consoleConfig.getOnlineLivenessQuality());


    FaceServiceManager.getInstance().startFaceRecognize(
      this, input, new FaceServiceCallbck() {

        @Override
        public void onCallback(int code, Map<String, Object> map) {
          if (code == 0) {
            String resultJson = (String) map.get("resultJson");
            if (!TextUtils.isEmpty(resultJson)) {
              AuthResultModel resultModel = gson.fromJson(resultJson, AuthResultModel.class);
              if (resultJson == null) {
                return;
              }
              if (resultModel.getError_code() == 0) {
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("bestImage0", resultModel.getDec_image());
                FaceImageUtils.setMap(map1);
                MainActivity.this.onActivityResult(99, RESULT_OK, null);
              } else {
                MainActivity.this.onActivityResult(99, resultModel.getError_code(), null);
              }
            }
          }else {
            MainActivity.this.onActivityResult(99, code, null);
          }
        }

      }
    );
  }

  /**
   * 启动活体检测
   */
  private void startFaceLiveness() {
    // Same result handling as startFaceRecognize, but the request carries only the access token
    // and no identity or quality settings.
    Map<String, Object> input = new HashMap<>();
    input.put("access_token", sharedPreferencesUtils.getString("BD_LIVING_TOKEN"));
    FaceServiceManager.getInstance().startFaceLiveness(
      this, input, new FaceServiceCallbck() {
        @Override
        public void onCallback(int code, Map<String, Object> map) {
          if (code==0){
            String resultJson = (String) map.get("resultJson");
            if (!TextUtils.isEmpty(resultJson)) {
              AuthResultModel resultModel = gson.fromJson(resultJson, AuthResultModel.class);
              if (resultJson == null) {
                return;
              }
              if (resultModel.getError_code() == 0) {
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("bestImage0", resultModel.getDec_image());
                FaceImageUtils.setMap(map1);
                MainActivity.this.onActivityResult(99, RESULT_OK, null);
              } else {
                MainActivity.this.onActivityResult(99, resultModel.getError_code(), null);
              }
            }
          }else {
            MainActivity.this.onActivityResult(99, code, null);
          }
        }
      }
    );
  }

  private void setFaceConfig() {
    try {
      // Each call builds a fresh FaceLiveConfig, so the actions added to its liveness model below
      // start from that model's own list rather than piling up across calls.
      consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();
      FaceLiveConfig config = new FaceLiveConfig();
      // The SDK's own result page and recording are turned off, and a timeout dialog is turned on.
      // The result reaches this class only through the callbacks above.
      config.setShowResultView(false);
      config.setBlurnessValue(consoleConfig.getBlur());
      config.setBrightnessValue(consoleConfig.getIllumination());
      config.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
      config.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
      config.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
      config.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
      config.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
      config.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
      config.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
      config.setOcclusionChinValue(consoleConfig.getChinOcclu());
      config.setHeadPitchValue(consoleConfig.getPitch());
      config.setHeadYawValue(consoleConfig.getYaw());
      config.setHeadRollValue(consoleConfig.getRoll());
      config.setOpenRecord(false);
      config.setIsShowTimeoutDialog(true);
      config.setOutputImageType(0);
      config.setIgnoreRecordError(true);
      config.setActiveStrict(true);
      LivenessValueModel livenessValueModel = config.getLivenessValueModel();

      livenessValueModel.actionList.addAll(consoleConfig.getActions());
      livenessValueModel.livenessScore = consoleConfig.getLiveScore();

      config.setLivenessValueModel(livenessValueModel);
      FaceLiveManager.getInstance().setFaceConfig(config);
    } catch (Exception e) {

    }
  }

  /**
   * A single slot that receives the outcome of any request made with code 1. It is assigned by
   * both requestionPersion and requestRuntimePermission.
   */
  public PermissionListener mPermissionListener;

  /**
   * Only permissions not yet granted are requested. If none are missing, including an empty array,
   * onGranted runs at once on the caller's thread. Otherwise the outcome arrives later through
   * onRequestPermissionsResult with code 1.
   */
  public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
    mPermissionListener = listener;
    List<String> permissionList = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(permission);
      }
    }
    if (!permissionList.isEmpty()) {
      ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
    } else {
      listener.onGranted();
    }
  }

  private void setShortCut() {
    // Dynamic shortcuts need API 25 (N_MR1). Older devices get none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      shortcutManager = getSystemService(ShortcutManager.class);

      String shortCutId1 = "app_search_order";
      String shortCutTitle1 = getString(R.string.shortcut_app_search);
      Icon shortCutIcon1 = Icon.createWithResource(this, R.mipmap.shortcut_icon_search);

      Intent originIntent1 = CommonAction.toReactPage(this, "OrderSearchPage", null);
      // Shortcut intents must have an action set, so ACTION_MAIN is added to each one.
      originIntent1.setAction(Intent.ACTION_MAIN);

      ShortcutInfo shortcutInfo1 = new ShortcutInfo.Builder(this, shortCutId1)
        .setShortLabel(shortCutTitle1)
        .setIcon(shortCutIcon1)
        .setIntent(originIntent1)
        .build();

      String shortCutId2 = "app_take_order";
      String shortCutTitle2 = getString(R.string.shortcut_app_take_order);
      Icon shortCutIcon2 = Icon.createWithResource(this, R.mipmap.shortcut_icon_take_order);

      Intent originIntent2 = CommonAction.toReactPage(this, "PlaceOrderPage", null);
      originIntent2.setAction(Intent.ACTION_MAIN);

      ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(this, shortCutId2)
        .setShortLabel(shortCutTitle2)
        .setIcon(shortCutIcon2)
        .setIntent(originIntent2)
        .build();

      // The third shortcut opens HcTabBarPage with isHcsc = "1" and index = "0".
      Map<String,Object> params = new HashMap<>();
      params.put("isHcsc", "1");
      params.put("index", "0");
      String shortCutId3 = "app_flower_home";
      String shortCutTitle3 = getString(R.string.shortcut_app_flower);
      Icon shortCutIcon3 = Icon.createWithResource(this, R.mipmap.shortcut_icon_flower);
      Intent originIntent3 = CommonAction.toReactPage(this, "HcTabBarPage", params);
      originIntent3.setAction(Intent.ACTION_MAIN);

      ShortcutInfo shortcutInfo3 = new ShortcutInfo.Builder(this, shortCutId3)
        .setShortLabel(shortCutTitle3)
        .setIcon(shortCutIcon3)
        .setIntent(originIntent3)
        .build();

      List<ShortcutInfo> list = new ArrayList<>();
      list.add(shortcutInfo3);
      list.add(shortcutInfo1); list.add(shortcutInfo2);
      // setDynamicShortcuts replaces the whole existing set on each launch. The list order puts
      // the flower shortcut first, then search, then take-order.
      shortcutManager.setDynamicShortcuts(list);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls see this intent, including initScheme when handler
    // message 114 runs it.
    setIntent(intent);
    // An ikey of "2" only triggers a silent update check. Any other intent goes straight through
    // the type 2 routing in onMessageEvent.
    if(!TextUtils.isEmpty(intent.getStringExtra("ikey")) && TextUtils.equals("2",intent.getStringExtra("ikey"))){
      checkVersion(false);
    }else {
      MessageType msgType = new MessageType();
      msgType.setType(2);
      msgType.setMsg(intent);
      onMessageEvent(msgType);
    }
  }

  /**
   * Switches the launcher entry to DefaultAliasActivity and disables AliasActivity, then records
   * the choice in preferences. The ICON_DEFAULT check skips the PackageManager calls when already
   * switched. DONT_KILL_APP keeps the process running while components change.
   */
  private void setDefaultAias() {
    String icon_default = sharedPreferencesUtils.getString("ICON_DEFAULT");

    if (!TextUtils.equals("1", icon_default)) {
      PackageManager pm = getPackageManager();
      ComponentName comp;
      comp = new ComponentName(this, "com.zalrafen.zalrafen.DefaultAliasActivity");
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      comp = new ComponentName(this, "com.zalrafen.zalrafen.AliasActivity");
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      sharedPreferencesUtils.putString("ICON_DEFAULT", "1");
      sharedPreferencesUtils.putString("ICON_FESTIVAL", null);
    }
  }

  /**
   * The mirror of setDefaultAias: it enables AliasActivity, disables DefaultAliasActivity, and
   * sets ICON_FESTIVAL while clearing ICON_DEFAULT, so a later setDefaultAias call will switch
   * back.
   */
  public void setAlias() {
    String icon_festival = sharedPreferencesUtils.getString("ICON_FESTIVAL");

    if (!TextUtils.equals("1", icon_festival)) {
      PackageManager pm = getPackageManager();
      ComponentName comp;
      comp = new ComponentName(this, "com.zalrafen.zalrafen.DefaultAliasActivity");
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      comp = new ComponentName(this, "com.zalrafen.zalrafen.AliasActivity");
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      sharedPreferencesUtils.putString("ICON_FESTIVAL", "1");
      sharedPreferencesUtils.putString("ICON_DEFAULT", null);
    }
  }

  /**
   * Posts the current version code. A response with status 1 goes to builderDialog, and any other
   * status does nothing. On failure, a toast appears only when isShowToast is true, as with
   * handler message 102. It shows the attachment, or a default text when the attachment is empty.
   */
  private void checkVersion(boolean isShowToast) {
    HttpClientAsync mHttpAsync = HttpClientAsync.getInstance();
    HttpParams params = new HttpParams();
    int curVersionCode = SystemInfomationUtils.getCurVersionCode();
    params.put("version", curVersionCode);
    String url = HttpUrl.getUrl("api4/upgrade/init");
    mHttpAsync.post(url, params, new HttpCallBack() {
      @Override
      public void onHttpStarted() {

      }

      @Override
      public void onHttpSuccess(Object result) {
        VersionEntity versionEntity = (VersionEntity) result;
        if (versionEntity != null) {
          if (versionEntity.getStatus() == 1) {
            builderDialog(versionEntity);
          }
        }
      }

      @Override
      public void onHttpFailure(Exception error, String attachment) {
        if(isShowToast){
          if(TextUtils.isEmpty(attachment)){
            ToastUtil.showMessage("暂未发现新版本");
          }else{
            ToastUtil.showMessage(attachment);
          }
        }
      }
    }, VersionEntity.class);
  }

  /**
   * Skips the request when the window's decor view is not visible or the push dialog is already
   * up. pushNotificationDialog must already exist, which onCreate ensures.
   */
  private void getOrderInfo(String orderNo) {

    if (getWindow().getDecorView().getVisibility() != View.VISIBLE){
      return;
    }

    if (pushNotificationDialog.isShowing()) {
      return;
    }

    HttpClientAsync mHttpAsync = HttpClientAsync.getInstance();

    HttpParams params = new HttpParams();
    params.put("order_id", orderNo);//订单号
    params.put("store_auth_version", "1");
    params.put("search_type", "1");
    String url = HttpUrl.getUrl("api4/ordlist/show");

    mHttpAsync.post(url, params, new HttpCallBack() {
      @Override
      public void onHttpStarted() {

      }

      @Override
      public void onHttpSuccess(Object result) {
        PushOrderEntity pushOrderEntity = (PushOrderEntity) result;
        // Only a status 1 response with at least one order good produces a dialog. The dialog
        // checks repeat because either dialog may have opened while the request was running.
        if (pushOrderEntity != null && pushOrderEntity.getStatus() == 1) {
          List<?> order_goods = pushOrderEntity.getData().getOrder_goods();
          if (order_goods != null && order_goods.size() != 0) {
            if (pushNotificationDialog.isShowing()) {
              return;
            }
            if (notificationDialog == null || notificationDialog.isShowing()) {
              return;
            }
            Message msg = new Message();
            msg.what = 110;
            PushOrderInfo data = pushOrderEntity.getData();
            // The order ID is copied into the data before it goes to handler message 110, which
            // passes it to pushNotificationDialog.setData.
            data.setOrder_id(orderNo);
            msg.obj = data;
            mHandler.sendMessage(msg);
          }
        }
      }

      @Override
      public void onHttpFailure(Exception error, String attachment) {

      }
    }, PushOrderEntity.class);
  }

  /**
   * Handles clicks on the IM banner. CommonAction.toChat reports back through args, and only a
   * first argument that is an Intent is started; anything else is ignored. lookDetail does nothing
   * for this dialog.
   */
  private NotificationClickListener mNotificationClickListener = new NotificationClickListener() {

    @Override
    public void onClick(String targetId, String targetName) {

      CommonAction.toChat(
        MainActivity.this,
        targetId,
        targetName,
        args -> {
          if (args == null || args.length <= 0) {
            return;
          }

          Object arg = args[0];
          if (!(arg instanceof Intent)) {
            return;
          }
          Intent intent = (Intent) arg;

          MainActivity.this.startActivity(intent);
        }
      );
    }

    @Override
    public void lookDetail(String orderId) {

    }
  };

  private NotificationClickListener mPushClickListener = new NotificationClickListener() {
    @Override
    public void onClick(String targetId, String targetName) {
      // A click on the order push opens the React Native page with key "1", passing order_id.
      HashMap<String, Object> params = new HashMap<>();
      params.put("order_id", targetId);
      Intent intent = CommonAction.toReactNativePage(mainActivity, "1", params);
      MainActivity.this.startActivity(intent);
    }

    @Override
    public void lookDetail(String orderId) {
      if (TextUtils.isEmpty(orderId)) {
        return;
      }
      // Builds a routing intent with ikey "100" and the WaitReceiveOrderDetailPage path. It is
      // posted as a type 2 MessageType, so onMessageEvent emits EventName_NativePush for it.
      Intent intent = new Intent();
      Map<String, Object> params = new HashMap<>();
      params.put("order_id", orderId);

      String url = CommonAction.getReactPagePath("WaitReceiveOrderDetailPage", params);
      intent.putExtra("ikey", "100");
      intent.putExtra("url", url);

      MessageType messageType = new MessageType();
      messageType.setType(2);
      messageType.setMsg(intent);
      EventBus.getDefault().post(messageType);
    }
  };

  private void pushNotificationTimeHandle() {
    // When the (1, 10000) counter finishes, it posts handler message 111, which dismisses the
    // order push dialog.
    TimeCounter.getTimeCounter(1, 10000).setOnTimeListener(new TimeCounter.OnTimeListener() {

      @Override
      public void onTimesUp() {
        Message msg = new Message();
        msg.what = 111;
        mHandler.sendMessage(msg);
      }

      @Override
      public void onTimeChange(int interval) {

      }
    }).start();
  }

  private void builderDialog(VersionEntity versionEntity) {

    // The download screen opens only when SystemInfomationUtils.isUpdateVersion returns false for
    // the server's versioncode. The isForceUpdate extra carries the server's is_debug value.
    boolean isForceUpdate = SystemInfomationUtils.isUpdateVersion(versionEntity.getData().getVersioncode());

    if (!isForceUpdate) {
      Intent downLoadApkIntent = new Intent();
      downLoadApkIntent.putExtra("appSize", versionEntity.getData().getSoftSize());
      downLoadApkIntent.putExtra("apkUrl", versionEntity.getData().getUrl());
      downLoadApkIntent.putExtra("versionName", versionEntity.getData().getVersionName());
      downLoadApkIntent.putExtra("description", versionEntity.getData().getDescription());
      downLoadApkIntent.putExtra("isForceUpdate", versionEntity.getData().getIs_debug());
      downLoadApkIntent.setClass(this, ActDownAppActivity.class);
      startActivity(downLoadApkIntent);
    }
  }

  /**
   * Delivers events to JS through the React device event emitter. With no current React context,
   * the event is dropped without an error, so events sent before JS has loaded are lost. An
   * exception from emit is only printed.
   */
  public void sendEvent(String eventName, Object params) {
    ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    if (reactContext == null) {
      return;
    }

    try {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void initAliasServiceRegister() {
    // Under an agent login, the push alias is disconnected instead of registered.
    if (CommonAction.isAgentLogin()) {
      PushAliasService.disconnectPushAlias(this);
    } else {
      PushServiceFactory.getCloudPushService().setPushIntentService(AliPushMessageIntentService.class);

      Intent intent = new Intent(this, PushAliasService.class);
      try {
        // On Android O and later, the service is started with startForegroundService, because
        // background apps may not start ordinary services there. Any start failure is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          startForegroundService(intent);
        } else {
          startService(intent);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A static hook that rebinds the IM listeners on the live instance. It does nothing when there
   * is no instance or it is finishing or destroyed.
   */
  public static void rebindIMListenersIfNeeded() {
    MainActivity activity = MainActivity.mainActivity;
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    activity.rebindIMListeners();
  }

  private void rebindIMListeners() {
    try {
      addSDKListener();
    } catch (Exception e) {
      Log.w("MainActivity", "rebind IM listeners failed", e);
    }
  }

  /**
   * Each listener is removed before it is added, so the calls from onCreate, initSDK and
   * rebindIMListeners leave exactly one registration of each. Any exception is logged rather than
   * thrown.
   */
  private void addSDKListener() {
    try {
      if (v2TIMSDKListener != null) {
        V2TIMManager.getInstance().removeIMSDKListener(v2TIMSDKListener);
        V2TIMManager.getInstance().addIMSDKListener(v2TIMSDKListener);
      }
      if (v2TIMConversationListener != null) {
        V2TIMManager.getConversationManager().removeConversationListener(v2TIMConversationListener);
        V2TIMManager.getConversationManager().addConversationListener(v2TIMConversationListener);
      }

      if (v2TIMAdvancedMsgListener != null) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
      }
    } catch (Exception e) {
      Log.w("MainActivity", "bind IM listeners failed", e);
    }
  }

  /**
   * Removes only the message listener, and only when SystemInfomationUtils reports the network as
   * usable.
   */
  private void removeMsgListener() {
    if (v2TIMAdvancedMsgListener != null && SystemInfomationUtils.isNetSystemUsable(this)) {
      V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }
  }

  /**
   * The foreground and background callbacks do nothing. Foreground state in this class comes from
   * app_is_front, set in onResume and onPause.
   */
  @Override
  public void onBackground() {

  }

  @Override
  public void onForeground() {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageType msgType) {
    // Runs on the main thread for posted events and is also called directly from onNewIntent.
    // doAiliPush subscribes to the same MessageType, so both receive every post, and each ignores
    // the types it does not handle.
    switch (msgType.getType()) {
      case 1:

        // Type 1 runs on a new thread. It clears local_data_time, so the next onResume also
        // performs a full Login. Then it runs Login(false) and emits LoginStatusChangedListener.
        // parseBoolean gives true only for "true", ignoring case.
        new Thread(new Runnable() {
          @Override
          public void run() {
            boolean isLogin = Boolean.parseBoolean(msgType.getMsg().toString());
            new SharedPreferencesUtils().putString("local_data_time","");
            Login(false);
            WritableMap map = new WritableNativeMap();
            map.putBoolean("login",isLogin);
            sendEvent("LoginStatusChangedListener",map);
          }
        }).start();

        break;
      case 2:
        Intent intent = (Intent) msgType.getMsg();
        WritableMap map = new WritableNativeMap();

        String url = intent.getStringExtra("url");
        // A url containing "hyb" stores from = login_hyb before routing.
        if (!TextUtils.isEmpty(url) && url.contains("hyb")) {
          sharedPreferencesUtils.putString("from", "login_hyb");
        }
        String ikeyParam = intent.getStringExtra("ikey");
        String idParam = intent.getStringExtra("ID");

        // Key "9020" with a non-empty ID goes to CommonAction with that ID and the url. Otherwise,
        // any non-empty ikey is sent to JS as EventName_NativePush.
        if (TextUtils.equals("9020", ikeyParam) && !TextUtils.isEmpty(idParam)) {
          CommonAction.toWeChatMiniProgram(this, idParam, url);
        } else {
          if (!TextUtils.isEmpty(ikeyParam)) {
            map.putString("url", url);
            map.putString("ikey", ikeyParam);
            sendEvent("EventName_NativePush", map);

            // getExtras is non-null here, because the non-empty ikey was read from those extras.
            String act = (String) intent.getExtras().get("act");

            String order_id = (String) intent.getExtras().get("order_id");

            // An act of "1" saves a push escalation record for order_id with flag "1" and the
            // current user ID.
            if(!TextUtils.isEmpty(act) && TextUtils.equals(act,"1")){
              ShareCookie.savePushData(new PushEscalationBean(order_id,"1",ShareCookie.getUserId()));
            }
          }
        }
        break;
      case 3:
        String msg = (String) msgType.getMsg();

        // Type 3 shows a one-button notice dialog with the posted text. Both buttons only close
        // it.
        new DialogUtils().showCommonDialog(this, "温馨提示", msg, "知道了", new DialogCallBack() {
          @Override
          public void cancelCallBack() {

          }

          @Override
          public void okCallBack() {

          }
        });
        break;
      case 4:
        sendEvent("MessageCountListener", null);
        break;
      case 115:
        sendEvent("BlackUserNotifiaction", null);
        break;
      default:
    }
  }

  /**
   * An empty or null flag gives the default. Otherwise only "1" is true. Example: "0" gives false,
   * and null with default true gives true.
   */
  private boolean isPushFlagEnabled(String flag, boolean defaultValue) {
    if (TextUtils.isEmpty(flag)) {
      return defaultValue;
    }
    return TextUtils.equals(flag, "1");
  }

  /**
   * Example: "3" gives 3; "0" and "-2" give 1; null or "abc" fail to parse and give 1.
   */
  private int parseVoiceNum(String voiceNumText) {
    try {
      int voiceNum = Integer.parseInt(voiceNumText);
      return voiceNum > 0 ? voiceNum : 1;
    } catch (Exception ignored) {
      return 1;
    }
  }

  /**
   * Reached from doAiliPush, so this runs on an EventBus background thread. The map is
   * round-tripped through JSON into a ReceiverMsgObject. EventName_ReceivePush is always sent. The
   * tk event is sent only when is_need_tk is "1", which defaults off. Voice plays unless
   * is_need_voice is present and not "1", which defaults on.
   */
  private void handlePushVoiceAndNotify(Map<String, String> map) {
    if (map == null) {
      return;
    }

    Gson gson = new Gson();
    ReceiverMsgObject receiverMsgObject = gson.fromJson(gson.toJson(map), ReceiverMsgObject.class);
    try {
      sendEvent("EventName_ReceivePush", convertHashMapToWritableMap(convertStringMapToObjectMap(map)));
    } catch (Exception e) {
      e.printStackTrace();
    }

    boolean needTk = isPushFlagEnabled(receiverMsgObject != null ? receiverMsgObject.getIs_need_tk() : null, false);
    if (needTk) {
      sendEvent("EventName_PushTkNotify", convertHashMapToWritableMap(convertStringMapToObjectMap(map)));
    }

    boolean needVoice = isPushFlagEnabled(receiverMsgObject != null ? receiverMsgObject.getIs_need_voice() : null, true);
    if (needVoice) {
      voiceNitification(map, receiverMsgObject);
    }
  }

  /**
   * Copies the strings into an Object-valued map for convertHashMapToWritableMap. A null input
   * gives an empty map.
   */
  private Map<String, Object> convertStringMapToObjectMap(Map<String, String> stringMap) {
    Map<String, Object> objectMap = new HashMap<>();
    if (stringMap == null) {
      return objectMap;
    }
    objectMap.putAll(stringMap);
    return objectMap;
  }

  private void Login(boolean isRegister) {

    // With no stored user or no usable network, the method only removes the message listener and
    // returns. local_data_time is not updated, so the next onResume tries a full login again.
    UserBean userBean = ShareCookie.getUserInfo();
    if (userBean == null || !SystemInfomationUtils.isNetSystemUsable(this)){
      removeMsgListener();
      return;
    }

    // isRegister true runs the full CommonAction.login. Otherwise the IM login runs unless
    // ShareCookie says to block it.
    if (isRegister){
      CommonAction.login();
    }else if (!ShareCookie.shouldBlockIMLogin()) {
      requestIMLogin();
    }

    if (!CommonAction.isAgentLogin()) {
      initAliasServiceRegister();
    }

    // Stores the current time in milliseconds. onResume passes it to CommonAction.isToday to skip
    // the full login for the rest of the day.
    new SharedPreferencesUtils().putString("local_data_time", "" + new Date().getTime());
    // Read-status display in chat is turned off after each login.
    TUIChatConfigs.getConfigs().getGeneralConfig().setShowRead(false);
  }

  private void requestIMLogin() {
    // Both paths request the IM login through IMLoginHelper. The skip path also removes the
    // message listener.
    if (IMLoginHelper.shouldSkipIMLogin()) {
      IMLoginHelper.ensureIMLoggedIn((Runnable) null);
      removeMsgListener();
      return;
    }
    IMLoginHelper.ensureIMLoggedIn((Runnable) null);
  }

  /**
   * Converts a map to a React map. Boolean, Integer, Double and String values are kept, nested
   * maps are converted recursively, lists go through Arguments.fromList, and null becomes an
   * explicit null. A value of any other type, such as Long or Float, is left out. Example:
   * {"id":"5","n":null} becomes id = "5" and n = null.
   */
  public WritableMap convertHashMapToWritableMap(Map<String, Object> map) {
    WritableMap writableMap = Arguments.createMap();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();

      if (value == null) {
        writableMap.putNull(key); // 处理 NULL 值
      } else if (value instanceof Boolean) {
        writableMap.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
        writableMap.putInt(key, (Integer) value);
      } else if (value instanceof Double) {
        writableMap.putDouble(key, (Double) value);
      } else if (value instanceof String) {
        writableMap.putString(key, (String) value);
      } else if (value instanceof Map) {
        // 递归处理嵌套的 Map
        writableMap.putMap(key, convertHashMapToWritableMap((Map<String, Object>) value));
      } else if (value instanceof List) {
        // 处理列表
        writableMap.putArray(key, Arguments.fromList((List<?>) value));
      }
    }
    return writableMap;
  }


  //---------------------------------------阿里推送----------------------------------------------------

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void doAiliPush(MessageType msgType) {
    // Runs on an EventBus background thread. Type 108 saves an escalation record for the posted
    // order ID with flag "0". Type 107 treats the payload as a string map and plays or forwards
    // it.
    switch (msgType.getType()) {
      case 108:
        ShareCookie.savePushData(new PushEscalationBean((String) msgType.getMsg(),"0",ShareCookie.getUserId()));
        break;
      case 107:
        Map<String, String> map = (Map<String, String>) msgType.getMsg();
        handlePushVoiceAndNotify(map);
        break;
    }
  }

  /**
   * Created during construction on the main thread, so every message handled here runs on the main
   * thread. Codes 105 and 106 show and hide the progress HUD, 109 starts the SDKs, and 112
   * refreshes the IM login.
   */
  public Handler mHandler = new Handler(){
    @Override
    public void handleMessage(final Message msg) {
      switch (msg.what) {
        case 1:
          // obj must be the raw payment result string. "9000" sends Pay_Result with status true,
          // "8000" sends nothing, and any other status sends status false.
          PayResult payResult = new PayResult((String) msg.obj);
          payResult.getResult();// 同步返回需要验证的信息
          String resultStatus = payResult.getResultStatus();

          if (TextUtils.equals(resultStatus, "9000")) {

            WritableMap map1 = new WritableNativeMap();
            map1.putBoolean("status",true);
            sendEvent("Pay_Result",map1);
          } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {

            } else {
              WritableMap map = new WritableNativeMap();
              map.putBoolean("status",false);
              sendEvent("Pay_Result",map);
            }
          }
          break;
        case 100:
          // The message data must carry mobile and type. Once the puzzle is solved, type "5"
          // returns the verify key through mCallback; any other type sends an SMS with that key.
          Bundle bundle = msg.getData();
          blockPuzzleDialog = new BlockPuzzleDialog(MainActivity.this);
          blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String verify_key) {

              String type = bundle.getString("type");

              if ("5".equals(type)){
                mCallback.handlerCallback(true, verify_key);
              }else {
                sendSMS(bundle.getString("mobile"), bundle.getString("type"), verify_key, "1");
              }
            }
          });
          blockPuzzleDialog.show();
          break;
        case 101:
          // obj must be an AuthModel or null. A null model, or one without a name and ID, runs
          // liveness only.
          AuthModel authModel = (AuthModel) msg.obj;
          getLiveBody(authModel);
          break;
        case 102:
          checkVersion(true);
          break;
        case 104:
          if (notificationDialog != null) {
            notificationDialog.dismiss();
          }
          break;
        case 105:
          showHud();
          break;
        case 106:
          hideHud();
          break;
        case 107:
          // obj must be a String, which becomes the event payload.
          sendEvent("AppPermissionDisableListener",(String) msg.obj);
          break;
        case 109:
          initSDK(true);
          break;
        case 110:
          // Starts the dismissal counter before filling the dialog, so the push dialog closes
          // through message 111.
          if (pushNotificationDialog != null && msg.obj != null) {
            pushNotificationTimeHandle();
            pushNotificationDialog.setData((PushOrderInfo) msg.obj);
          }
          break;
        case 111:
          if(pushNotificationDialog != null){
            pushNotificationDialog.dismiss();
          }
          break;
        case 112:
          requestIMLogin();
          break;
        case 113:
          // obj is passed through unchanged as the event payload.
          sendEvent("LoginMainOrSubAccount", msg.obj);
          break;
        case 114:
          initScheme();
          break;
        case 124:
          // 子账号正在申请注销弹窗提示
          if (msg.obj != null) {
            // Messages 124 and 125 show their prompts only when obj is non-null. 125 converts obj
            // with String.valueOf, while 124 casts it to String.
            CommonAction.showSubAccountCancelIngPrompt((String) msg.obj);
          }
          break;
        case 125:
          if (msg.obj != null) {
            CommonAction.showMemberCancelIngPrompt(String.valueOf(msg.obj));
          }
          break;
      }
    }
  };

  /**
   * Parses the map when no object was supplied. The voice text comes from video when it is
   * non-empty, otherwise "". The count comes from parseVoiceNum. Example: video "x" with voice_num
   * "2" calls speackPushVoice("x", 2), and then isAssignOrder runs.
   */
  private void voiceNitification(Map<String, String> map, ReceiverMsgObject receiverMsgObject) {
    ReceiverMsgObject parsedObject = receiverMsgObject;
    if (parsedObject == null) {
      Gson gson = new Gson();
      parsedObject = gson.fromJson(gson.toJson(map), ReceiverMsgObject.class);
    }

    String voice = "";
    int voiceNum = 1;

    if (parsedObject != null) {
      if (!TextUtils.isEmpty(parsedObject.getVideo())) {
        voice = parsedObject.getVideo();
      }
      voiceNum = parseVoiceNum(parsedObject.getVoice_num());

    }

    MainApplication.getInstance().speackPushVoice(voice, voiceNum);
    isAssignOrder(parsedObject);
  }

  private void isAssignOrder(ReceiverMsgObject receiverMsgObject) {
    // A video value containing "zhiding" marks an assigned order. It fetches the order for the
    // push's ID, which may open the order push dialog, and tells JS to refresh its order list.
    if (receiverMsgObject != null && !TextUtils.isEmpty(receiverMsgObject.getVideo())) {
      if (receiverMsgObject.getVideo().contains("zhiding")) {
        getOrderInfo(receiverMsgObject.getId());
        sendEvent("PushRefreshOrderListListener", null);
      }
    }
  }

  /**
   * Decides how each incoming IM message is announced. Messages the current user sent, with sender
   * "hw_" plus the user ID, are ignored, as are typing indicators. A missing
   * HW_IM_MESSAGE_ALERT_KEY counts as "1", so alerts are on. A chat page flag of "1" suppresses
   * the banner and the voice, but the unread count event is still sent.
   */
  private final V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
      super.onRecvNewMessage(msg);
      if (mainActivity == null || (mainActivity.isFinishing() || mainActivity.isDestroyed())) {
        return;
      }
      if (msg != null && TextUtils.equals(msg.getSender(), "hw_" + ShareCookie.getUserId())) {
        // 消息是我自己发出去的 什么提示都不显示
        return;
      }
      if (msg.getCustomElem() != null) {
        byte[] data = msg.getCustomElem().getData();
        if (ChatMessageParser.isTyping(data)) {
          return;
        }
      }

      String switchCache = sharedPreferencesUtils.getString("HW_IM_MESSAGE_ALERT_KEY");
      String msgAlertSwitch = switchCache == null ? "1" : switchCache;

      String chatPage = sharedPreferencesUtils.getString("HW_IM_CHAT_PAGE");

      boolean mAlert = TextUtils.equals(msgAlertSwitch, "1");

      if (mAlert && !TextUtils.equals(chatPage, "1")) {
        // 通知栏提示 群组获取group_id  单聊获取user_id
        String targetSender;
        String sender_id = msg.getUserID();
        // A one-to-one message is keyed by its user ID and a group message by its group ID. That
        // key goes to the banner and its click handler.
        if (TextUtils.isEmpty(msg.getGroupID())) {
          // 单聊
          targetSender = sender_id;
        } else {
          // 群聊
          targetSender = msg.getGroupID();
        }

        String bannerSender = TextUtils.isEmpty(targetSender) ? msg.getSender() : targetSender;
        // When the helper suppresses the realtime banner, only the count event is sent. The voice
        // notification is skipped as well.
        if (SystemUnReadImMsgHelper.shouldSuppressRealtimeBanner(bannerSender)) {
          sendEvent("MessageCountListener", null);
          return;
        }

        TUIMessageBean beanMessage = ChatMessageParser.parseMessage(msg);
        // In the foreground, the banner is shown and a timer closes it. In the background, a
        // system notification is posted whose ID is the message time cast to int.
        if (app_is_front) {
          // 应用在前台
          notificationTimeHandle();

          notificationDialog.setData(msg.getFaceUrl(), msg.getNickName(), beanMessage.getExtra(), targetSender);
        } else {
          // 应用在后台
          NotificationHelper notificationHelper = new NotificationHelper(mainActivity);
          notificationHelper.sendNotification((int) beanMessage.getMessageTime(), msg.getNickName(), beanMessage.getExtra(), msg);
        }
      }

      if (!TextUtils.equals(chatPage, "1")) {
        if (msg.getCustomElem() == null || (msg.getCustomElem() != null && !ChatMessageParser.isTyping(msg.getCustomElem().getData()))) {
          notifyNotification(msg);
        }
      }
      // 告诉RN获取未读消息
      sendEvent("MessageCountListener", null);
    }

    // When the (1, 5000) counter finishes, it posts handler message 104, which dismisses the IM
    // banner.
    private void notificationTimeHandle() {
      TimeCounter.getTimeCounter(1, 5000).setOnTimeListener(new TimeCounter.OnTimeListener() {

        @Override
        public void onTimesUp() {
          Message msg = new Message();
          msg.what = 104;
          mHandler.sendMessage(msg);
        }

        @Override
        public void onTimeChange(int interval) {

        }
      }).start();
    }

    @Override
    public void onRecvMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {
      super.onRecvMessageReadReceipts(receiptList);
    }

    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
      super.onRecvC2CReadReceipt(receiptList);
    }

  };

  /**
   * onKickedOffline returns early when ShareCookie marks the kick as one to ignore. Otherwise the
   * exit screen opens only for a stored user whose is_device_more is not 1, and only when
   * Config.isdebug is false.
   */
  private final V2TIMSDKListener v2TIMSDKListener = new V2TIMSDKListener() {
    /**
     * 当前用户被踢下线，此时可以 UI 提示用户，并再次调用 V2TIMManager 的 login() 函数重新登录。
     */
    @Override
    public void onKickedOffline() {
      super.onKickedOffline();

      // 掉线由应用主动触发时忽略
      if (ShareCookie.shouldIgnoreIMKickOffline()) {
        return;
      }

      UserBean userBean = ShareCookie.getUserInfo();
      if (userBean != null && userBean.getIs_device_more() != 1 && !Config.isdebug) {
        showExitDialog();
      }
    }

    @Override
    public void onUserSigExpired() {
      super.onUserSigExpired();

    }

    @Override
    public void onConnecting() {
      super.onConnecting();
    }

    @Override
    public void onConnectSuccess() {
      super.onConnectSuccess();
    }
  };

  /**
   * When the server sync finishes, SystemUnReadImMsgHelper records it, and that helper's
   * shouldSuppressRealtimeBanner is consulted for each new message.
   */
  private final V2TIMConversationListener v2TIMConversationListener = new V2TIMConversationListener() {
    @Override
    public void onSyncServerFinish() {
      SystemUnReadImMsgHelper.markConversationSynced();
    }
  };


}
