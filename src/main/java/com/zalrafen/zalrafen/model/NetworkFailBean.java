/*
 * Record of a failed API call: its URL, time and parameters, all strings. Fields are
 * package-private, so same-package code can reach them without accessors.
 */
package com.zalrafen.zalrafen.model;

public class NetworkFailBean {

    String api_url;
    String api_time;
    String api_param;

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getApi_time() {
        return api_time;
    }

    public void setApi_time(String api_time) {
        this.api_time = api_time;
    }

    public String getApi_param() {
        return api_param;
    }

    public void setApi_param(String api_param) {
        this.api_param = api_param;
    }
}
