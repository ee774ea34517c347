// Stand-in for Baidu Map SDK's MapStatusUpdate: a change of the map's status, worked out against
// the map it is applied to.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(BaiduMap map);
}
