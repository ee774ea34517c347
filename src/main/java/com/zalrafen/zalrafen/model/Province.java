/*
 * Maps one province row for OrmLite. The id is a key generated by the database, separate from
 * provinceID, which is the code the other tables use to refer to a province.
 */
package com.zalrafen.zalrafen.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the region database's province table.
 */
@DatabaseTable
public class Province {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String provinceID;
    @DatabaseField
    private String province;

    public String getProvinceID() {
        return provinceID;
    }

    public String getProvince() {
        return province;
    }
}
