/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshLayout interface
 * (com.scwang.smartrefresh.layout.api), which no registry serves: the layout as its header and
 * listener see it, with the members the app calls on SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
