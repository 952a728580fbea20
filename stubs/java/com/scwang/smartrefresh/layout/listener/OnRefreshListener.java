/*
 * Stand-in for SmartRefreshLayout 1.1's OnRefreshListener (com.scwang.smartrefresh.layout.listener),
 * which no registry serves: called when a pull is released far enough to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
