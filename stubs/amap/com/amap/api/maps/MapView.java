// Stand-in for AMap SDK's MapView. The SDK draws its 3D map through native libraries built for
// phones; here the view lists what the map shows, one text line each: the centre and zoom, the
// phone's position when shown, then each marker (with its icon; a tap on it taps the marker). A
// tap on the first line is a tap on the map at its centre.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final AMap map;
    private final LinearLayout lines;

    public MapView(Context context, AMapOptions options) {
        super(context);
        // opaque, as a map is: nothing behind it shows through
        setBackgroundColor(0xFFF2EFE9);
        lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        addView(lines);
        map = new AMap(this);
        redraw();
    }

    public void onCreate(Bundle savedState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
        map.setOnCameraChangeListener(null);
    }

    void redraw() {
        if (map == null) {
            return;
        }
        lines.removeAllViews();
        addLine(String.format(Locale.US, "map centred on %s, zoom %.1f", map.camera.target, map.camera.zoom))
                .setOnClickListener(v -> map.tapMap(map.camera.target));
        if (map.showsMyLocation()) {
            addLine("my location " + map.myLocation);
        }
        for (Marker marker : map.markers) {
            TextView line = addLine("marker " + marker.getPosition());
            if (marker.getIcon() != null) {
                line.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), marker.getIcon().getBitmap()), null, null, null);
            }
            line.setOnClickListener(v -> map.tapMarker(marker));
        }
    }

    private TextView addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        lines.addView(line);
        return line;
    }
}
