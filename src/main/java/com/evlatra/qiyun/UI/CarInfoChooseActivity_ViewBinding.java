/*
 * Binds CarInfoChooseActivity's RecyclerView field and attaches a debounced click listener that
 * calls clickLeft on the header back view. Both lookups throw if the id is missing. unbind clears
 * the field and listener once, and throws on a second call.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CarInfoChooseActivity_ViewBinding implements Unbinder {
  private CarInfoChooseActivity target;

  private View viewHeaderLeft;

  @UiThread
  public CarInfoChooseActivity_ViewBinding(final CarInfoChooseActivity target, View source) {
    this.target = target;

    View view;
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    // The header back view gets no activity field. Its view is kept here only so unbind can clear
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'clickLeft'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeft();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarInfoChooseActivity target = this.target;
    // target is null after the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;

    // Removing the listener drops the captured activity reference held by the header view.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
  }
}
