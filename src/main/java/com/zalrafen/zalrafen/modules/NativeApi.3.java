package com.zalrafen.zalrafen.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.db.CityDBHelper;
import com.zalrafen.zalrafen.interfaces.ActivityResultCallBack;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.interfaces.PermissionListener;
import com.zalrafen.zalrafen.model.Area;
import com.zalrafen.zalrafen.model.AuthModel;
import com.zalrafen.zalrafen.model.City;
import com.zalrafen.zalrafen.model.PointBean;
import com.zalrafen.zalrafen.model.Province;
import com.zalrafen.zalrafen.model.SplashEntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.ArraysUtils;
import com.zalrafen.zalrafen.utils.BitmapUtil;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.FaceImageUtils;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.QRCodeUtil;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.DialogUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {

    Gson gson = new Gson();
    private SharedPreferencesUtils tools;
    private final ReactApplicationContext mContext;

    private CityDBHelper mMCityDBHelper;

    @ReactMethod
    @Deprecated
    public void chatByOrder(final String phone, String order_title, String type, String order_id) {
        CommonAction.toChat(mContext, phone, order_title, type, order_id);
    }



    @ReactMethod
    public void chatWithData(String userId, String targetUserId, String orderId, String data) {
        // Null or empty data selects the overload that opens the chat without extra data.
        if (TextUtils.isEmpty(data)){
            CommonAction.toChat(mContext, userId, targetUserId, orderId);
        }
        else {
            CommonAction.toChat(mContext, userId, targetUserId, orderId, data);
        }
    }

    /**
     * 计算距离
     *
     * @param params   参数中包含 x_axis 经度 y_axis 纬度
     * @param callback
     */
    @ReactMethod
    public void getOrderDistance(ReadableMap params, Callback callback) {
        // args is a map copy of params. The store keys are null-checked before toString, because
        // absent keys come back as null. x_axis and y_axis must be present; only empty values are
        // handled below.
        HashMap<String, Object> args = params.toHashMap();
        //1 检查参数合法性
        if (TextUtils.isEmpty(params.toHashMap().get("x_axis").toString()) ||
                TextUtils.isEmpty(params.toHashMap().get("y_axis").toString())) {
            // Distance "0" with time -1 marks "no distance could be worked out". The route search
            // failures use the same pair. Config failures in calculateDistance answer time 0
            // instead.
            WritableMap map = new WritableNativeMap();
            map.putString("distance", "0");
            map.putInt("time", -1);
            callback.invoke(map);
            return;
        }

        //2 门店坐标缺失时默认用个人中心的位置
        String x = params.toHashMap().get("x_axis").toString();
        String y = params.toHashMap().get("y_axis").toString();

        // PointBean takes latitude first, then longitude, so y_axis (latitude) goes first and
        // x_axis (longitude) second.
        PointBean myPoint = new PointBean(Double.parseDouble(y), Double.parseDouble(x));
        PointBean calPoint;

        String calX;
        String calY;
        // Store coordinates take precedence. Without both of them, the location from the user's
        // profile is used.
        if (args.get("store_x_axis") != null
                && args.get("store_y_axis") != null
                && !TextUtils.isEmpty(args.get("store_x_axis").toString())
                && !TextUtils.isEmpty(args.get("store_y_axis").toString())
        ) {
            calX = args.get("store_x_axis").toString();
            calY = args.get("store_y_axis").toString();
        } else {
            UserBean userBean = ShareCookie.getUserInfo();
            // No logged-in user or no saved profile location answers "0"/-1, the same as missing
            // input.
            if (userBean == null || TextUtils.isEmpty(userBean.getX_axis()) ||
                    TextUtils.isEmpty(userBean.getY_axis())) {
                WritableMap map = new WritableNativeMap();
                map.putString("distance", "0");
                map.putInt("time", -1);
                callback.invoke(map);
                return;
            }
            calX = userBean.getX_axis();
            calY = userBean.getY_axis();
        }
        // Same latitude-then-longitude order as myPoint; the store or profile y value comes first.
        calPoint = new PointBean(Double.parseDouble(calY), Double.parseDouble(calX));
        calculateDistance(myPoint, calPoint, callback);
    }


    @ReactMethod
    public void routerPlanSearch(ReadableArray args, Callback callback) {
        // Index 0 is the start and index 1 the destination. Each holds latitude and longitude as
        // strings, which are parsed to double.
        ReadableMap myPointMap = args.getMap(0);
        ReadableMap calPointMap = args.getMap(1);

        double my_lat = Double.parseDouble(myPointMap.getString("latitude"));
        double my_lon = Double.parseDouble(myPointMap.getString("longitude"));
        double cal_lat = Double.parseDouble(calPointMap.getString("latitude"));
        double cal_lon = Double.parseDouble(calPointMap.getString("longitude"));

        PointBean myPoint = new PointBean(my_lat, my_lon);
        PointBean calPoint = new PointBean(cal_lat, cal_lon);
        calculateDistance(myPoint, calPoint, callback);
    }

    /**
     * The bike route search runs only when the stored "app_config_all" JSON is present and its
     * data is non-null. Empty config or a parse failure answers distance "0" with time 0.
     */
    private void calculateDistance(PointBean myPoint, PointBean calPoint, Callback callback) {
        try {
            String configStr = tools.getString("app_config_all");
            if (TextUtils.isEmpty(configStr)) {
                WritableMap map = new WritableNativeMap();
                map.putString("distance", String.valueOf(0));
                map.putInt("time", 0);
                callback.invoke(map);
                return;
            }

            SplashEntity configBean = gson.fromJson(configStr, SplashEntity.class);
            if (configBean.getData() != null) {
                calculateDistanceByBMap(myPoint, calPoint, callback);
            }
        } catch (Exception e) {
            WritableMap map = new WritableNativeMap();
            map.putString("distance", String.valueOf(0));
            map.putInt("time", 0);
            callback.invoke(map);
        }
    }

    /**
     * 采用经纬度的方式计算直线距离
     *
     * @param myPoint
     * @param calPoint
     */
    private void calculateDistanceByLatLng(PointBean myPoint, PointBean calPoint, Callback callback) {
        double distance = calculateDistance(myPoint.getLatitude(), myPoint.getLongitude(), calPoint.getLatitude(), calPoint.getLongitude());
        WritableMap map = new WritableNativeMap();
        map.putString("distance", String.valueOf(distance));
        // The distance here is in kilometres, and dividing by 60 truncates. Example: 125.4 km
        // gives a time of 2.
        map.putInt("time", (int) (distance / 60.0));
        callback.invoke(map);
    }

    /**
     * Haversine great-circle distance on a sphere of mean radius 6371 km; the result is in
     * kilometres. Example: (0, 0) to (1, 0) gives c = 0.017453 rad, so about 111.19 km.
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLng1 = Math.toRadians(lng1);
        double radLat2 = Math.toRadians(lat2);
        double radLng2 = Math.toRadians(lng2);
        double dLat = (radLat2 - radLat1) / 2;
        double dLng = (radLng2 - radLng1) / 2;
        double a = Math.sin(dLat) * Math.sin(dLat)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng) * Math.sin(dLng);
        // The atan2 form gives the same value as 2 * asin(sqrt(a)) and keeps c between 0 and π.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // 地球平均半径，单位：km
        double r = 6371;
        return c * r;   // 这里是以km为单位
    }

    /**
     * 采用百度地图骑行路线规划计算距离和时间
     *
     * @param myPoint
     * @param calPoint
     */
    private static void calculateDistanceByBMap(final PointBean myPoint, final PointBean calPoint, final Callback callback) {
        // One map is shared by all listener paths. Each path fills it, invokes the callback once,
        // then returns.
        final WritableMap map = new WritableNativeMap();
        PlanNode stNode = PlanNode.withLocation(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(calPoint.getLatitude(), calPoint.getLongitude()));

        // 实例化路线规划检索类
        RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
        // The listener is attached before bikingSearch is issued, so the result is delivered to
        // it.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
                //获取骑行线路规划结果
                if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    LogUtils.i("起终点或途经点地址有岐义,通过 result.getSuggestAddrInfo()接口获取建议查询信息");
                    map.putString("distance", "0");
                    map.putInt("time", -1);
                    callback.invoke(map);
                    return;
                }
                // 无结果或 RESULT_NOT_FOUND
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    map.putString("distance", "0");
                    map.putInt("time", -1);
                    callback.invoke(map);
                    LogUtils.i("抱歉，未找到结果");
                    return;
                }
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The first route line is taken as the answer. An empty list answers "0"/-1.
                    if (!result.getRouteLines().isEmpty()) {
                        DecimalFormat df = new DecimalFormat(".0");
                        // getDistance() is divided by 1000 and printed with one decimal. Example:
                        // 2345 gives "2.3". Pattern ".0" has no required integer digit, so 0.5
                        // gives ".5" with no leading zero.
                        map.putString("distance", df.format(((BikingRouteLine) result.getRouteLines().get(0)).getDistance() / 1000.0));
                        map.putInt("time", ((BikingRouteLine) result.getRouteLines().get(0)).getDuration());
                        callback.invoke(map);
                    } else {
                        LogUtils.i("没有推荐路线" + result.getRouteLines().size());
                        map.putString("distance", "0");
                        map.putInt("time", -1);
                        callback.invoke(map);
                    }
                }
            }
        });
        mSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode).ridingType(1));
    }

    @ReactMethod
    public void livingBody(final Callback callback) {
        if (ReactManagerUtils.getInstance().getHandler() != null) {
            // Code 101 is sent with no obj here. livingBodyAndIdCard sends the same code carrying
            // an AuthModel.
            Message message = new Message();
            message.what = 101;
            ReactManagerUtils.getInstance().getHandler().sendMessage(message);
        }
        MainActivity mainActivity = ReactManagerUtils.getInstance().getmCurrentActivity();
        mainActivity.setActivityResultCallBack(new ActivityResultCallBack() {

            @Override
            public void callBack(MainActivity mContext, int requestCode, int resultCode, Intent data) {
                // Only request code 99 is acted on.
                if (requestCode == 99) {
                    if (resultCode == Activity.RESULT_OK) {
                        Map images = FaceImageUtils.getMap();
                        String image = "";
                        if (FaceImageUtils.isEmpty(images)) {
                            image = (String) images.get("bestImage0");
                            // Images whose base64 size is over 200 * 1024 = 204800 are passed
                            // through base64ToSize with a target of 200 before being sent.
                            if (BitmapUtil.base64file_size(image) > 200 * 1024) {
                                image = BitmapUtil.base64ToSize(image, 200);
                            }
                            if (callback != null)
                                callback.invoke(true, image);
                        }
                    } else {
                        // Failure answers false with an empty string. livingBodyAndIdCard answers
                        // false with a map holding the result code instead.
                        if (callback != null)
                            callback.invoke(false, "");
                    }

                }
            }
        });

    }



    @ReactMethod
    public void livingBodyAndIdCard(String name, String idNo, Callback callback) {
        if (ReactManagerUtils.getInstance().getHandler() != null) {
            AuthModel authModel = new AuthModel();
            authModel.setName(name);
            authModel.setId(idNo);
            Message message = new Message();
            message.what = 101;
            // The name and ID number ride along in message.obj for the handler to use.
            message.obj = authModel;
            ReactManagerUtils.getInstance().getHandler().sendMessage(message);
        }
        ReactManagerUtils.getInstance().getmCurrentActivity().setActivityResultCallBack(new ActivityResultCallBack() {

            @Override
            public void callBack(MainActivity mContext, int requestCode, int resultCode, Intent data) {
                if (requestCode == 99) {
                    if (resultCode == Activity.RESULT_OK) {
                        Map images = FaceImageUtils.getMap();
                        String image = "";
                        if (FaceImageUtils.isEmpty(images)) {
                            image = (String) images.get("bestImage0");
                            if (BitmapUtil.base64file_size(image) > 200 * 1024) {
                                image = BitmapUtil.base64ToSize(image, 200);
                            }

                            if (callback != null)
                                callback.invoke(true, image);
                        }
                    } else {
                        if (callback != null) {
                            // error_code carries the raw resultCode of the face-capture activity.
                            WritableMap map = new WritableNativeMap();
                            map.putInt("error_code", resultCode);
                            callback.invoke(false, map);
                        }
                    }
                }
            }
        });
    }


    @ReactMethod
    public void createQRCode(String content, final Callback callback) {
        // QR generation and base64 encoding run off the UI thread. onPostExecute invokes the
        // callback on the main thread.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                String content = strings[0];
                // Creates a 300-pixel QR code for content; the boolean flag is passed to
                // QRCodeUtil as given.
                Bitmap bitmap = QRCodeUtil.createQRCode(content, 300, true);
                return BitmapUtil.bitmapToBase64(bitmap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.invoke(s);
            }
        }.execute(content);
    }

    @ReactMethod
    public void getIMMessageCount(final Callback callback) {
        // The unread count is asked for only while logged in. Not logged in, or an error, answers
        // "0". The count is always sent as a string.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    callback.invoke(String.valueOf(aLong));
                }

                @Override
                public void onError(int i, String s) {
                    callback.invoke(String.valueOf(0));
                }
            });
        } else {
            callback.invoke(String.valueOf(0));
        }
    }

    @ReactMethod
    public void audioPlayWithName(String audioName) {
        MainApplication.getInstance().speackPushVoice(audioName);
    }

    @ReactMethod
    public void getProvinceList(final Callback callback) {
        WritableArray array = new WritableNativeArray();
        try {
            // Every province is listed with isSelect "0" and level "1", for the JavaScript side.
            List<Province> provinces = mMCityDBHelper.getProvinceDao().queryForAll();
            if (!ArraysUtils.isEmpty(provinces)) {
                for (Province province : provinces) {
                    WritableMap map = new WritableNativeMap();
                    map.putString("name", province.getProvince());
                    map.putString("areaId", province.getProvinceID());
                    map.putString("isSelect", "0");
                    map.putString("level", "1");
                    array.pushMap(map);
                }
            }
            // No provinces gives an empty array; a database error also gives an empty array.
            callback.invoke(array);
        } catch (SQLException e) {
            e.printStackTrace();
            callback.invoke(new WritableNativeArray());
        }
    }

    @ReactMethod
    public void areaNameFromId(String areaId, String levelStr, final Callback callback) {
        Activity activity = getActivity();
        // Without an attached activity this returns without invoking the callback.
        if (activity == null) return;
        try {
            String result = "";
            int level = -1;
            // levelStr "1", "2" and "3" map to province, city and area. Any other value leaves
            // level at -1 and answers "".
            switch (levelStr) {
                case "1":
                    level = 0;
                    break;
                case "2":
                    level = 1;
                    break;
                case "3":
                    level = 2;
                    break;
            }

            switch (level) {
                case 0:
                    Province province = mMCityDBHelper.getProvince(areaId);
                    if (province != null) {
                        result = province.getProvince();
                    }
                    break;
                case 1:
                    City city = mMCityDBHelper.getCity(areaId);
                    if (city != null) {
                        result = city.getCityName();
                    }
                    break;
                case 2:
                    Area area = mMCityDBHelper.getArea(areaId);
                    if (area != null) {
                        result = area.getArea();
                    }
                    break;
            }
            callback.invoke(result);
        } catch (Exception e) {
            callback.invoke("");
        }
    }

    @ReactMethod
    public void childListFromFaterId(String fid, String levelStr, final Callback callback) {
        WritableArray array = new WritableNativeArray();
        try {
            int level = -1;
            // Only "1" (cities of a province) and "2" (areas of a city) list children. Any other
            // level answers an empty array.
            switch (levelStr) {
                case "1":
                    level = 0;
                    break;
                case "2":
                    level = 1;
                    break;
            }
            switch (level) {
                case 0:
                    // Children are matched on the "father" column equal to fid.
                    List<City> cities = mMCityDBHelper.getCityDao().queryForEq("father", fid);
                    if (!ArraysUtils.isEmpty(cities)) {
                        array = new WritableNativeArray();
                        for (City city : cities) {
                            WritableMap map = new WritableNativeMap();
                            map.putString("area", city.getCityName());
                            map.putString("areaID", city.getCityID());
                            array.pushMap(map);
                        }
                    } else {
                        array = new WritableNativeArray();
                    }
                    break;
                case 1:
                    List<Area> areas = mMCityDBHelper.getAreaDao().queryForEq("father", fid);
                    if (!ArraysUtils.isEmpty(areas)) {
                        array = new WritableNativeArray();
                        for (Area area : areas) {
                            WritableMap map = new WritableNativeMap();
                            map.putString("area", area.getArea());
                            map.putString("areaID", area.getAreaID());
                            array.pushMap(map);
                        }
                    } else {
                        array = new WritableNativeArray();
                    }
                    break;
            }
            callback.invoke(array);
        } catch (SQLException e) {
            e.printStackTrace();
            callback.invoke(new WritableNativeArray());
        }
    }


    @ReactMethod
    public void areaIdFromName(String areaName, String levelStr, final Callback callback) {
        try {
            String result = "";
            int level = -1;
            // Same level mapping as areaNameFromId, looking up by name and answering the ID. No
            // match or an unknown level answers "".
            switch (levelStr) {
                case "1":
                    level = 0;
                    break;
                case "2":
                    level = 1;
                    break;
                case "3":
                    level = 2;
                    break;
            }
            switch (level) {
                case 0:
                    Province province = mMCityDBHelper.getProvinceByName(areaName);
                    if (province != null) {
                        result = province.getProvinceID();
                    }
                    break;
                case 1:
                    City city = mMCityDBHelper.getCityByName(areaName);
                    if (city != null) {
                        result = city.getCityID();
                    }
                    break;
                case 2:
                    Area area = mMCityDBHelper.getAreaByName(areaName);
                    if (area != null) {
                        result = area.getAreaID();
                    }
                    break;
            }
            callback.invoke(result);
        } catch (Exception e) {
            callback.invoke("");
        }
    }

    @ReactMethod
    public void getNativeAddressBook(final Callback callback) {
        // A React Native Callback may be invoked only once. Every result path below goes through
        // invokeOnce with this shared flag.
        final AtomicBoolean hasInvoke = new AtomicBoolean(false);
        final MainActivity context = getActivity();
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showCommonDialog(context, "温馨提示", "应用需要使用您手机通讯录权限以便于给您提供快速选中收货人信息的服务", "立即开启", "下次再说", new DialogCallBack() {
            @Override
            public void okCallBack() {
                context.requestRuntimePermission(new String[]{Manifest.permission.READ_CONTACTS}
                        , new PermissionListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                                // Request code 777 must match the check in the result callback
                                // below. Results with other codes or a non-OK result are ignored.
                                context.startActivityForResult(intent, 777);
                                context.setActivityResultCallBack(new ActivityResultCallBack() {
                                    @Override
                                    public void callBack(MainActivity mContext, int requestCode, int resultCode, Intent data) {
                                        if (resultCode == Activity.RESULT_OK && requestCode == 777) {
                                            String name = null;
                                            String phone = null;

                                            try {
                                                if (data != null) {
                                                    // 获取所选联系人的 Uri
                                                    Uri uri = data.getData();
                                                    String[] projects = {ContactsContract.Contacts._ID,
                                                            ContactsContract.Contacts.DISPLAY_NAME};
                                                    Cursor cursor = context.getContentResolver()
                                                            .query(uri, projects, null, null, null);

                                                    // Each row overwrites name and phone, so the values
                                                    // sent back are the last number of the last contact
                                                    // row.
                                                    if (cursor != null && cursor.moveToFirst()) {
                                                        do {
                                                            // 获取循环列表中的联系人id
                                                            Long id = cursor.getLong(0);
                                                            // 取得联系人的名字
                                                            name = cursor.getString(1);

                                                            String[] projectPhone = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                                                            Cursor phoneCursor = context.getContentResolver().query(
                                                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                                    projectPhone,
                                                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                                                                    null,
                                                                    null);
                                                            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                                                do {
                                                                    phone = phoneCursor.getString(0);
                                                                } while (phoneCursor.moveToNext());
                                                            }
                                                        } while (cursor.moveToNext());
                                                    }

                                                    if (phone != null){
                                                        // Dashes become spaces, then all spaces are dropped.
                                                        // Example: "138-1234 5678" becomes "13812345678".
                                                        phone = phone.replace("-", " ").replace(" ", "");
                                                    }
                                                    invokeOnce(hasInvoke, callback, name, phone);
                                                }else {
                                                    // With no returned data the callback gets one
                                                    // argument, a message, not the name and phone pair.
                                                    invokeOnce(hasInvoke, callback, "未选择联系人");
                                                }
                                            } catch (Exception e) {
                                                // Any failure while reading the contact answers an
                                                // empty name and an empty phone.
                                                invokeOnce(hasInvoke, callback, "", "");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                // On denial only a toast is shown; the callback is not invoked.
                                ToastUtil.showMessage("拒绝获取通讯录权限，开启权限后重试");
                            }
                        });
            }

            @Override
            public void cancelCallBack() {

            }
        });

    }

}
