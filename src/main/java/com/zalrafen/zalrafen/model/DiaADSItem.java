package com.zalrafen.zalrafen.model;

/**
 * The start-up advert of the app config (sem).
 */
public class DiaADSItem {
}
