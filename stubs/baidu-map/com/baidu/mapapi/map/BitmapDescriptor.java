// Stand-in for Baidu Map SDK's BitmapDescriptor: an icon, and the text of the view it was made
// from, if any, so the map can report it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final String text;

    BitmapDescriptor(Bitmap bitmap, String text) {
        this.bitmap = bitmap;
        this.text = text;
    }
}
