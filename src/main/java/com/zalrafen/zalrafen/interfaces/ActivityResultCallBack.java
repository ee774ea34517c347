package com.zalrafen.zalrafen.interfaces;

import android.content.Intent;

import com.zalrafen.zalrafen.MainActivity;

/**
 * MainActivity.onActivityResult hands every result to the one registered callback.
 */
public interface ActivityResultCallBack {
    void callBack(MainActivity activity, int requestCode, int resultCode, Intent data);
}
