// Stand-in for JPush's NotificationMessage: the notification a JPushMessageReceiver is handed.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    /** The push's extras as a JSON object. */
    public String notificationExtras;
}
