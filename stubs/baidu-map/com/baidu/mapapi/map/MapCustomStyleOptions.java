// Stand-in for Baidu Map SDK's MapCustomStyleOptions: a custom style by id, with a local file.
package com.baidu.mapapi.map;

public class MapCustomStyleOptions {
    String styleId;
    String localPath;

    public MapCustomStyleOptions customStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }

    public MapCustomStyleOptions localCustomStylePath(String localPath) {
        this.localPath = localPath;
        return this;
    }
}
