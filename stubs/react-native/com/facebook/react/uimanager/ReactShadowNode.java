// Stand-in for React Native's ReactShadowNode: layout is not computed here.
package com.facebook.react.uimanager;

public class ReactShadowNode {
}
