/*
 * Bridges a location-trace SDK client to React Native JavaScript, exposing service setup, start
 * and stop of tracking, history and latest-point queries, cache clearing and a status read.
 * initService must run first: it builds the LBSTraceClient and Trace and registers the one
 * listener that turns every asynchronous SDK outcome into a JS event. Starting is a two-step
 * chain: startTrace asks the SDK to start the service, and the start-trace callback then calls
 * startGather. Stopping runs the other way: stopTrace calls stopGather, and the stop-gather
 * callback then stops the service. The client, trace, entity name and three atomic flags are
 * shared between bridge calls and SDK callbacks, with mLock serialising the methods that change
 * them.
 */
package com.zalrafen.zalrafen.modules;

import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.SortType;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrafen.zalrafen.db.AssetsDatabaseManager;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every bridge method resolves its promise, even on error, with a map of status (boolean), data
 * (map) and msg (string), so JS callers check status instead of catching a rejection.
 */
public class BMapTraceModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BMapTraceModule";
    private static final String MODULE_NAME = "BMapTraceManager";

    /**
     * Kept for building the SDK client and for emitting events back to JS through the device event
     * emitter.
     */
    private final ReactApplicationContext mContext;

    /**
     * The client, trace and entity name are volatile because SDK callbacks and bridge calls read
     * them on other threads; callers copy them into locals before null checks, since forceStopAll
     * can null them at any time.
     */
    private volatile LBSTraceClient mTraceClient;
    private volatile Trace mTrace;
    private volatile String mCurrentEntityName;

    /**
     * True only after the SDK reports that gathering started (0 or 12003), and false again after a
     * stop or a failed start, so it lags behind the request sent by startTrace.
     */
    private final AtomicBoolean isGathering = new AtomicBoolean(false);
    /**
     * Set by the start-trace callback and read by forceStopAll to decide whether the service still
     * needs stopping.
     */
    private final AtomicBoolean isServiceStarted = new AtomicBoolean(false);
    /**
     * Set only as the last step of a successful initService, so an exception partway through
     * leaves it false and a later call retries.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * Guards initialisation, the gather checks in startTrace and stopTrace, and forceStopAll's
     * teardown so they don't interleave.
     */
    private final Object mLock = new Object();

    /**
     * Defaults used by startTrace when the caller passes zero or a negative interval; the log
     * there reports these values in seconds.
     */
    private static final int DEFAULT_GATHER_INTERVAL = 5;
    private static final int DEFAULT_PACK_INTERVAL = 10;
    private static final int DEFAULT_PROTOCOL_TYPE = 0;
    private SharedPreferencesUtils tools;
    /**
     * Exceptions from the preferences helper or the assets database manager are only printed, so
     * the module is still created and registered with React Native even if that setup fails.
     */
    public BMapTraceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        try {
            tools =new SharedPreferencesUtils();
            AssetsDatabaseManager.initManager(reactContext);
            AssetsDatabaseManager.getManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Emits only while a catalyst instance is active; any emit failure is logged and swallowed so
     * SDK listener callbacks never throw because of JS.
     */
    private void sendEvent(String eventName, WritableMap params) {
        try {
            if (mContext != null && mContext.hasActiveCatalystInstance()) {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        } catch (Exception e) {
            Log.e(TAG, "发送事件失败: " + eventName, e);
        }
    }

    @ReactMethod
    public void initService(String serviceId, Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            Log.d(TAG, "========== 初始化鹰眼服务 ==========");
            Log.d(TAG, "Service ID: " + serviceId);

            // Whitespace-only ids count as empty because of trim, e.g. "  " resolves with msg
            // "serviceId不能为空" before any SDK object is created.
            if (serviceId == null || serviceId.trim().isEmpty()) {
                result.putBoolean("status", false);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "serviceId不能为空");
                promise.resolve(result);
                return;
            }

            // Holding the lock makes a second concurrent call wait and then see isInitialized
            // true, instead of building a second client and listener.
            synchronized (mLock) {
                if (isInitialized.get()) {
                    Log.d(TAG, "鹰眼服务已初始化，跳过重复初始化");
                    result.putBoolean("status", true);
                    result.putMap("data", Arguments.createMap());
                    result.putString("msg", "服务已初始化");
                    promise.resolve(result);
                    return;
                }

                mTraceClient = new LBSTraceClient(mContext);

                mTraceClient.setLocationMode(LocationMode.High_Accuracy);

                // A non-numeric id such as "abc" throws NumberFormatException here; the outer
                // catch resolves status false with the exception text and isInitialized stays
                // false.
                long serviceIdLong = Long.parseLong(serviceId);
                mTrace = new Trace();
                mTrace.setServiceId(serviceIdLong);

                // This listener is the only path by which start/stop results, pushes and upload
                // reports reach JS; every method except onInitBOSCallback sends an event.
                mTraceClient.setOnTraceListener(new OnTraceListener() {
                    @Override
                    public void onBindServiceCallback(int status, String message) {
                        Log.d(TAG, "onBindServiceCallback: statusCode=" + status + ", message=" + message);
                    }

                    @Override
                    public void onStartTraceCallback(int status, String message) {
                        Log.d(TAG, "========== onStartTraceCallback ==========");
                        Log.d(TAG, "statusCode: " + status + ", message=" + message);

                        WritableMap eventData = Arguments.createMap();
                        WritableMap data = Arguments.createMap();

                        // Code 0 and 10003 are both treated as a started service; on either, the
                        // flag is set, a startService status event is sent and gathering is
                        // requested.
                        if (status == 0 || status == 10003) {
                            isServiceStarted.set(true);
                            Log.d(TAG, "✅ 轨迹服务启动成功，准备开始采集");

                            eventData.putBoolean("status", true);
                            data.putString("type", "startService");
                            data.putString("entityName", mCurrentEntityName);
                            eventData.putMap("data", data);
                            eventData.putString("msg", "轨迹服务启动成功");

                            sendEvent("onTraceStatusChange", eventData);

                            // Copies the field first because forceStopAll may null it on another
                            // thread between the check and the call.
                            LBSTraceClient client = mTraceClient;
                            if (client != null) {
                                // This is the second half of startTrace: gathering starts only
                                // after the service reports started, and its result arrives in
                                // onStartGatherCallback.
                                client.startGather(null);
                            }
                        } else {
                            // Failure events carry only data.type, without entityName, and go to
                            // onTraceError instead of onTraceStatusChange.
                            isServiceStarted.set(false);
                            String errorMsg = getErrorMessage(status, message);
                            Log.e(TAG, "❌ 轨迹服务启动失败: " + errorMsg);

                            eventData.putBoolean("status", false);
                            data.putString("type", "startService");
                            eventData.putMap("data", data);
                            eventData.putString("msg", errorMsg);

                            sendEvent("onTraceError", eventData);
                        }
                    }

                    @Override
                    public void onStopTraceCallback(int status, String message) {
                        Log.d(TAG, "onStopTraceCallback: statusCode=" + status + ", message=" + message);

                        WritableMap eventData = Arguments.createMap();
                        WritableMap data = Arguments.createMap();

                        // Only code 0 counts as stopped here; on success both flags are cleared,
                        // so a later startTrace is no longer blocked by isGathering.
                        if (status == 0) {
                            isServiceStarted.set(false);
                            isGathering.set(false);
                            Log.d(TAG, "✅ 轨迹服务停止成功");

                            eventData.putBoolean("status", true);
                            data.putString("type", "stopService");
                            data.putString("entityName", mCurrentEntityName);
                            eventData.putMap("data", data);
                            eventData.putString("msg", "轨迹服务停止成功");

                            sendEvent("onTraceStatusChange", eventData);
                        } else {
                            String errorMsg = getErrorMessage(status, message);
                            Log.e(TAG, "❌ 轨迹服务停止失败: " + errorMsg);

                            eventData.putBoolean("status", false);
                            data.putString("type", "stopService");
                            eventData.putMap("data", data);
                            eventData.putString("msg", errorMsg);

                            sendEvent("onTraceError", eventData);
                        }
                    }

                    @Override
                    public void onStartGatherCallback(int status, String message) {
                        Log.d(TAG, "========== onStartGatherCallback ==========");
                        Log.d(TAG, "statusCode: " + status + ", message=" + message);

                        WritableMap eventData = Arguments.createMap();
                        WritableMap data = Arguments.createMap();

                        // Code 12003, which getErrorMessage labels as gathering already on, is
                        // accepted alongside 0 so a repeated start still marks gathering true.
                        if (status == 0 || status == 12003) {
                            isGathering.set(true);
                            Log.d(TAG, "✅ 轨迹采集开始成功");

                            eventData.putBoolean("status", true);
                            data.putString("type", "startGather");
                            data.putString("entityName", mCurrentEntityName);
                            eventData.putMap("data", data);
                            eventData.putString("msg", "轨迹采集开始成功");

                            sendEvent("onTraceStatusChange", eventData);
                        } else {
                            // Any other code clears isGathering, letting startTrace send a fresh
                            // request next time.
                            isGathering.set(false);
                            String errorMsg = getErrorMessage(status, message);
                            Log.e(TAG, "❌ 轨迹采集开始失败: " + errorMsg);

                            eventData.putBoolean("status", false);
                            data.putString("type", "startGather");
                            eventData.putMap("data", data);
                            eventData.putString("msg", errorMsg);

                            sendEvent("onTraceError", eventData);
                        }
                    }

                    @Override
                    public void onStopGatherCallback(int status, String message) {
                        Log.d(TAG, "onStopGatherCallback: statusCode=" + status + ", message=" + message);

                        WritableMap eventData = Arguments.createMap();
                        WritableMap data = Arguments.createMap();

                        // Code 13003, labelled by getErrorMessage as gathering already stopped,
                        // counts as success too, so the chain still moves on to stopping the
                        // service.
                        if (status == 0 || status == 13003) {
                            isGathering.set(false);
                            Log.d(TAG, "✅ 轨迹采集停止成功");

                            eventData.putBoolean("status", true);
                            data.putString("type", "stopGather");
                            data.putString("entityName", mCurrentEntityName);
                            eventData.putMap("data", data);
                            eventData.putString("msg", "轨迹采集停止成功");

                            sendEvent("onTraceStatusChange", eventData);

                            LBSTraceClient client = mTraceClient;
                            Trace trace = mTrace;
                            if (client != null && trace != null) {
                                // Second half of stopTrace: the service is stopped only after
                                // gathering has stopped, and its outcome comes back through
                                // onStopTraceCallback.
                                client.stopTrace(trace, null);
                            }
                        } else {
                            String errorMsg = getErrorMessage(status, message);
                            Log.e(TAG, "❌ 轨迹采集停止失败: " + errorMsg);

                            eventData.putBoolean("status", false);
                            data.putString("type", "stopGather");
                            eventData.putMap("data", data);
                            eventData.putString("msg", errorMsg);

                            sendEvent("onTraceError", eventData);
                        }
                    }

                    @Override
                    public void onPushCallback(byte messageType, PushMessage pushMessage) {
                        Log.d(TAG, "onPushCallback: messageType=" + messageType);

                        WritableMap eventData = Arguments.createMap();
                        WritableMap data = Arguments.createMap();
                        data.putInt("messageType", messageType);

                        eventData.putBoolean("status", true);
                        eventData.putMap("data", data);
                        eventData.putString("msg", "收到推送消息");

                        sendEvent("onTracePush", eventData);
                    }

                    @Override
                    public void onInitBOSCallback(int status, String message) {
                    }

                    @Override
                    public void onTraceDataUploadCallBack(int status, String message, int successCount, int failedCount) {
                        try {
                            Log.d(TAG, "onTraceDataUploadCallBack: 状态码=" + status
                                    + ", 消息=" + message
                                    + ", 上传条数=" + successCount
                                    + ", 预留=" + failedCount);

                            WritableMap eventData = Arguments.createMap();

                            WritableMap data = Arguments.createMap();

                            // A missing entity name or message becomes "" so the JS side always
                            // receives strings, including in the error branch below.
                            String safeOrderId = mCurrentEntityName != null ? mCurrentEntityName : "";
                            data.putString("entityName", safeOrderId);

                            data.putInt("statusCode", status);

                            if (message != null) {
                                data.putString("message", message);
                            } else {
                                data.putString("message", "");
                            }

                            data.putInt("uploadCount", successCount);
                            data.putInt("reserve", failedCount);

                            eventData.putBoolean("status", true);
                            eventData.putMap("data", data);
                            eventData.putString("msg", "轨迹数据已上传");

                            sendEvent("onLocationUpdate", eventData);
                        } catch (Exception e) {
                            Log.e(TAG, "onTraceDataUploadCallBack Exception", e);

                            WritableMap errorEvent = Arguments.createMap();
                            WritableMap errorData = Arguments.createMap();

                            String safeOrderId = mCurrentEntityName != null ? mCurrentEntityName : "";
                            errorData.putString("entityName", safeOrderId);
                            errorData.putInt("statusCode", status);
                            errorData.putString("message", message != null ? message : "");
                            errorData.putInt("uploadCount", successCount);
                            errorData.putInt("reserve", failedCount);

                            errorEvent.putBoolean("status", false);
                            errorEvent.putMap("data", errorData);
                            errorEvent.putString("msg", "轨迹数据上传失败: " + e.getMessage());

                            sendEvent("onTraceError", errorEvent);
                        }
                    }
                });
                // Reached only when every step above succeeded, which is what lets the
                // early-return check at the top skip later calls.
                isInitialized.set(true);
                Log.d(TAG, "✅ 百度鹰眼服务初始化成功");

                result.putBoolean("status", true);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "初始化成功");

                promise.resolve(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ 初始化鹰眼服务失败", e);
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "初始化失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void startTrace(String entityName, int gatherInterval, int packInterval, Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            Log.d(TAG, "准备开始轨迹采集");
            Log.d(TAG, "entityName: " + entityName);
            Log.d(TAG, "gatherInterval: " + gatherInterval);
            Log.d(TAG, "packInterval: " + packInterval);

            LBSTraceClient traceClient = mTraceClient;
            Trace trace = mTrace;

            // Both the client and trace must exist, which holds only between a successful
            // initService and forceStopAll.
            if (traceClient == null || trace == null) {
                result.putBoolean("status", false);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "鹰眼服务未初始化，请先调用initService");
                promise.resolve(result);
                return;
            }

            if (entityName == null || entityName.trim().isEmpty()) {
                result.putBoolean("status", false);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "entityName不能为空");
                promise.resolve(result);
                return;
            }

            synchronized (mLock) {
                // A call while gathering is already confirmed resolves status true and sends
                // nothing; because the flag turns true only in the callback, two calls made before
                // that callback both reach the SDK.
                if (isGathering.get()) {
                    result.putBoolean("status", true);
                    result.putMap("data", Arguments.createMap());
                    result.putString("msg", "轨迹采集已在进行中");
                    promise.resolve(result);
                    return;
                }

                // Stored before the request so every later event and getGatheringStatus report
                // this entity.
                mCurrentEntityName = entityName;

                // Positive values are clamped to 2..300 and non-positive ones fall back to the
                // defaults: gatherInterval 1 gives 2, 500 gives 300, 30 stays 30, and 0 or -4
                // gives 5; packInterval 0 gives 10.
                int interval = gatherInterval > 0 ? Math.max(2, Math.min(300, gatherInterval)) : DEFAULT_GATHER_INTERVAL;
                int pack = packInterval > 0 ? Math.max(2, Math.min(300, packInterval)) : DEFAULT_PACK_INTERVAL;

                traceClient.setInterval(interval, pack);
                Log.d(TAG, "设置采集间隔: " + interval + "秒, 打包间隔: " + pack + "秒");

                trace.setEntityName(entityName);
                // Passes no per-call listener; the result comes through the listener registered in
                // initService, which then starts gathering.
                traceClient.startTrace(trace, null);
            }

            result.putBoolean("status", true);
            WritableMap data = Arguments.createMap();
            data.putString("entityName", entityName);
            result.putMap("data", data);
            result.putString("msg", "开始轨迹采集请求已发送，请监听事件获取结果");
            promise.resolve(result);

        } catch (Exception e) {
            Log.e(TAG, "开始轨迹采集失败", e);
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "开始轨迹采集失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void stopTrace(Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            Log.d(TAG, "准备停止轨迹采集");

            LBSTraceClient traceClient = mTraceClient;
            Trace trace = mTrace;

            // Uninitialised is reported as status true, since there is nothing to stop.
            if (traceClient == null || trace == null) {
                result.putBoolean("status", true);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "鹰眼服务未初始化");
                promise.resolve(result);
                return;
            }

            synchronized (mLock) {
                // With gathering not confirmed, nothing is sent, so a service that started but
                // never reached gathering stays running until forceStopAll.
                if (!isGathering.get()) {
                    result.putBoolean("status", true);
                    result.putMap("data", Arguments.createMap());
                    result.putString("msg", "当前没有进行轨迹采集");
                    promise.resolve(result);
                    return;
                }

                traceClient.stopGather(null);
            }

            result.putBoolean("status", true);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "停止轨迹采集请求已发送，请监听事件获取结果");
            promise.resolve(result);

        } catch (Exception e) {
            Log.e(TAG, "停止轨迹采集失败", e);
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "停止轨迹采集失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void queryHistoryTrack(String entityName, double startTime, double endTime, final Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            Log.d(TAG, "查询历史轨迹");
            Log.d(TAG, "entityName: " + entityName + ", startTime: " + startTime + ", endTime: " + endTime);

            LBSTraceClient traceClient = mTraceClient;
            Trace trace = mTrace;

            if (traceClient == null || trace == null) {
                result.putBoolean("status", false);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "鹰眼服务未初始化");
                promise.resolve(result);
                return;
            }

            HistoryTrackRequest request = new HistoryTrackRequest();
            request.setServiceId(trace.getServiceId());
            request.setEntityName(entityName);
            request.setStartTime((long) startTime);
            request.setEndTime((long) endTime);
            // Asks the SDK for processed track points sorted oldest first.
            request.setProcessed(true);
            request.setSortType(SortType.asc);

            // On this path the promise is resolved inside the SDK callback; the outer catch
            // resolves it only if building or sending the request throws.
            traceClient.queryHistoryTrack(request, new OnTrackListener() {
                @Override
                public void onHistoryTrackCallback(HistoryTrackResponse response) {
                    try {
                        WritableMap callbackResult = Arguments.createMap();

                        // Success needs a non-null response with status 0; a null response
                        // resolves with the plain msg "查询失败", and other codes use getErrorMessage.
                        if (response != null && response.getStatus() == 0) {
                            Log.d(TAG, "✅ 查询历史轨迹成功");

                            List<TrackPoint> trackPoints = response.getTrackPoints();
                            double distance = response.getDistance();

                            WritableArray pointsArray = Arguments.createArray();

                            // 安全处理轨迹点
                            if (trackPoints != null) {
                                // Each point becomes latitude, longitude, locTime, speed and
                                // direction; an exception while reading one, such as a null
                                // location, drops the whole result and resolves with "查询回调异常"
                                // instead.
                                for (TrackPoint point : trackPoints) {
                                    WritableMap pointMap = Arguments.createMap();
                                    pointMap.putDouble("latitude", point.getLocation().getLatitude());
                                    pointMap.putDouble("longitude", point.getLocation().getLongitude());
                                    pointMap.putDouble("locTime", point.getLocTime());
                                    pointMap.putDouble("speed", point.getSpeed());
                                    pointMap.putDouble("direction", point.getDirection());
                                    pointsArray.pushMap(pointMap);
                                }
                            }

                            WritableMap data = Arguments.createMap();
                            data.putDouble("distance", distance);
                            data.putArray("trackPoints", pointsArray);
                            // Counts the SDK list, so a null list gives 0 and an empty trackPoints
                            // array.
                            data.putInt("totalCount", trackPoints != null ? trackPoints.size() : 0);

                            callbackResult.putBoolean("status", true);
                            callbackResult.putMap("data", data);
                            callbackResult.putString("msg", "查询成功");

                            promise.resolve(callbackResult);
                        } else {
                            String errorMsg = response != null ? getErrorMessage(response.getStatus(), response.getMessage()) : "查询失败";
                            Log.e(TAG, "❌ 查询历史轨迹失败: " + errorMsg);

                            callbackResult.putBoolean("status", false);
                            callbackResult.putMap("data", Arguments.createMap());
                            callbackResult.putString("msg", errorMsg);

                            promise.resolve(callbackResult);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "查询历史轨迹回调异常", e);

                        WritableMap errorResult = Arguments.createMap();
                        errorResult.putBoolean("status", false);
                        errorResult.putMap("data", Arguments.createMap());
                        errorResult.putString("msg", "查询回调异常: " + e.getMessage());

                        promise.resolve(errorResult);
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "查询历史轨迹失败", e);
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "查询历史轨迹失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void queryEntityLocation(String entityName, final Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            Log.d(TAG, "查询实时位置: " + entityName);

            LBSTraceClient traceClient = mTraceClient;
            Trace trace = mTrace;

            if (traceClient == null || trace == null) {
                result.putBoolean("status", false);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "鹰眼服务未初始化");
                promise.resolve(result);
                return;
            }

            LatestPointRequest request = new LatestPointRequest();
            request.setEntityName(entityName);
            request.setServiceId(trace.getServiceId());

            traceClient.queryLatestPoint(request, new OnTrackListener() {
                @Override
                public void onLatestPointCallback(LatestPointResponse response) {
                    try {
                        WritableMap callbackResult = Arguments.createMap();

                        if (response != null && response.getStatus() == 0) {
                            Log.d(TAG, "✅ 查询实时位置成功");

                            LatestPoint point = response.getLatestPoint();
                            WritableMap data = Arguments.createMap();
                            // The entity name echoed back is the caller's argument, not
                            // mCurrentEntityName.
                            data.putString("entityName", entityName);

                            // With no point the result is still status true, and data holds only
                            // entityName, so callers must check for latitude before using it.
                            if (point != null) {
                                data.putDouble("latitude", point.getLocation().getLatitude());
                                data.putDouble("longitude", point.getLocation().getLongitude());
                                data.putDouble("locTime", point.getLocTime());
                                data.putDouble("speed", point.getSpeed());
                                data.putDouble("direction", point.getDirection());
                            }

                            callbackResult.putBoolean("status", true);
                            callbackResult.putMap("data", data);
                            callbackResult.putString("msg", "查询成功");

                            promise.resolve(callbackResult);
                        } else {
                            String errorMsg = response != null ? getErrorMessage(response.getStatus(), response.getMessage()) : "查询失败";
                            Log.e(TAG, "❌ 查询实时位置失败: " + errorMsg);

                            callbackResult.putBoolean("status", false);
                            callbackResult.putMap("data", Arguments.createMap());
                            callbackResult.putString("msg", errorMsg);

                            promise.resolve(callbackResult);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "查询实时位置回调异常", e);

                        WritableMap errorResult = Arguments.createMap();
                        errorResult.putBoolean("status", false);
                        errorResult.putMap("data", Arguments.createMap());
                        errorResult.putString("msg", "查询回调异常: " + e.getMessage());

                        promise.resolve(errorResult);
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "查询实时位置失败", e);
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "查询实时位置失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void clearCache(Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            Log.d(TAG, "清除轨迹缓存");

            LBSTraceClient traceClient = mTraceClient;
            if (traceClient == null) {
                result.putBoolean("status", false);
                result.putMap("data", Arguments.createMap());
                result.putString("msg", "鹰眼服务未初始化");
                promise.resolve(result);
                return;
            }

            traceClient.clear();

            result.putBoolean("status", true);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "清除缓存成功");
            promise.resolve(result);

            Log.d(TAG, "✅ 清除缓存成功");

        } catch (Exception e) {
            Log.e(TAG, "清除缓存失败", e);
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "清除缓存失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void getGatheringStatus(Promise promise) {
        WritableMap result = Arguments.createMap();

        try {
            WritableMap data = Arguments.createMap();
            data.putBoolean("isGathering", isGathering.get());
            data.putString("entityName", mCurrentEntityName != null ? mCurrentEntityName : "");

            result.putBoolean("status", true);
            result.putMap("data", data);
            result.putString("msg", "获取状态成功");
            promise.resolve(result);
        } catch (Exception e) {
            result.putBoolean("status", false);
            result.putMap("data", Arguments.createMap());
            result.putString("msg", "获取状态失败: " + e.getMessage());
            promise.resolve(result);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        forceStopAll();
    }

    /**
     * Best-effort teardown: each SDK stop is wrapped in its own try so a failing stopGather still
     * lets stopTrace run, then all state is reset whether or not either call succeeded.
     */
    public void forceStopAll() {
        synchronized (mLock) {
            LBSTraceClient traceClient = mTraceClient;
            Trace trace = mTrace;

            if (traceClient != null && trace != null) {
                // 停止采集
                try {
                    if (isGathering.get()) {
                        // Unlike stopTrace, the service stop below doesn't wait for the
                        // stop-gather callback; both requests are sent back to back.
                        traceClient.stopGather(null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "forceStopAll: stopGather 异常", e);
                }

                // 停止服务
                try {
                    if (isServiceStarted.get()) {
                        traceClient.stopTrace(trace, null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "forceStopAll: stopTrace 异常", e);
                }
            }

            // Clearing isInitialized lets a later initService build a new client instead of
            // returning early with "服务已初始化".
            isGathering.set(false);
            isServiceStarted.set(false);
            isInitialized.set(false);
            mCurrentEntityName = null;

            // With these nulled, every bridge method other than getGatheringStatus reports the
            // service as uninitialised, and callbacks that copy the fields skip their follow-up
            // SDK calls.
            mTraceClient = null;
            mTrace = null;

            Log.d(TAG, "forceStopAll: 鹰眼服务已全部停止并清空引用");
        }
    }

    /**
     * Builds "错误码: N" plus ", 错误信息: msg" when the message is non-empty, but the listed codes
     * replace it entirely with fixed text: (5, "x") gives "错误码: 5, 错误信息: x", while (12003, "x")
     * gives "采集已开启" and drops the SDK message.
     */
    private String getErrorMessage(int errorCode, String originalMessage) {
        String errorMsg = "错误码: " + errorCode;

        if (originalMessage != null && !originalMessage.isEmpty()) {
            errorMsg += ", 错误信息: " + originalMessage;
        }

        switch (errorCode) {
            case 0:
                errorMsg = "成功";
                break;
            case 10003:
                errorMsg = "网络连接失败";
                break;
            case 11004:
                errorMsg = "本地缓存轨迹未上传";
                break;
            case 12003:
                errorMsg = "采集已开启";
                break;
            case 13003:
                errorMsg = "采集已停止";
                break;
        }

        return errorMsg;
    }
}
