/*
 * Holds a single package-private name string with no accessors.
 */
package com.zalrafen.zalrafen.model;

public class PoiBean {
    String name;
}
