// Stand-in for JPush's JPushInterface: the device's alias and tags kept in memory; the callback
// answers on the main thread with what is now set.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();

    /** A null alias or null tags leave that part as it is. */
    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = new LinkedHashSet<>(tags);
        }
        String nowAlias = JPushInterface.alias;
        Set<String> nowTags = new LinkedHashSet<>(JPushInterface.tags);
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, nowAlias, nowTags));
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
