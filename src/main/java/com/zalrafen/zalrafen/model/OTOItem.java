package com.zalrafen.zalrafen.model;

/**
 * One O2O type of a contract-sign reply.
 */
public class OTOItem {
}
