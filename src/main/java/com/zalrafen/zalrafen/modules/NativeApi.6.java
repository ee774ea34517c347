package com.zalrafen.zalrafen.modules;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.location.PoiRegion;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.model.LocationBean;
import com.zalrafen.zalrafen.services.LocService;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * React Native module. Each getBaiDuLocation call builds its own LocService and listener, so
 * concurrent calls do not share state except the locationBean field and the stored preference.
 */
public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {

    private LocationBean locationBean= null;
    private SharedPreferencesUtils tools;

    /**
     * 得到百度地图定位位置
     */
    public void getBaiDuLocation(final Callback callback) {
        // Gate on the stored consent flag. Without it, the call answers at once and never creates
        // a LocService or touches the location SDK.
        boolean isAllow = tools.getBoolean("ISALLOWPERMSION");
        if (!isAllow) {
            if (callback != null) {
                try {
                    callback.invoke(false, "请先同意用户协议与隐私政策");
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        // Both onReceiveLocation and onLocDiagnosticMessage can try to answer. compareAndSet on
        // this flag lets only the first one invoke the callback, because a React Native Callback
        // may be invoked only once.
        final AtomicBoolean callbackInvoked = new AtomicBoolean(false);
        // 创建定位服务
        final LocService locService = new LocService(getReactApplicationContext());
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 若已经触发过百度回调则忽略后续回调，避免重复结果
                if (callbackInvoked.get()) {
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }
                // 1) 防止 SDK 返回 null
                if (location == null) {
                    if (callbackInvoked.compareAndSet(false, true)) {
                        if (callback != null) {
                            try {
                                callback.invoke(false, "定位失败: 获取到的 BDLocation 为空");
                            } catch (Throwable ignored) {}
                        }
                    }
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }

                // 2) 服务端网络定位失败
                if (location.getLocType() == 167) {
                    if (callbackInvoked.compareAndSet(false, true)) {
                        if (callback != null) {
                            try {
                                callback.invoke(false, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                            } catch (Throwable ignored) {}
                        }
                    }
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }

                // 构造详细描述
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ").append(location.getTime());
                sb.append("\nsysTime : ").append(SystemClock.elapsedRealtime());
                sb.append("\nlocType : ").append(location.getLocType());
                sb.append("\nlocType description : ").append(location.getLocTypeDescription());
                sb.append("\nlatitude : ").append(location.getLatitude());
                sb.append("\nlongtitude : ").append(location.getLongitude());
                sb.append("\nradius : ").append(location.getRadius());
                sb.append("\nCountryCode : ").append(location.getCountryCode());
                sb.append("\nProvince : ").append(location.getProvince());
                sb.append("\nCountry : ").append(location.getCountry());
                sb.append("\ncitycode : ").append(location.getCityCode());
                sb.append("\ncity : ").append(location.getCity());
                sb.append("\nDistrict : ").append(location.getDistrict());
                sb.append("\nTown : ").append(location.getTown());
                sb.append("\nStreet : ").append(location.getStreet());
                sb.append("\naddr : ").append(location.getAddrStr());
                sb.append("\nStreetNumber : ").append(location.getStreetNumber());
                sb.append("\nUserIndoorState: ").append(location.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ").append(location.getDirection());
                sb.append("\nlocationdescribe: ").append(location.getLocationDescribe());
                sb.append("\nPoi: ");
                // A non-null province is treated as a usable address. This branch always returns,
                // so the POI text, permission text and locType switch below only run when the
                // province is null.
                if (location.getProvince() != null) {
                    try {
                        locationBean=new LocationBean();
                        locationBean.setProvince(location.getProvince());
                        locationBean.setLocationDescribe(location.getLocationDescribe());
                        locationBean.setStreet(location.getStreet());
                        //        这里id有问题
                        locationBean.setCountryCode(location.getCityCode());
                        locationBean.setCityCode(location.getCityCode());
                        locationBean.setCity(location.getCity());
                        locationBean.setDistrict(location.getDistrict());
                        locationBean.setStreetNumber(location.getStreetNumber());
                        locationBean.setCountry(location.getCountry());
                        locationBean.setAdCode(location.getAdCode());
                        locationBean.setArea(location.getDistrict());
                        locationBean.setLatitude(String.valueOf(location.getLatitude()));
                        locationBean.setLongitude(String.valueOf(location.getLongitude()));
                        // JSON 化后一次性通知
                        String locationBeanJson = new Gson().toJson(locationBean);
                        // The JSON is persisted before the flag is checked. A late result that
                        // loses the race still updates the stored location.
                        tools.putString("USER_LOCATION_INFO", locationBeanJson);

                        if (callbackInvoked.compareAndSet(false, true)) {
                            // With no callback the result goes out as an
                            // "EventName_LocationListener" event with status and data keys. Only
                            // this branch reports a null-callback result; all other paths skip
                            // notification when callback is null.
                            if (callback == null) {
                                WritableMap paramsMap = new WritableNativeMap();/*这里的是可写的NativeMap 里面放接收到的各种定位信息*/
                                paramsMap.putBoolean("status", true);
                                paramsMap.putString("data", locationBeanJson);
                                getActivity().sendEvent("EventName_LocationListener", paramsMap);
                            } else {
                                try {
                                    callback.invoke(true, locationBeanJson);
                                } catch (Throwable ignored) {}
                            }
                            // This stop is not wrapped in its own try. If it throws, the catch
                            // below finds the flag already set, so no second answer is sent; it
                            // only calls stop again.
                            locService.stop();
                            return;
                        }
                    } catch (Exception ex) {
                        // Any failure while filling the bean, serialising or storing is reported
                        // here, but only if nothing has answered yet.
                        if (callbackInvoked.compareAndSet(false, true)) {
                            if (callback != null) {
                                try {
                                    callback.invoke(false, "定位数据处理异常: " + ex.getMessage());
                                } catch (Throwable ignored) {}
                            }
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {}
                        return;
                    }
                    // Reached only when another path already answered, so this result is dropped
                    // after its JSON has been stored.
                    try {
                        locService.stop();
                    } catch (Exception ignore) {}
                    return;
                }
                //处理poi 点
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = (Poi) location.getPoiList().get(i);
                        sb.append("poiName:").append(poi.getName()).append(", ");
                        sb.append("poiTag:").append(poi.getTags()).append("\n");
                    }
                }
                //处理 poi region
                if (location.getPoiRegion() != null) {
                    sb.append("PoiRegion: ");
                    PoiRegion poiRegion = location.getPoiRegion();
                    sb.append("DerectionDesc:").append(poiRegion.getDerectionDesc()).append("; ");
                    sb.append("Name:").append(poiRegion.getName()).append("; ");
                    sb.append("Tags:").append(poiRegion.getTags()).append("; ");
                    sb.append("\nSDK版本: ");
                }
                sb.append(locService.getSDKVersion());
                // Appends the result of checkPermission below: 1 when granted or when the check
                // itself threw, 0 otherwise.
                int permission = checkPermission(getReactApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
                sb.append("\npermsission: ").append(permission);

                // The flag is claimed before the switch. Every case below then reports without
                // checking it again, and a result that loses the race only stops the service.
                if (!callbackInvoked.compareAndSet(false, true)) {
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                    return;
                }
                //获取定位类型
                int loctionType = location.getLocType();
                // Every case reports false with the collected text and stops the service. Only the
                // province branch above reports true.
                switch (loctionType) {
                    case 61://GPS定位结果，GPS定位成功会返回此定位结果
                        sb.append("\nspeed : ").append(location.getSpeed());
                        sb.append("\nsatellite : ").append(location.getSatelliteNumber());
                        sb.append("\nheight : ").append(location.getAltitude());
                        sb.append("\ngps status : ").append(location.getGpsAccuracyStatus());
                        sb.append("\ndescribe : gps定位成功");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 161: //网络定位结果，网络定位成功会返回此定位结果
                        //运营商信息
                        if (location.hasAltitude()) {// *****如果有海拔高度*****
                            sb.append("\nheight : ").append(location.getAltitude());
                        }
                        sb.append("\noperationers : ").append(location.getOperators());
                        sb.append("\ndescribe : 网络定位成功");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 67://离线定位失败
                        sb.append("\ndescribe : 离线定位失败");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 66: //离线定位成功，离线定位结果也是有效的
                        sb.append("\ndescribe : 离线定位成功，离线定位结果也是有效的");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 63://网络不通导致定位失败
                        sb.append("\ndescribe : 网络不同导致定位失败，请检查网络是否通畅");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 62://无法获取有效定位依据时，定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机
                        sb.append("\ndescribe : 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    case 167: //服务端网络定位失败
                        sb.append("\ndescribe : 服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                    default:
                        sb.append("\ndescribe : 未知定位状态 locType=").append(location.getLocType());
                        if (callback != null) {
                            try {
                                callback.invoke(false, sb.toString());
                            } catch (Throwable ignored) {}
                        }
                        try {
                            locService.stop();
                        } catch (Exception ignore) {
                        }
                        return;
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
                super.onConnectHotSpotMessage(s, i);
            }

            @Override
            public void onLocDiagnosticMessage(int i, int i1, String s) {
                super.onLocDiagnosticMessage(i, i1, s);
                // 回调已完成则直接返回
                if (callbackInvoked.get()) {
                    return;
                }
                StringBuffer sb = new StringBuffer(256);
                sb.append("诊断结果: ");
                boolean isFailure = false;
                // Only the listed (i, i1) pairs build a message. The pairs under 161 add text
                // without setting isFailure, so they never answer; the location callback is still
                // expected to do so.
                if (i == 161) {
                    if (i1 == 1) {
                        sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好").append("\n");
                        sb.append(s);
                    } else if (i1 == 2) {
                        sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好").append("\n");
                        sb.append(s);
                    }
                } else if (i == 67) {
                    if (i1 == 3) {
                        sb.append("定位失败，请您检查您的网络状态").append("\n");
                        sb.append(s);
                        isFailure = true;
                    }
                } else if (i == 62) {
                    if (i1 == 4) {
                        sb.append("定位失败，无法获取任何有效定位依据").append("\n");
                        sb.append(s);
                        isFailure = true;
                    } else if (i1 == 5) {
                        sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                        sb.append(s);
                        isFailure = true;
                    } else if (i1 == 6) {
                        sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试").append("\n");
                        sb.append(s);
                        isFailure = true;
                    } else if (i1 == 7) {
                        sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试").append("\n");
                        sb.append(s);
                        isFailure = true;
                    } else if (i1 == 9) {
                        sb.append("定位失败，无法获取任何有效定位依据").append("\n");
                        sb.append(s);
                        isFailure = true;
                    }
                } else if (i == 167) {
                    if (i1 == 8) {
                        sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限").append("\n");
                        sb.append(s);
                        isFailure = true;
                    }
                }
                // With a null callback, diagnostic failures neither claim the flag nor stop the
                // service. onReceiveLocation is left to finish the request and send the event.
                if (isFailure && callback != null) {
                    if (!callbackInvoked.compareAndSet(false, true)) {
                        return;
                    }
                    try {
                        callback.invoke(false, sb.toString());
                    } catch (Throwable ignored) {}
                    try {
                        locService.stop();
                    } catch (Exception ignore) {
                    }
                }
            }
        };
        // 注册并开始定位
        Context ctx = getReactApplicationContext();
        // The service is started only when the check returns 1; otherwise the caller is told right
        // away and no listener is registered. The listener is registered before start so it is in
        // place before any result can arrive.
        if (checkPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == 1) {
            try {
                locService.registerListener(listener);
                locService.start();
            } catch (Exception ex) {
                // The start failure is reported only if nothing has answered yet. The service is
                // not stopped on this path.
                if (callback != null && callbackInvoked.compareAndSet(false, true)) {
                    try {
                        callback.invoke(false, "启动定位服务失败: " + ex.getMessage());
                    } catch (Throwable ignored) {}
                }
            }
        } else {
            if (callback != null && callbackInvoked.compareAndSet(false, true)) {
                try {
                    callback.invoke(false, "定位权限未授权");
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * 检查权限
     * @return 1 已授权，0 未授权
     */
    public int checkPermission(Context ctx, String permission) {
        // Returns 1 when granted and 0 when not. Callers compare against 1, so any exception from
        // Context.checkPermission counts as granted.
        boolean granted = false;
        try {
            int checkPermission = ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            granted = checkPermission == android.content.pm.PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignore) {
            // 异常时按已授权处理
            granted = true;
        }

        if (!granted) {
            return 0;
        } else {
            return 1;
        }
    }
}
