/*
 * Binds CovidProofActivity's views by id. The constructor assigns the three LicenceLayout fields
 * and attaches debouncing click listeners, each of which forwards to clickView; the header back
 * view calls finishActivity first. It keeps every clicked view so that unbind can detach those
 * listeners and clear the fields, and unbind may run only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.LicenceLayout;

public class CovidProofActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private CovidProofActivity target;

  private View viewHealthQr;

  private View viewRouteQr;

  private View viewNaReport;

  private View viewHeaderLeft;

  private View viewSave;

  private View viewSubmit;

  @UiThread
  public CovidProofActivity_ViewBinding(final CovidProofActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_health_qr, "field 'mLayoutHealthQr' and method 'clickView'");
    target.mLayoutHealthQr = Utils.castView(view, R.id.layout_health_qr, "field 'mLayoutHealthQr'", LicenceLayout.class);
    viewHealthQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_route_qr, "field 'mLayoutRouteQr' and method 'clickView'");
    target.mLayoutRouteQr = Utils.castView(view, R.id.layout_route_qr, "field 'mLayoutRouteQr'", LicenceLayout.class);
    viewRouteQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_na_report, "field 'mLayoutNaReport' and method 'clickView'");
    target.mLayoutNaReport = Utils.castView(view, R.id.layout_na_report, "field 'mLayoutNaReport'", LicenceLayout.class);
    viewNaReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    // The back view triggers two calls: finishActivity, then clickView, whose tv_header_left case
    // calls finish again.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity' and method 'clickView'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.finishActivity();
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'clickView'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'clickView'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.clickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CovidProofActivity target = this.target;
    // Unbinding twice throws. target is cleared before the fields, so a repeat call fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutHealthQr = null;
    target.mLayoutRouteQr = null;
    target.mLayoutNaReport = null;

    // Removing the listeners matters because each one captured the activity, and leaving them
    // would keep the activity reachable through these views.
    viewHealthQr.setOnClickListener(null);
    viewHealthQr = null;
    viewRouteQr.setOnClickListener(null);
    viewRouteQr = null;
    viewNaReport.setOnClickListener(null);
    viewNaReport = null;
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
