// Stand-in for React Native's ReactInstanceManager. No JS engine runs here: when the activity
// starts, it builds the React context and, as React Native does, every package's native modules
// and view managers; JS calls reach them through callModule / createView (the launcher plays JS).
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    /** React tags, as RN gives every view it makes an id of its own. */
    private int mNextTag = 2;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Builds the React context and every package's modules and view managers, once. */
    public synchronized void createReactContextInBackground(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
        context.setCurrentActivity(activity);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                checkMethods(module);
                if (mModules.containsKey(module.getName())) {
                    throw new IllegalStateException("Native module " + module.getName() + " registered twice");
                }
                mModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
        mCurrentReactContext = context;
        for (NativeModule module : mModules.values()) {
            module.initialize();
        }
    }

    /** Like React Native, refuses two exported methods of one name in a module. */
    private static void checkMethods(NativeModule module) {
        Set<String> names = new HashSet<>();
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && !names.add(method.getName())) {
                throw new IllegalStateException("Java Module " + module.getName()
                        + " method name already registered: " + method.getName());
            }
        }
    }

    public Map<String, NativeModule> getModules() {
        return mModules;
    }

    public NativeModule getModule(String name) {
        return mModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /** What RN's UI manager does for a JS element: the manager makes the view, then sets its props. */
    public View createView(String name, Activity activity, Map<String, Object> props) {
        ViewManager manager = mViewManagers.get(name);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager named " + name);
        }
        View view = manager.createView(new ThemedReactContext(mCurrentReactContext, activity));
        view.setId(mNextTag++);
        manager.updateProperties(view, props);
        return view;
    }

    public void onHostResume(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.setCurrentActivity(null);
        }
    }
}
