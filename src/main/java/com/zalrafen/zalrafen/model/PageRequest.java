package com.zalrafen.zalrafen.model;

/**
 * Base of paged requests to the micro API.
 */
public class PageRequest {
}
