// Stand-in for Baidu Map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, null);
    }

    /** Like the SDK, takes what the view shows now: later changes to the view don't reach the map. */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        return new BitmapDescriptor(null, text);
    }
}
