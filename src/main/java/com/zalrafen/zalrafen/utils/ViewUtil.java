package com.zalrafen.zalrafen.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ViewUtil {

    /** How showCustomDialog lays out a dialog. */
    public static class Builder {
        private View layoutView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private int gravity = Gravity.CENTER;
        private int windowAnimation;

        public Builder setLayoutView(View layoutView) {
            this.layoutView = layoutView;
            return this;
        }

        public Builder setDialogWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWindowAnimation(int styleRes) {
            this.windowAnimation = styleRes;
            return this;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Puts the builder's view into the dialog, sizes and places its window, and shows it. */
    public static void showCustomDialog(Dialog dialog, Builder builder) {
        dialog.setContentView(builder.layoutView);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        window.setLayout(builder.width, builder.height);
        window.setGravity(builder.gravity);
        if (builder.windowAnimation != 0) {
            window.setWindowAnimations(builder.windowAnimation);
        }
        dialog.show();
    }
}
