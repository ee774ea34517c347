// Stand-in for Baidu Location SDK's BDLocation: one location result.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    int locType;
    String locTypeDescription;
    String time;
    double latitude;
    double longitude;
    float radius;
    String country;
    String countryCode;
    String province;
    String city;
    String cityCode;
    String district;
    String street;
    String streetNumber;
    String adCode;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    /** When the fix was taken, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    /** The address gives no town level. */
    public String getTown() {
        return null;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAdCode() {
        return adCode;
    }

    /** The parts of the address joined, or null without an address. */
    public String getAddrStr() {
        if (province == null) {
            return null;
        }
        StringBuilder address = new StringBuilder(country);
        for (String part : new String[]{province, city, district, street, streetNumber}) {
            if (part != null) {
                address.append(part);
            }
        }
        return address.toString();
    }

    /** Nothing is known about the place beyond its address. */
    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }

    public PoiRegion getPoiRegion() {
        return null;
    }

    /** -1: unknown whether indoors. */
    public int getUserIndoorState() {
        return -1;
    }

    /** No compass or motion reading: -1 direction, 0 speed, no satellites, no altitude. */
    public float getDirection() {
        return -1;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public boolean hasAltitude() {
        return false;
    }

    public double getAltitude() {
        return 0;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    /** 0: the mobile operator is unknown. */
    public int getOperators() {
        return 0;
    }
}
