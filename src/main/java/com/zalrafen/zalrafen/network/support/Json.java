/*
 * Declares an empty interface that adds no methods to any type implementing it.
 */
package com.zalrafen.zalrafen.network.support;

public interface Json {

}
