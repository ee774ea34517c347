package com.zalrafen.zalrafen.model;

/**
 * The user JS hands over after a third-party login.
 */
public class ThirdBindLoginBean {

    private UserBean member_info;
    private String token;

    public UserBean getMember_info() {
        return member_info;
    }

    public String getToken() {
        return token;
    }
}
