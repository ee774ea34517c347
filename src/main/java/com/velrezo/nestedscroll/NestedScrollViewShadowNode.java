package com.velrezo.nestedscroll;

import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * The layout node of a NestedScrollView: laid out as any React Native view; its native column
 * measures the children.
 */
public class NestedScrollViewShadowNode extends LayoutShadowNode {
}
