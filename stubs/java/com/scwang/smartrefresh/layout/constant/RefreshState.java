/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshState (com.scwang.smartrefresh.layout.constant),
 * which no registry serves: the states SmartRefreshLayout passes its header through.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /** Resting, nothing pulled. */
    None,
    /** Pulled, but not yet far enough to refresh on release. */
    PullDownToRefresh,
    /** Pulled far enough: letting go starts a refresh. */
    ReleaseToRefresh,
    /** The refresh listener has been called and finishRefresh has not yet come. */
    Refreshing
}
