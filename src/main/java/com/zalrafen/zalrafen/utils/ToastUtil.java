/*
 * Shows one reusable, centered toast over the current activity, built from a custom layout on the
 * UI thread. The first successful call inflates the view and creates the toast. Later calls reuse
 * it: they swap the text when the message changes, and they re-show an unchanged message only if
 * more than 1000 ms have passed since the previous call. The toast, its text view, the last
 * message and the timestamps are static, so they are shared by every caller for the life of the
 * process.
 */
package com.zalrafen.zalrafen.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrafen.zalrafen.R;

public class ToastUtil {
    /**
     * Created once, with the activity that was current at the first successful call as its
     * context, and reused after that.
     */
    protected static Toast toast = null;

    private static TextView toastText;
    private static long lastTime, currentTime;

    private static String oldMsg = "";

    public static void showMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // With no current activity the message is dropped silently.
        final Activity context = ReactManagerUtils.getInstance().getmCurrentActivity();
        if (context != null) {
            // Inflation and Toast calls are posted to the UI thread, so this method can be called
            // from any thread.
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (toast == null) {
                        try {
                            View view = context.getLayoutInflater().inflate(R.layout.custom_toast, null);
                            toastText = view.findViewById(R.id.text);
                            toastText.setText(msg);
                            toast = new Toast(context);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(view);
                            toast.show();
                            oldMsg = msg;
                            currentTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            // If inflation fails, toast stays null, so the next call tries to
                            // build it again.
                            e.printStackTrace();
                        }

                    } else {
                        currentTime = System.currentTimeMillis();
                        // 相同消息在1秒内不重复显示
                        if (TextUtils.isEmpty(msg)||!msg.equals(oldMsg)) {
                            oldMsg = msg;
                            toastText.setText(msg);
                            toast.show();
                        } else {
                            // Example: the same text at t=0 and t=600 is skipped at 600; lastTime
                            // then becomes 600, so a repeat at t=1400 (800 ms later) is also
                            // skipped.
                            if (currentTime - lastTime > 1000) {
                                toast.show();
                            }
                        }
                    }
                    // Updated on every call, including skipped repeats, so steady repeats of one
                    // message faster than once a second keep it hidden.
                    lastTime = currentTime;
                }
            });
        }
    }

}
