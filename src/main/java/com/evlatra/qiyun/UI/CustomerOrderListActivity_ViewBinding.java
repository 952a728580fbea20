/*
 * Binds the header, list, refresh and filter views of the customer order screen into a
 * CustomerOrderListActivity and routes five clickable views to its two click handlers. The
 * constructor fills the activity fields from the source view and keeps each clickable view so that
 * unbind can remove its listener. The back button and the time-filter layout go to onViewClicked.
 * The time text, the time icon and the other-filter layout go to onViewClicked1, which picks its
 * action by the clicked view's id. Unbind clears everything and may run only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CustomerOrderListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private CustomerOrderListActivity target;

  private View viewHeaderLeft;

  private View viewTimeFilter;

  private View viewFilterOther;

  private View viewImgTimeFilter;

  private View viewLayoutTimeFilter;

  @UiThread
  public CustomerOrderListActivity_ViewBinding(final CustomerOrderListActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when this required view is missing
    // or has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'onViewClicked'");
    target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on because the handler chooses its action by the view's id.
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    target.rvCustomerOrder = Utils.findRequiredViewAsType(source, R.id.rv_customer_order, "field 'rvCustomerOrder'", RecyclerView.class);
    target.swCustomerOrder = Utils.findRequiredViewAsType(source, R.id.sw_customer_order, "field 'swCustomerOrder'", SwipeRefreshLayout.class);
    target.tvFilterText = Utils.findRequiredViewAsType(source, R.id.tv_filter_text, "field 'tvFilterText'", TextView.class);
    target.tvImgFilter = Utils.findRequiredViewAsType(source, R.id.tv_img_filter, "field 'tvImgFilter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_time_filter, "field 'tvTimeFilter' and method 'onViewClicked1'");
    target.tvTimeFilter = Utils.castView(view, R.id.tv_time_filter, "field 'tvTimeFilter'", TextView.class);
    viewTimeFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked1(v);
      }
    });
    // Shares onViewClicked with the back button, so the switch on the id in that method decides
    // what this click does.
    view = Utils.findRequiredView(source, R.id.layout_time_filter, "field 'layoutTimeFilter' and method 'onViewClicked'");
    target.layoutTimeFilter = Utils.castView(view, R.id.layout_time_filter, "field 'layoutTimeFilter'", RelativeLayout.class);
    viewLayoutTimeFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_filter_other, "field 'layoutFilterOther' and method 'onViewClicked1'");
    target.layoutFilterOther = Utils.castView(view, R.id.layout_filter_other, "field 'layoutFilterOther'", LinearLayout.class);
    viewFilterOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked1(v);
      }
    });
    // Each lookup is independent, so the order of these bindings does not matter.
    view = Utils.findRequiredView(source, R.id.img_time_filter, "field 'mImgTimeFilter' and method 'onViewClicked1'");
    target.mImgTimeFilter = Utils.castView(view, R.id.img_time_filter, "field 'mImgTimeFilter'", ImageView.class);
    viewImgTimeFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked1(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the state check run before the field is cleared.
    CustomerOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderLeft = null;
    target.tvHeaderCenter = null;
    target.layoutHeader = null;
    target.rvCustomerOrder = null;
    target.swCustomerOrder = null;
    target.tvFilterText = null;
    target.tvImgFilter = null;
    target.tvTimeFilter = null;
    target.layoutTimeFilter = null;
    target.layoutFilterOther = null;
    target.mImgTimeFilter = null;

    // Each stored view loses its listener, which releases the anonymous listeners that hold the
    // activity.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewTimeFilter.setOnClickListener(null);
    viewTimeFilter = null;
    viewLayoutTimeFilter.setOnClickListener(null);
    viewLayoutTimeFilter = null;
    viewFilterOther.setOnClickListener(null);
    viewFilterOther = null;
    viewImgTimeFilter.setOnClickListener(null);
    viewImgTimeFilter = null;
  }
}
