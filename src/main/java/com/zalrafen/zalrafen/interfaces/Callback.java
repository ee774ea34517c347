package com.zalrafen.zalrafen.interfaces;

/**
 * A generic asynchronous answer.
 */
public interface Callback<T> {
    void call(T... args);
}
