// Stand-in for React Native's ViewManager: makes a view and sets the JS props on it through its
// @ReactProp setters, as RN's UI manager does.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public C createShadowNodeInstance() {
        return null;
    }

    public Class<? extends C> getShadowNodeClass() {
        return null;
    }

    /** Calls the @ReactProp setter of each prop with the value converted to its parameter type. */
    @SuppressWarnings("unchecked")
    public void updateProperties(T view, Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method method : getClass().getMethods()) {
                ReactProp annotation = method.getAnnotation(ReactProp.class);
                if (annotation == null || !annotation.name().equals(prop.getKey())) {
                    continue;
                }
                try {
                    method.invoke(this, view, convert(prop.getValue(), method.getParameterTypes()[1], annotation));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Prop " + prop.getKey() + " of " + getName(), e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        onAfterUpdateTransaction(view);
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type, ReactProp annotation) {
        // customType is ignored in this stub; React Native converts props marked "Color" through
        // its color converter before calling the setter.
        if (type == boolean.class) {
            return value == null ? annotation.defaultBoolean() : (Boolean) value;
        } else if (type == int.class) {
            return value == null ? annotation.defaultInt() : ((Number) value).intValue();
        } else if (type == float.class) {
            return value == null ? annotation.defaultFloat() : ((Number) value).floatValue();
        } else if (type == double.class) {
            return value == null ? annotation.defaultDouble() : ((Number) value).doubleValue();
        } else if (type == ReadableMap.class) {
            return value == null ? null : JavaOnlyMap.from((Map<String, ?>) value);
        } else if (type == ReadableArray.class) {
            return value == null ? null : JavaOnlyArray.from((List<?>) value);
        } else if (type == Integer.class) {
            return value == null ? null : ((Number) value).intValue();
        } else if (type == Double.class) {
            return value == null ? null : ((Number) value).doubleValue();
        }
        return value == null || type.isInstance(value) ? value : String.valueOf(value);
    }
}
