package com.zalrafen.zalrafen.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the region database's city table; father is its province's provinceID.
 */
@DatabaseTable
public class City {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String cityID;
    @DatabaseField(columnName = "CityName")
    private String cityName;
    @DatabaseField
    private String father;

    public String getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }
}
