/*
 * Checks SharedPreferencesUtils reads: an unset string is null, an unset float reads -1, and a
 * fresh SoftInfo has no alias. Text 1 read as a float gives 1, text that is not a number gives -1,
 * and putFloat of 118.5 reads back exactly.
 */
package com.zalrafen.zalrafen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void absentValuesAndFloatsStoredAsText() {
        SharedPreferencesUtils sp = new SharedPreferencesUtils();
        assertNull(sp.getString("local_data_time"));
        assertEquals(-1f, sp.getFloat("APP_AUDIT"), 0f);
        assertNull(sp.getSoftInfo().getAlias());

        sp.putString("APP_AUDIT", "1");
        assertEquals(1f, sp.getFloat("APP_AUDIT"), 0f);
        sp.putString("BD_LAT", "none");
        assertEquals(-1f, sp.getFloat("BD_LAT"), 0f);
        sp.putFloat("BD_LNG", 118.5f);
        assertEquals(118.5f, sp.getFloat("BD_LNG"), 0f);
    }
}
