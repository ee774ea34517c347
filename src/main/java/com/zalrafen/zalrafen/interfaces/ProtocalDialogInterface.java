package com.zalrafen.zalrafen.interfaces;

/**
 * The privacy consent dialog's two buttons.
 */
public interface ProtocalDialogInterface {
    void onNoClick();

    void onYesClick();
}
