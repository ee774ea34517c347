// Stand-in for Baidu Trace SDK's LBSTraceClient. While gathering, it takes a fix from the location
// SDK every gather interval (so the phone's position is the "zalrafen.location" setting, see the
// location stand-in) and keeps it; every pack interval it uploads the kept points to the trace
// service (TraceServer, in memory) and reports the upload. Callbacks come on the main thread.
// Codes: 0 success; 10001 a trace without service id or entity; 11001/12002 the service isn't
// started; 12003 gathering already started; 13003 gathering already stopped.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TraceServer;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Statuses and query answers are posted to the main thread, and an upload to the in-memory service
 * can't fail, so onTraceDataUploadCallBack always reports a failed count of 0, while the Yingyan
 * SDK sends points over the network, where some can fail. onPushCallback and onInitBOSCallback are
 * never called by this stub.
 */
public class LBSTraceClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<double[]> cache = new ArrayList<>();
    private final Runnable pack = this::packAndUpload;
    private OnTraceListener traceListener;
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private int gatherInterval = 5;
    private int packInterval = 30;
    private Trace trace;
    private LocationClient gatherer;

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    public void setLocationMode(LocationMode locationMode) {
        // The mode is stored but never read: gathering sets only the coordinate type and scan span
        // on the location client, whereas the Yingyan SDK gathers fixes according to this mode.
        this.locationMode = locationMode;
    }

    public void setOnTraceListener(OnTraceListener listener) {
        traceListener = listener;
    }

    /** Seconds between fixes and between uploads. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        OnTraceListener target = listener != null ? listener : traceListener;
        if (trace == null || trace.getServiceId() <= 0 || trace.getEntityName() == null || trace.getEntityName().isEmpty()) {
            report(() -> target.onStartTraceCallback(10001, "参数错误"), target);
            return;
        }
        this.trace = trace;
        report(() -> {
            target.onBindServiceCallback(0, "成功");
            target.onStartTraceCallback(0, "成功");
        }, target);
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        OnTraceListener target = listener != null ? listener : traceListener;
        if (this.trace == null) {
            report(() -> target.onStopTraceCallback(11001, "服务未开启"), target);
            return;
        }
        if (gatherer != null) {
            endGathering();
        }
        this.trace = null;
        report(() -> target.onStopTraceCallback(0, "成功"), target);
    }

    public void startGather(OnTraceListener listener) {
        OnTraceListener target = listener != null ? listener : traceListener;
        if (trace == null) {
            report(() -> target.onStartGatherCallback(12002, "服务未开启"), target);
            return;
        }
        if (gatherer != null) {
            report(() -> target.onStartGatherCallback(12003, "采集已开启"), target);
            return;
        }
        gatherer = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(gatherInterval * 1000);
        gatherer.setLocOption(option);
        gatherer.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location.getLocType() == 61 || location.getLocType() == 161) {
                    cache.add(new double[]{location.getLatitude(), location.getLongitude(), System.currentTimeMillis() / 1000});
                }
            }
        });
        gatherer.start();
        handler.postDelayed(pack, packInterval * 1000L);
        report(() -> target.onStartGatherCallback(0, "成功"), target);
    }

    /** Stopping uploads what was gathered and not yet uploaded. */
    public void stopGather(OnTraceListener listener) {
        OnTraceListener target = listener != null ? listener : traceListener;
        if (gatherer == null) {
            report(() -> target.onStopGatherCallback(13003, "采集已停止"), target);
            return;
        }
        endGathering();
        report(() -> target.onStopGatherCallback(0, "成功"), target);
    }

    /** Drops the gathered points not yet uploaded. */
    public void clear() {
        cache.clear();
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        handler.post(() -> listener.onHistoryTrackCallback(TraceServer.history(request)));
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
        handler.post(() -> listener.onLatestPointCallback(TraceServer.latest(request)));
    }

    private void endGathering() {
        gatherer.stop();
        gatherer = null;
        handler.removeCallbacks(pack);
        upload();
    }

    private void packAndUpload() {
        upload();
        handler.postDelayed(pack, packInterval * 1000L);
    }

    private void upload() {
        if (cache.isEmpty() || trace == null) {
            return;
        }
        for (double[] point : cache) {
            TraceServer.upload(trace.getServiceId(), trace.getEntityName(), point[0], point[1], (long) point[2]);
        }
        final int count = cache.size();
        cache.clear();
        OnTraceListener target = traceListener;
        report(() -> target.onTraceDataUploadCallBack(0, "成功", count, 0), target);
    }

    private void report(Runnable callback, OnTraceListener target) {
        if (target != null) {
            handler.post(callback);
        }
    }
}
