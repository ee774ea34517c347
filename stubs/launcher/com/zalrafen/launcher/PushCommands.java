// Stand-in for a push arriving on the phone and the user tapping its notification (the launcher's
// push and tap commands).
package com.zalrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * push reads JSON extras and takes out the title and summary. It passes them to the Aliyun or
 * JPush deliverNotification, runs the main looper and prints the notifications whose ids were not
 * active before. tap picks a notification by id, or else the latest by when, cancels it if it
 * auto-cancels and fires its content intent.
 */
final class PushCommands {

    static void register() {
        Launcher.EXTRA_COMMANDS.put("push", (launcher, argument) -> push(argument));
        Launcher.EXTRA_COMMANDS.put("tap", (launcher, argument) -> tap(launcher, argument));
    }

    /**
     * push {extras}: an Aliyun push (the app's main path: MainActivity registers
     * AliPushMessageIntentService) with these extras; "title" and "summary" are taken out as the
     * notification's title and text. push jpush {extras}: the same through JPush. Prints each
     * notification the app posts.
     */
    static void push(String argument) throws Exception {
        boolean jpush = argument.startsWith("jpush");
        argument = jpush ? argument.substring(5).trim() : argument;
        Map<String, Object> given = Launcher.GSON.fromJson(argument.isEmpty() ? "{}" : argument,
                new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        Map<String, String> extras = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : given.entrySet()) {
            Object v = e.getValue();
            extras.put(e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v)
                    ? String.valueOf(((Double) v).longValue()) : v instanceof String ? (String) v : Launcher.GSON.toJson(v));
        }
        Context app = Launcher.getApplication();
        String title = extras.containsKey("title") ? extras.remove("title") : app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        String summary = extras.containsKey("summary") ? extras.remove("summary") : "";
        Set<Integer> before = new HashSet<>();
        for (StatusBarNotification n : manager().getActiveNotifications()) {
            before.add(n.getId());
        }
        if (jpush) {
            cn.jpush.android.api.JPushInterface.deliverNotification(app, title, summary, extras);
        } else {
            PushServiceFactory.getCloudPushService().deliverNotification(app, title, summary, extras);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (StatusBarNotification n : manager().getActiveNotifications()) {
            if (!before.contains(n.getId())) {
                Launcher.print("notification " + n.getId() + " " + describe(n.getNotification()));
            }
        }
    }

    /** tap [id]: taps the notification with that id, else the latest one. */
    static void tap(Launcher launcher, String argument) throws Exception {
        StatusBarNotification target = null;
        for (StatusBarNotification n : manager().getActiveNotifications()) {
            if (argument.isEmpty() ? target == null || n.getNotification().when >= target.getNotification().when
                    : n.getId() == Integer.parseInt(argument)) {
                target = n;
            }
        }
        if (target == null) {
            Launcher.print("error no notification " + argument);
            return;
        }
        Notification notification = target.getNotification();
        Launcher.print("tapped " + target.getId() + " " + describe(notification));
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager().cancel(target.getTag(), target.getId());
        }
        PendingIntent pending = notification.contentIntent;
        if (pending == null) {
            return;
        }
        Intent intent = shadowOf(pending).getSavedIntent();
        // Android sends the PendingIntent on a tap; here an activity intent is instead handed to
        // the launcher's deliver.
        if (shadowOf(pending).isActivityIntent()) {
            launcher.deliver(intent);
        } else {
            pending.send();
        }
    }

    static String describe(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static NotificationManager manager() {
        return (NotificationManager) Launcher.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
