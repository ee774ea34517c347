/*
 * Converts dp to pixels with the system density, and reads the screen height in pixels.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
