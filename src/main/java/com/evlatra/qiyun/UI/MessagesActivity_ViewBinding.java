/*
 * Binds MessagesActivity's header, swipe-refresh and list views from a root view into its fields,
 * and wires the header's left text view to finishActivity. Each view is found by id and cast to
 * its field type through ButterKnife's required-view helpers, so a missing or wrongly typed view
 * fails during binding. unbind nulls every field and removes the click listener.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View headerLeftView;

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'finishActivity'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    headerLeftView = view;
    // A debounced listener, so a burst of taps on the back text calls finishActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    // The ids sw_message and rv_message belong to this screen's layout, not the detail screen's.
    target.mSwMessage = Utils.findRequiredViewAsType(source, R.id.sw_message, "field 'mSwMessage'", SwipeRefreshLayout.class);
    target.mRvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'mRvMessage'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mLayoutHeader = null;
    target.mSwMessage = null;
    target.mRvMessage = null;

    // Detaching the listener lets the view drop its reference to the activity.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
  }
}
