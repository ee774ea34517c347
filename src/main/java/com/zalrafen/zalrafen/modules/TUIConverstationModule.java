/*
 * Module registered under the name TUIConverstationModule. It exports no methods, so JS can find
 * it by name but cannot call anything on it.
 */
package com.zalrafen.zalrafen.modules;

import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class TUIConverstationModule extends ReactContextBaseJavaModule {
    private final String NAME = "TUIConverstationModule";

    @Override
    public String getName() {
        return NAME;
    }


}
