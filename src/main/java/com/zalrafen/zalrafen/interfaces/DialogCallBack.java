package com.zalrafen.zalrafen.interfaces;

/**
 * The answer of a two-button dialog.
 */
public interface DialogCallBack {
    void cancelCallBack();

    void okCallBack();
}
