// Stand-in for AMap SDK's CameraUpdate: a camera move, worked out against the map's position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
