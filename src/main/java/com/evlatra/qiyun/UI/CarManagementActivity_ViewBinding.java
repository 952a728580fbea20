/*
 * Connects CarManagementActivity's fields and click handlers to its views, then undoes that
 * connection again. The constructor looks up each view by ID in source and stores the result
 * directly in the target's fields. It attaches debounced click listeners that call gotoHelpInfo,
 * finishActivity and clickAddCar. It also keeps the clicked views so that unbind can detach their
 * listeners. unbind clears everything and works only once per binding.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CarManagementActivity_ViewBinding implements Unbinder {
  private CarManagementActivity target;

  /**
   * These views are kept only so that unbind can remove their listeners; the target holds no field
   * for the left header or the add button.
   */
  private View headerRightView;
  private View headerLeftView;
  private View addCarView;

  @UiThread
  public CarManagementActivity_ViewBinding(final CarManagementActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the ID is missing from the layout; the quoted text names the field
    // or method in that error.
    target.mSwCar = Utils.findRequiredViewAsType(source, R.id.sw_car, "field 'mSwCar'", SwipeRefreshLayout.class);
    target.mRvCarList = Utils.findRequiredViewAsType(source, R.id.rv_card_list, "field 'mRvCarList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right, "field 'tvHeaderRight' and method 'gotoHelpInfo'");
    target.tvHeaderRight = Utils.castView(view, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
    headerRightView = view;
    // DebouncingOnClickListener ignores a click that follows too quickly on the previous one, so
    // rapid taps cannot open the help screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoHelpInfo();
      }
    });
      view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity'");
      headerLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
              target.finishActivity();
          }
      });
    view = Utils.findRequiredView(source, R.id.tv_btn_add_car, "method 'clickAddCar'");
    addCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickAddCar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarManagementActivity target = this.target;
    // A second unbind call lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwCar = null;
    target.mRvCarList = null;
    target.tvHeaderRight = null;

    // Detaching the listeners drops the anonymous classes' references to the old target.
    headerRightView.setOnClickListener(null);
    headerRightView = null;
      headerLeftView.setOnClickListener(null);
      headerLeftView = null;
    addCarView.setOnClickListener(null);
    addCarView = null;
  }
}
