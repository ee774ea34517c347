// Stand-in for Baidu Trace SDK's SortType: the order of history points by time.
package com.baidu.trace.model;

public enum SortType {
    asc,
    desc
}
