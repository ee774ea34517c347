package com.zalrafen.zalrafen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegionDatabaseTest {

    /** As NativeApi sets it up: the asset is copied, then CityDBHelper answers the lookups. */
    @Test
    public void answersProvinceCityAndAreaLookups() throws Exception {
        MainApplication app = MainApplication.getInstance();
        AssetsDatabaseManager.initManager(app);
        AssetsDatabaseManager.getManager().getDatabase("citydatabase.db");
        CityDBHelper helper = new CityDBHelper(app);

        assertEquals("江苏省", helper.getProvince("320000").getProvince());
        List<City> cities = helper.getCityDao().queryForEq("father", "320000");
        assertEquals("南京市", cities.get(0).getCityName());
        assertEquals("320102", helper.getAreaByName("玄武区").getAreaID());
        assertNull(helper.getCity("999999"));
        // the whole country; of two 朝阳区 the first row, Beijing's, answers
        assertEquals(31, helper.getProvinceDao().countOf());
        assertEquals("110105", helper.getAreaByName("朝阳区").getAreaID());
    }
}
