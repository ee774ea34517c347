package com.zalrafen.zalrafen.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.zalrafen.zalrafen.R;

/**
 * The launch image over the activity while the JS app loads: show puts it up, hide takes it down
 * (from any thread).
 */
public class SplashScreen {

    private static Dialog splashDialog;

    public static void show(final Activity activity, final boolean fullScreen) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || (splashDialog != null && splashDialog.isShowing())) {
                return;
            }
            splashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            splashDialog.setContentView(new View(activity));
            splashDialog.getWindow().setBackgroundDrawable(new CenterCropDrawable(activity, R.mipmap.launch_image));
            if (!fullScreen) {
                splashDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            splashDialog.setCancelable(false);
            splashDialog.show();
        });
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
            splashDialog = null;
        });
    }
}
