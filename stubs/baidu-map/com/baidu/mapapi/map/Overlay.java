// Stand-in for Baidu Map SDK's Overlay: something drawn on a map until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            BaiduMap owner = map;
            map = null;
            owner.removeOverlay(this);
        }
    }

    /** One line saying what is drawn, shown by the map view. */
    abstract String describe();

    void changed() {
        if (map != null) {
            map.refresh();
        }
    }
}
