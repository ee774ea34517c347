package com.zalrafen.zalrafen.modules;
import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import com.alibaba.fastjson2.JSONArray;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.activitys.ActSweepQR;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.model.LocationBean;
import com.zalrafen.zalrafen.model.ThirdBindLoginBean;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.TimeUtil;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.ViewUtil;
import com.zalrafen.zalrafen.views.DialogUtils;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * React Native bridge module that exposes location, permissions, key-value storage, a date-range
 * picker, QR scanning, third-party login and a few system intents to JavaScript.
 */
public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {
    private Callback callback;
    private LocationBean locationBean = null;
    Gson gson = new Gson();
    private SharedPreferencesUtils tools;
    private final ReactApplicationContext mContext;


    /**
     * Not exported to JavaScript. If the GPS provider is off, it only logs and the callback is
     * never invoked. A non-null callback is answered only from the cached USER_LOCATION_INFO
     * value, so on the first call nothing may come back. A null callback gets the fresh fix as an
     * event instead.
     */
    public void getGPSLocation(Callback callback) {
        Context context = getReactApplicationContext();
        LocationManager locationManager = (LocationManager) getReactApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE); // 获取地理位置管理器
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Rejects only when both fine and coarse location are missing; either grant is enough
            // to continue.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("没有权限");
                callback.invoke(false, "无定位权限");
                return;
            }

            //开启gps
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    LogUtils.i("获取到定位 latitude = " + latitude + " longitude = " + longitude);

                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                    try {
                        // At most one address is requested. The lookup can throw IOException or
                        // return an empty list; in both cases the listener stays registered and
                        // tries again on the next fix.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            locationBean = new LocationBean();
                            locationBean.setLatitude(String.valueOf(latitude));
                            locationBean.setLongitude(String.valueOf(longitude));
                            locationBean.setProvince(address.getAdminArea());
                            locationBean.setCity(address.getLocality());
                            locationBean.setArea(address.getSubLocality());
                            locationBean.setLocationDescribe(address.getFeatureName());
                            locationBean.setStreet(address.getThoroughfare());
                            locationBean.setCountryCode(address.getCountryCode());
                            locationBean.setCountry(address.getCountryName());
                            Gson gson = new Gson();
                            String beanStr = gson.toJson(locationBean);
                            tools.putString("USER_LOCATION_INFO", beanStr);
                            // This callback is the method parameter captured by the listener, not
                            // the field. When it is null, the result goes to JavaScript through
                            // the EventName_LocationListener event, with the same JSON as the data
                            // field.
                            if (callback == null) {
                                WritableMap locationMap = new WritableNativeMap();
                                locationMap.putBoolean("status", true);
                                locationMap.putString("data", beanStr);
                                getActivity().sendEvent("EventName_LocationListener", locationMap);
                            }
                            // Unregistering here makes the request one-shot once an address is
                            // found.
                            locationManager.removeUpdates(this);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                    LogUtils.i("onStatusChanged = " + s + " status = " + i);
                }

                @Override
                public void onProviderEnabled(String s) {
                    LogUtils.i("当GPS等提供器可用时调用 = " + s);
                }

                @Override
                public void onProviderDisabled(String s) {
                    LogUtils.i("当GPS等提供器不可用时调用 = " + s);
                }
            });
            // Runs right after registration, before any new fix arrives, so the value returned is
            // from an earlier run.
            String userInfo = tools.getString("USER_LOCATION_INFO");
            if (!TextUtils.isEmpty(userInfo)) {
                if (callback != null) {
                    callback.invoke(true, userInfo);
                }
            }
        } else {
            LogUtils.i("提醒开启定位");
        }
    }

    @ReactMethod
    public void requestCityLocation() {
        requestLocation(null);
    }

    @ReactMethod
    public void getPermission(String permission, Callback callback) {
        // The permission argument is a JSON array string of permission names. Each element is cast
        // to String, so a non-string element throws ClassCastException.
        JSONArray jsonArray = JSONArray.parseArray(permission);
        Object[] permissionArr = jsonArray.toArray();
        String[] permissions = new String[permissionArr.length];
        for (int i = 0; i < permissionArr.length; i++) {
            permissions[i] = (String) permissionArr[i];
        }
        checkPermission(permissions, callback);
    }


    /**
     * Returns null when the lookup throws.
     */
    public MainActivity getActivity() {
        try {
            return ReactManagerUtils.getInstance().getmCurrentActivity();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * In release builds, a configured URL that Config reports as a test URL is replaced. The
     * replacement is written back to Config.PRO_DEFAULT_URL_HYXY, so later reads also see the
     * production URL.
     */
    @ReactMethod
    public void getHyBaseUrl(Callback callback) {
        String baseUrl = "";
        if (Config.isdebug) {
            baseUrl = "http://test-portal.example/" ; // 测试服
        } else {
            baseUrl = Config.PRO_DEFAULT_URL_HYXY;
            boolean testUrl = Config.isTestApiUrl(baseUrl);
            if (testUrl) {
                baseUrl = "https://portal.example";
                Config.PRO_DEFAULT_URL_HYXY = "https://portal.example";
            }
        }

        callback.invoke(baseUrl);
    }

    /**
     * Returns null for a null context or uri, an empty cursor, a missing DATA column, or any query
     * failure. The cursor is closed in finally on every path.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String filePath = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(
                    uri,
                    proj, // Which columns to return
                    null,       // WHERE clause; which rows to return (all rows)
                    null,       // WHERE clause selection arguments (none)
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index < 0) {
                    return null;
                }
                filePath = cursor.getString(column_index);
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 扫一扫
     * 先检查相机权限
     */
    @ReactMethod
    public void toSweepQR() {
        MainActivity mainActivity = getActivity();
        // Without camera permission, an explanation dialog is shown first and the system request
        // runs only after the user taps the confirm button. A denial shows a toast, and cancelling
        // does nothing.
        if (!XXPermissions.isGranted(mainActivity, Manifest.permission.CAMERA)) {
            new DialogUtils().showCommonDialog(mainActivity, "温馨提示", "应用需要使用您的相机权限以便于给您提供扫一扫功能", "立即开启", "下次再说",
                    new DialogCallBack() {
                        @Override
                        public void okCallBack() {
                            XXPermissions.with(mainActivity)
                                    .permission(Permission.CAMERA)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            toSweepQRActivity();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            OnPermissionCallback.super.onDenied(permissions, never);
                                            ToastUtil.showMessage("您已拒绝应用获取相机权限，导致APP无法正常使用扫一扫功能，设置之后方可正常使用");
                                        }
                                    });
                        }

                        @Override
                        public void cancelCallBack() {
                        }
                    });
        } else {
            toSweepQRActivity();
        }
    }

    private void toSweepQRActivity() {
        MainActivity activity = getActivity();
        // The intent is built from the module's stored context and then started through the
        // current activity.
        Intent intent = new Intent(mContext, ActSweepQR.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 存储一个key value 到native
     */
    @ReactMethod
    public void setValueForKey(String key, String value) {
        tools.putString(key, value);
        // Besides being stored, this key switches the environment at once. Only "1" selects debug;
        // any other value, including null, selects release.
        if (TextUtils.equals(key, "HW_APP_IS_DEBUG")) {
            boolean isdebug = TextUtils.equals(value, "1");
            Config.applyDebugEnvironment(isdebug);
        }
    }

    /**
     * 获取一个key
     */
    @ReactMethod
    public void getValueForKey(String key, Callback callback) {
        callback.invoke(tools.getString(key));
    }


    /**
     * 带颜色的日期选择
     */
    @ReactMethod
    public void chooseDaysWithThemeColor(String color, Callback callback) {
        showFilterDate(color, null, null, callback);
    }

    //选择日期 默认
    @ReactMethod
    public void chooseDays(String color, String minDate, String maxDate, Callback callback) {
        showFilterDate(color, minDate, maxDate, callback);
    }

    String timeFormatEnd;
    String timeFormatStart;

    /**
     * minDate and maxDate are epoch milliseconds as strings. Empty or "0" falls back to 1970-01-01
     * for the minimum and today for the maximum. A non-numeric value throws NumberFormatException.
     */
    private void showFilterDate(String color, String minDate, String maxDate, Callback callback) {
        Dialog mDateDialog = new Dialog(getActivity());
        // The selection fields are shared by every dialog, so they are cleared here. Otherwise a
        // previous dialog's range could be returned.
        timeFormatStart = "";
        timeFormatEnd = "";
        View view = View.inflate(getActivity(), R.layout.dialog_date_view, null);
        final CalendarView mCalendarView = view.findViewById(R.id.calendarView);
        mCalendarView.scrollToCurrent();
        int maxYear = mCalendarView.getCurYear();
        int maxMonth = mCalendarView.getCurMonth();
        int maxDay = mCalendarView.getCurDay();
        int minYear = 1970;
        int minMonth = 1;
        int minDay = 1;
        if (!TextUtils.isEmpty(minDate) && !TextUtils.equals(minDate, "0")) {
            final Date date = new Date(Long.parseLong(minDate));
            // Date counts years from 1900 and months from 0, in the device time zone. For example,
            // getYear() 124 and getMonth() 2 become year 2024, month 3.
            minYear = date.getYear() + 1900;
            minMonth = date.getMonth() + 1;
            minDay = date.getDate();
        }
        if (!TextUtils.isEmpty(maxDate) && !TextUtils.equals(maxDate, "0")) {
            final Date date = new Date(Long.parseLong(maxDate));
            maxYear = date.getYear() + 1900;
            maxMonth = date.getMonth() + 1;
            maxDay = date.getDate();
        }
        mCalendarView.setRange(minYear, minMonth, minDay,
                maxYear, maxMonth, maxDay);

        // Color.parseColor throws IllegalArgumentException for an unrecognized string, such as one
        // without a leading '#'.
        if (!TextUtils.isEmpty(color)) {
            view.findViewById(R.id.dialog_title).setBackgroundColor(Color.parseColor(color));
        } else {
            view.findViewById(R.id.dialog_title).setBackgroundColor(Color.parseColor("#d73435"));
        }
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Confirm needs both ends of the range. Picking a new start clears the end, so
                    // a half-finished range is never returned.
                    if (TextUtils.isEmpty(timeFormatStart) || TextUtils.isEmpty(timeFormatEnd)) {
                        ToastUtil.showMessage("请选择时间后重试");
                        return;
                    }
                    // The result's shape depends on color. An empty color gives two string
                    // arguments, start and end. Any other color gives one map with "start" and
                    // "end" keys.
                    if (TextUtils.isEmpty(color)) {
                        callback.invoke(timeFormatStart, timeFormatEnd);
                    } else {
                        final WritableMap data = new WritableNativeMap();
                        data.putString("start", timeFormatStart);
                        data.putString("end", timeFormatEnd);
                        callback.invoke(data);
                    }

                }
                mDateDialog.dismiss();
            }
        });
        TextView startTimeView = view.findViewById(R.id.start_time);
        TextView endTimeView = view.findViewById(R.id.end_time);
        TextView timeMonthView = view.findViewById(R.id.time_month);
        if (!TextUtils.isEmpty(color)) {
            mCalendarView.setSelectedColor(Color.parseColor(color), Color.parseColor("#FFFFFF"), Color.parseColor(color));
            mCalendarView.setThemeColor(Color.parseColor(color), Color.parseColor("#FFFFFF"));
            mCalendarView.setTextColor(Color.parseColor(color), Color.parseColor("#000000"), Color.parseColor("#c1c1c1"), Color.parseColor("#000000"), Color.parseColor("#000000"));
        }
        timeMonthView.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                timeMonthView.setText(year + "年" + month + "月");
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
                // Calendar.MONTH is 0-based, hence the +1. Only month numbers are compared, not
                // years.
                if (mCalendarView.getCurMonth() <= Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    mCalendarView.scrollToNext();
                }
            }
        });

        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateDialog.dismiss();
            }
        });
        mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {

            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {
                ToastUtil.showMessage(calendar.toString() + (isOutOfMinRange ? "小于最小选择范围" : "超过最大选择范围"));
            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
                // The range listener reports the first tap with isEnd false and the second with
                // isEnd true.
                if (!isEnd) {
                    //开始
                    timeFormatStart = (calendar.getYear() + "-" + TimeUtil.parseMonthAndDay(calendar.getMonth()) + "-" + TimeUtil.parseMonthAndDay(calendar.getDay()));
                    startTimeView.setText("开始时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                    timeFormatEnd = ("");
                    endTimeView.setText("结束时间：");
                } else {
                    timeFormatEnd = (calendar.getYear() + "-" + TimeUtil.parseMonthAndDay(calendar.getMonth()) + "-" + TimeUtil.parseMonthAndDay(calendar.getDay()));
                    endTimeView.setText("结束时间：" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                }
            }
        });


        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder
                .setWindowAnimation(R.style.dialog_anim_style)
                .setDialogWidth((int) (ViewUtil.getScreenWidth(getActivity()) * 0.8))
                .setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLayoutView(view)
                .setGravity(Gravity.CENTER);

        ViewUtil.showCustomDialog(mDateDialog, builder);
    }

    @ReactMethod
    public void getAxis(Callback callback) {
        WritableMap data = new WritableNativeMap();
        float bd_lng = tools.getFloat("BD_LNG");
        float bd_lat = tools.getFloat("BD_LAT");
        // -1 marks a coordinate that was never stored, and it is reported as "0". Both values go
        // back as strings.
        data.putString("x_axis", bd_lng == -1 ? "0" : String.valueOf(tools.getFloat("BD_LNG")));
        data.putString("y_axis", bd_lat == -1 ? "0" : String.valueOf(tools.getFloat("BD_LAT")));
        callback.invoke(data);
    }

    private final AtomicBoolean thirdLoginOnce = new AtomicBoolean(false);
    private String third_type = "";

    @ReactMethod
    public void thirdLogin(String third_type, com.facebook.react.bridge.Callback callback) {
        // The callback and type are kept in fields for the authorization listener, and
        // thirdLoginOnce is reset for this attempt.
        this.callback = callback;
        thirdLoginOnce.set(false);
        this.third_type = third_type;
        Platform platform = null;
        // "1" is QQ, "2" is WeChat and "3" is Sina Weibo. Any other value leaves platform null and
        // returns without invoking the callback.
        switch (third_type) {
            case "1":
                platform = ShareSDK.getPlatform("QQ");
                break;
            case "2":
                platform = ShareSDK.getPlatform("Wechat");
                // If the WeChat client check fails, only a toast is shown and the callback is not
                // invoked.
                if (!platform.isClientValid()) {
                    ToastUtil.showMessage("请检查微信客户端是否正常使用");
                    return;
                }
                break;
            case "3":
                platform = ShareSDK.getPlatform("SinaWeibo");
                break;
        }
        if (platform == null) {
            return;
        }
        platform.setPlatformActionListener(mListener);
        platform.authorize();
    }

    @ReactMethod
    public void callSMS(String number, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", content);
        getActivity().startActivity(intent);
    }

    /**
     * 去公众号
     */
    @ReactMethod
    public void toHwWxOfficialAccount() {
        UserBean userBean = ShareCookie.getUserInfo();
        if (userBean == null) {
            return;
        }
        // The member id is passed to the mini program as a query parameter of its start page.
        CommonAction.toWeChatMiniProgram(getActivity(), "MINI_PROGRAM_ORIGINAL_ID", "/pages/index/code?member_id=" + userBean.getMember_id());
    }

    @ReactMethod
    public void loginSuccess(String third_type, String type, String userStr, Callback callback) {
        gson = new Gson();
        // Gson returns null for empty input. Success needs the bean, its member_info and a
        // non-empty token. The token is copied into both the user and ShareCookie before the user
        // is saved.
        ThirdBindLoginBean bean = gson.fromJson(userStr, ThirdBindLoginBean.class);
        UserBean userBean = bean != null ? bean.getMember_info() : null;
        if (userBean != null && bean != null && !TextUtils.isEmpty(bean.getToken())) {
            userBean.setToken(bean.getToken());
            userBean.setImei(SystemInfomationUtils.getIMEI());
            ShareCookie.setToken(bean.getToken());
            ShareCookie.saveUserInfo(userBean);
            CommonAction.loginEvent(true);
             callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void toPushWeb() {
        CommonAction.toWeb(getActivity(), "手机消息通知设置", "https://api.example/wap/index.php?c=spec&a=notify&equipment=" + SystemInfomationUtils.getDeviceBrand() + "&mobiletype=" + SystemInfomationUtils.getSystemModel());
    }

    @ReactMethod
    public void getAndroidSHState(Callback callback) {
        float android_sh_state = new SharedPreferencesUtils().getFloat("APP_AUDIT");
        // 1 and -1 both answer true, and -1 is the value for a key that was never stored. Any
        // other stored value answers false.
        if (android_sh_state == 1 || android_sh_state == -1) {
            callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void toAndroidExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getActivity().getPackageName());
    }

    @ReactMethod
    public void uploadLocalImages(ReadableArray imageArr, Callback callback) {
        for (int i = 0; i < imageArr.size(); i++) {
            imageArr.getMap(i);
        }
    }

}
