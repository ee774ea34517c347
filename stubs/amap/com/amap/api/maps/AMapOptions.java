// Stand-in for AMap SDK's AMapOptions: the defaults are all the app uses.
package com.amap.api.maps;

public class AMapOptions {
}
