// Stand-in for SmartRefreshLayout's OnRefreshListener: called when the content is pulled down and let go.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
