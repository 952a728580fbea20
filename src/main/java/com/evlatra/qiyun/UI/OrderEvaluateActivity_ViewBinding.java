/*
 * Binds OrderEvaluateActivity's six @BindView fields to views under the given root and routes
 * clicks on the back arrow and the submit card to back() and submit() through debouncing
 * listeners. Those two views are both fields and click targets, so each is found once, cast for
 * its field, and kept here so unbind() can detach its listener. The star images are not bound
 * here; the activity wires them itself. unbind() runs only once: it nulls target first so a repeat
 * call throws, clears the fields, then removes the listeners.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class OrderEvaluateActivity_ViewBinding implements Unbinder {
  private OrderEvaluateActivity target;

  private View headerLeftView;
  private View submitView;

  /**
   * Each required lookup throws if its id is missing or has the wrong class.
   */
  @UiThread
  public OrderEvaluateActivity_ViewBinding(OrderEvaluateActivity target, View view) {
    this.target = target;

    target.mLayoutHeader = Utils.findRequiredViewAsType(view, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    View mTvHeaderLeft;
    mTvHeaderLeft = Utils.findRequiredView(view, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'back'");
    target.mTvHeaderLeft = Utils.castView(mTvHeaderLeft, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    headerLeftView = mTvHeaderLeft;
    mTvHeaderLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(view, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    View mCdBtnSubmit;
    // The submit card is held as a plain View for its listener, but the field cast requires a
    // CardView.
    mCdBtnSubmit = Utils.findRequiredView(view, R.id.cd_btn_submit, "field 'mCdBtnSubmit' and method 'submit'");
    target.mCdBtnSubmit = Utils.castView(mCdBtnSubmit, R.id.cd_btn_submit, "field 'mCdBtnSubmit'", CardView.class);
    submitView = mCdBtnSubmit;
    mCdBtnSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submit();
      }
    });
    target.mEtEvaluate = Utils.findRequiredViewAsType(view, R.id.et_evaluate, "field 'mEtEvaluate'", EditText.class);
    target.mTvEvaluateDes = Utils.findRequiredViewAsType(view, R.id.tv_evaluate_des, "field 'mTvEvaluateDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderEvaluateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutHeader = null;
    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mCdBtnSubmit = null;
    target.mEtEvaluate = null;
    target.mTvEvaluateDes = null;

    // The listeners capture target, so they are removed to keep the views from holding the
    // activity.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
