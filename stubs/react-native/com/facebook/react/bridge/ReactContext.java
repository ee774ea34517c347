// Stand-in for React Native's ReactContext. Calls on JS modules (events) go to one listener, the
// host's stand-in for the JS side; with none set they are dropped, as when JS is not loaded.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {

    /** Receives every call made on a JS module: module interface name, method, arguments. */
    public interface JSCallListener {
        void onJSCall(String module, String method, Object[] args);
    }

    private static volatile JSCallListener sJSCallListener;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public static void setJSCallListener(JSCallListener listener) {
        sJSCallListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    JSCallListener listener = sJSCallListener;
                    if (listener != null) {
                        listener.onJSCall(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                    }
                    return null;
                });
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null;
    }

    void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public boolean hasActiveCatalystInstance() {
        return true;
    }
}
