// Stand-in for Baidu Map SDK's MapPoi: a place the user tapped on the map's base layer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final LatLng position;
    private final String name;
    private final String uid;

    MapPoi(LatLng position, String name, String uid) {
        this.position = position;
        this.name = name;
        this.uid = uid;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
