// Stand-in for Baidu Location SDK's PoiRegion: the area (campus, mall...) the location lies in.
package com.baidu.location;

public class PoiRegion {
    private final String directionDesc;
    private final String name;
    private final String tags;

    PoiRegion(String directionDesc, String name, String tags) {
        this.directionDesc = directionDesc;
        this.name = name;
        this.tags = tags;
    }

    public String getDerectionDesc() {
        return directionDesc;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }
}
