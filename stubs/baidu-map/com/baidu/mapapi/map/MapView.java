// Stand-in for Baidu Map SDK's MapView. The SDK draws map tiles with a native engine; here the
// view lists what the map shows, one text line each: its type, centre and zoom, then each overlay
// (a marker shows its icon and can be tapped) and the info window. A tap on the first line is a
// tap on the map at its centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class MapView extends FrameLayout {
    private static final String ASSETS = "assets://";

    private final BaiduMap map;
    private final LinearLayout lines;
    private boolean zoomControls = true;
    private String customStyle;

    public MapView(Context context) {
        super(context);
        // opaque, as a map is: nothing behind it shows through
        setBackgroundColor(0xFFF2EFE9);
        lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        addView(lines);
        map = new BaiduMap(this);
        redraw();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        redraw();
    }

    /**
     * Loads the local style file ("assets://name" or a file path). The online style can't be
     * fetched here, so without the file the load fails and the map keeps its standard style.
     */
    public void setMapCustomStyle(MapCustomStyleOptions options, CustomMapStyleCallBack callBack) {
        String path = options == null ? null : options.localPath;
        boolean found = false;
        if (path != null && path.startsWith(ASSETS)) {
            try (InputStream ignored = getContext().getAssets().open(path.substring(ASSETS.length()))) {
                found = true;
            } catch (Exception e) {
                found = false;
            }
        } else if (path != null) {
            found = new File(path).isFile();
        }
        if (found) {
            customStyle = options.styleId != null ? options.styleId : path;
            redraw();
            if (callBack != null) {
                callBack.onCustomMapStyleLoadSuccess(true, path);
            }
        } else if (callBack != null) {
            callBack.onCustomMapStyleLoadFailed(-1, "custom style file not found", path);
        }
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
        map.setOnMapStatusChangeListener(null);
        map.setOnMarkerClickListener(null);
    }

    void redraw() {
        if (map == null) {
            return;
        }
        lines.removeAllViews();
        String type = map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? "satellite map"
                : map.mapType == BaiduMap.MAP_TYPE_NONE ? "blank map" : "map";
        addLine(String.format(Locale.US, "%s centred on %s, zoom %.1f%s%s%s", type, map.status.target, map.status.zoom,
                customStyle != null ? ", style " + customStyle : "",
                map.myLocationEnabled ? ", my location shown" : "",
                zoomControls ? ", zoom controls" : "")).setOnClickListener(v -> map.tapMap(map.status.target));
        for (Overlay overlay : map.overlays) {
            TextView line = addLine(overlay.describe());
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.icon != null && marker.icon.bitmap != null) {
                    line.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), marker.icon.bitmap), null, null, null);
                }
                line.setOnClickListener(v -> map.tapMarker(marker));
            }
        }
        if (map.infoWindow != null) {
            addLine(map.infoWindow.describe());
        }
    }

    private TextView addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        lines.addView(line);
        return line;
    }
}
