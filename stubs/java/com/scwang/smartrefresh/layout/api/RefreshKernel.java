/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshKernel (com.scwang.smartrefresh.layout.api), which
 * no registry serves. SmartRefreshLayout hands one to its header at set-up; the app's header uses
 * none of its members, so the stand-in has none.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
