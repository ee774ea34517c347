// Stand-in for Baidu Trace SDK's LocationMode.
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
