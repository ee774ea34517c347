package com.zalrafen.zalrafen.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread: onTimeChange(ms left) at the start and every interval, then
 * onTimesUp when the total has passed. Each call to getTimeCounter makes a new one.
 */
public class TimeCounter {

    public interface OnTimeListener {
        void onTimesUp();

        void onTimeChange(int remaining);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMs;
    private final long totalMs;
    private long endTime;
    private OnTimeListener listener;

    private TimeCounter(long intervalMs, long totalMs) {
        this.intervalMs = intervalMs;
        this.totalMs = totalMs;
    }

    /** A tick every intervalSeconds, for totalMs in all. */
    public static TimeCounter getTimeCounter(int intervalSeconds, int totalMs) {
        return new TimeCounter(intervalSeconds * 1000L, totalMs);
    }

    public TimeCounter setOnTimeListener(OnTimeListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        endTime = SystemClock.elapsedRealtime() + totalMs;
        handler.post(this::tick);
    }

    private void tick() {
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            listener.onTimesUp();
            return;
        }
        listener.onTimeChange((int) left);
        handler.postDelayed(this::tick, Math.min(left, intervalMs));
    }
}
