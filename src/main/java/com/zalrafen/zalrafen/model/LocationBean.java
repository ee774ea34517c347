/*
 * Carries a located address as thirteen text fields, filled one by one through setters. There are
 * no getters, so the values leave the object only through something that reads fields by
 * reflection, such as a JSON serialiser. Any field left unset stays null.
 */
package com.zalrafen.zalrafen.model;

/**
 * The user's located address, sent to JS and kept as JSON (USER_LOCATION_INFO).
 */
public class LocationBean {

    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String area;
    /**
     * adCode and cityCode are separate text codes, stored as given without any check.
     */
    private String adCode;
    private String street;
    private String streetNumber;
    /**
     * Holds a free-text description of the place, kept apart from the structured street fields.
     */
    private String locationDescribe;
    /**
     * Latitude and longitude are stored as text rather than numbers, so they are serialised
     * exactly as they were set.
     */
    private String latitude;
    private String longitude;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
