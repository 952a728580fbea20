/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshHeader interface
 * (com.scwang.smartrefresh.layout.api), which no registry serves: the calls SmartRefreshLayout
 * makes on the header it hosts (the app's own RefreshHeaderGif implements them).
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    /** The view the layout shows above its content. */
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called once the header is measured; headerHeight is the pull that starts a refresh. */
    void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int maxDragHeight);

    /** The content has been pulled offset pixels down; percent is offset / headerHeight. */
    void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    /** The finger was lifted far enough down to refresh. */
    void onReleased(@NonNull RefreshLayout layout, int headerHeight, int maxDragHeight);

    /** The refresh has started and the header holds at its height. */
    void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int maxDragHeight);

    /** The refresh is over; returns how many milliseconds the header stays before it retracts. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
