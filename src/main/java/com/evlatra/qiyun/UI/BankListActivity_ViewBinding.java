/*
 * Connects BankListActivity's annotated fields and click handler to views found under a given root
 * view, and undoes that wiring on unbind. The constructor looks up the swipe layout, the list and
 * the two clickable views, and keeps the clickable ones so unbind can detach their listeners.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class BankListActivity_ViewBinding implements Unbinder {
  private BankListActivity target;

  private View backButton;
  private View addCardLayout;

  @UiThread
  public BankListActivity_ViewBinding(final BankListActivity target, View source) {
    this.target = target;

    // Each findRequired lookup fails with an exception that names the quoted field or method if
    // the id is absent or has the wrong type.
    target.mSwBank = Utils.findRequiredViewAsType(source, R.id.sw_bank, "field 'mSwBank'", SwipeRefreshLayout.class);
    target.mRvCardList = Utils.findRequiredViewAsType(source, R.id.rv_card_list, "field 'mRvCardList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'onViewClicked'");
    backButton = view;
    // Both listeners route to onViewClicked, which tells them apart by view id; the debouncing
    // base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_card, "method 'onViewClicked'");
    addCardLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BankListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwBank = null;
    target.mRvCardList = null;

    backButton.setOnClickListener(null);
    backButton = null;
    addCardLayout.setOnClickListener(null);
    addCardLayout = null;
  }
}
