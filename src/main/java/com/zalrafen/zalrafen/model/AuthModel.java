package com.zalrafen.zalrafen.model;

/**
 * Name and ID-card number to match the face check against.
 */
public class AuthModel {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
