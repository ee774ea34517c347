/*
 * Registers NestedScrollView with React Native, supplying its view, its custom shadow node, the
 * overflow prop and the string command scrollToList.
 */
package com.velrezo.nestedscroll;

import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class NestedScrollViewManager extends ViewGroupManager<NestedScrollView> {

    @Override
    protected NestedScrollView createViewInstance(ThemedReactContext reactContext) {
        return new NestedScrollView(reactContext);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Must agree with the class returned by getShadowNodeClass below, since both describe the
        // same layout node.
        return new NestedScrollViewShadowNode();
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return NestedScrollViewShadowNode.class;
    }

    @ReactProp(name = "overflow")
    public void setOverflow(NestedScrollView nestedScrollView, String value) {
        nestedScrollView.setOverflow(value);
    }

    @Override
    public void receiveCommand(NestedScrollView root, String commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // Logs the command id and its first argument read as an int, or placeholder text when args
        // is null or empty.
        Log.i("---", "标识commandId = " + commandId + "  参数args[0] = " + (args !=null && args.size() > 0 ? args.getInt(0) : "args参数为空"));
        switch (commandId){
            case "scrollToList" :
                // Only this command id acts on the view; any other id has no effect here beyond
                // the superclass call.
                root.scrollToList();
                break;
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this native component by this name.
        return "NestedScrollView";
    }
}
