/*
 * Wires the views of a customer list screen into fields of a CustomerListActivity, routes three
 * clicks to its methods, and undoes all of it on unbind. The constructor looks up each view by id
 * in the given source view and stores it in the activity. It also keeps the three clickable views
 * in its own fields so that unbind can detach their listeners. Unbind may run at most once after
 * construction; a second call throws.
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

public class CustomerListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses null to detect a repeated call.
   */
  private CustomerListActivity target;

  private View viewHeaderSearch;

  private View viewAddCustomer;

  private View viewHeaderBack;

  @UiThread
  public CustomerListActivity_ViewBinding(final CustomerListActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the layout has no view with this id or the view has the
    // wrong type, so ids and field types must stay in step with the layout.
    target.mSwCustomer = Utils.findRequiredViewAsType(source, R.id.sw_customer, "field 'mSwCustomer'", SwipeRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_search, "field 'mTvHeaderSearch' and method 'gotoSearch'");
    target.mTvHeaderSearch = Utils.castView(view, R.id.tv_header_search, "field 'mTvHeaderSearch'", TextView.class);
    viewHeaderSearch = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread has
    // re-enabled clicks after the previous one, so a quick double tap starts the search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_back, "field 'mTvHeaderBack' and method 'finishActivity'");
    target.mTvHeaderBack = Utils.castView(view, R.id.tv_header_back, "field 'mTvHeaderBack'", TextView.class);
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    // This view only gets a click handler; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.tv_add_customer, "method 'clickAddCustomer'");
    viewAddCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddCustomer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local first lets the null check reject a second unbind before anything is
    // cleared.
    CustomerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwCustomer = null;
    target.mRvList = null;
    target.mTvHeaderSearch = null;
    target.mTvHeaderBack = null;
    target.mLayoutHeader = null;

    // Detaching the listeners drops the anonymous classes' references to the activity, so these
    // views no longer keep it reachable.
    viewHeaderSearch.setOnClickListener(null);
    viewHeaderSearch = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewAddCustomer.setOnClickListener(null);
    viewAddCustomer = null;
  }
}
