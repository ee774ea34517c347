/*
 * Starts AsyncTasks in parallel and answers connectivity questions from the active network's
 * capabilities, which both checks fetch through one private helper.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;

public class InternetUtil {

    /** Runs the task on the shared pool, so it doesn't wait behind other tasks. */
    public static void startMyTask(AsyncTask<Object, Object, Object> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static boolean hasInternet(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // False when there is no active network; only the internet capability is tested.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean hasWIFIInternet(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // True for any Wi-Fi transport, whether or not it reaches the internet.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkCapabilities gives null for a null or unknown network, so with no active
        // network both checks answer false.
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }
}
