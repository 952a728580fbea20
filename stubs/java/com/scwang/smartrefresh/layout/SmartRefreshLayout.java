/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry serves.
 * Only the members the app calls, written from its callers: it hosts its content and a refresh
 * header above it. Pulling the content down from its top moves both down and drives the header
 * through its states; letting go far enough holds the header open and calls the refresh listener,
 * and finishRefresh puts everything back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    /** The pull that starts a refresh, when the header is taller than this (dp). */
    private static final int MAX_TRIGGER_DP = 100;

    private RefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.None;
    private boolean headerInitialized;
    private int offset;

    private final int touchSlop;
    private float downY;
    private boolean pulling;

    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows header above the content, laid out at the given width and height. */
    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        headerInitialized = false;
        addView(header.getView(), 0, new LayoutParams(width, height));
        return this;
    }

    /** This layout has no load-more footer; the app only ever turns load-more off. */
    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Ends a running refresh: the header retracts, after the delay it asks for. */
    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        int delay = refreshHeader == null ? 0 : refreshHeader.onFinish(this, true);
        Runnable reset = new Runnable() {
            @Override
            public void run() {
                moveTo(0, false);
                setState(RefreshState.None);
            }
        };
        if (delay > 0) {
            postDelayed(reset, delay);
        } else {
            reset.run();
        }
        return this;
    }

    /** There is no load-more footer, so no loading to end. */
    @Override
    public SmartRefreshLayout finishLoadMore() {
        return this;
    }

    private boolean isHeader(View child) {
        return refreshHeader != null && child == refreshHeader.getView();
    }

    private int getTriggerHeight() {
        int max = (int) (MAX_TRIGGER_DP * getResources().getDisplayMetrics().density);
        if (refreshHeader == null || refreshHeader.getView().getMeasuredHeight() <= 0) {
            return max;
        }
        return Math.min(refreshHeader.getView().getMeasuredHeight(), max);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
    }

    private void moveTo(int newOffset, boolean isDragging) {
        int trigger = getTriggerHeight();
        offset = Math.max(0, Math.min(newOffset, trigger * 2));
        if (refreshHeader != null) {
            refreshHeader.onMoving(isDragging, offset / (float) trigger, offset, trigger, trigger * 2);
        }
        requestLayout();
    }

    private void release() {
        int trigger = getTriggerHeight();
        if (state == RefreshState.ReleaseToRefresh) {
            moveTo(trigger, false);
            if (refreshHeader != null) {
                refreshHeader.onReleased(this, trigger, trigger * 2);
            }
            setState(RefreshState.Refreshing);
            if (refreshHeader != null) {
                refreshHeader.onStartAnimator(this, trigger, trigger * 2);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else {
            moveTo(0, false);
            setState(RefreshState.None);
        }
    }

    /** Whether the content, or a view inside it, can still scroll up by itself. */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeader(child) && canScrollUp(child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (refreshHeader == null || !isEnabled()) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!pulling && state == RefreshState.None && dy > touchSlop && !contentCanScrollUp()) {
                    // The pull is ours from here: the content gets a cancel instead of the moves.
                    pulling = true;
                    downY += touchSlop;
                    dy -= touchSlop;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    moveTo((int) (dy * DRAG_RATE), true);
                    setState(offset >= getTriggerHeight() ? RefreshState.ReleaseToRefresh
                            : offset > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeader(child)) {
                measureChild(child, exactWidth, exactHeight);
            } else {
                // The content fills the layout.
                child.measure(exactWidth, exactHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeader(child)) {
                // The header sits just above the content and comes into view as it is pulled.
                child.layout(left, top + offset - child.getMeasuredHeight(),
                        left + child.getMeasuredWidth(), top + offset);
            } else {
                child.layout(left, top + offset, left + child.getMeasuredWidth(),
                        top + offset + child.getMeasuredHeight());
            }
        }
        if (refreshHeader != null && !headerInitialized) {
            headerInitialized = true;
            int trigger = getTriggerHeight();
            refreshHeader.onInitialized(kernel, trigger, trigger * 2);
        }
    }
}
