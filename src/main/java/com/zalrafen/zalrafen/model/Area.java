package com.zalrafen.zalrafen.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the region database's area table; father is its city's cityID.
 */
@DatabaseTable
public class Area {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String areaID;
    @DatabaseField
    private String area;
    @DatabaseField
    private String father;

    public String getAreaID() {
        return areaID;
    }

    public String getArea() {
        return area;
    }
}
