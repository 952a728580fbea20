/*
 * ButterKnife binder that ButterKnife.bind finds for TransitionDetailActivity. Its constructor
 * looks up each annotated view in the source view, casts it to its field type and assigns it into
 * the activity. It also routes clicks on the header's left view to clickBack. unbind reverses this
 * once, clearing the fields and removing the click listener.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class TransitionDetailActivity_ViewBinding implements Unbinder {
  private TransitionDetailActivity target;

  /**
   * Kept so unbind can remove the click listener attached in the constructor.
   */
  private View headerLeftView;

  @UiThread
  public TransitionDetailActivity_ViewBinding(final TransitionDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type raises an exception naming the
    // field from the quoted description.
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mLayoutTransCode = Utils.findRequiredViewAsType(source, R.id.layout_trans_code, "field 'mLayoutTransCode'", RelativeLayout.class);
    target.mTvTransCode = Utils.findRequiredViewAsType(source, R.id.tv_trans_code, "field 'mTvTransCode'", TextView.class);
    target.mTvTransTime = Utils.findRequiredViewAsType(source, R.id.tv_trans_time, "field 'mTvTransTime'", TextView.class);
    target.mTvTransType = Utils.findRequiredViewAsType(source, R.id.tv_trans_type, "field 'mTvTransType'", TextView.class);
    target.mTvToatalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvToatalMoney'", TextView.class);
    target.mTvToatalFeeMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_fee_money, "field 'mTvToatalFeeMoney'", TextView.class);
    target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'clickBack'");
    headerLeftView = view;
    // DebouncingOnClickListener drops taps that arrive before the pending one has been handled, so
    // rapid repeat taps don't call clickBack again too early.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransitionDetailActivity target = this.target;
    // A second unbind is rejected with IllegalStateException, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity release its view references after unbinding.
    target.mImgIcon = null;
    target.mTvName = null;
    target.mTvMoney = null;
    target.mTvStatus = null;
    target.mLayoutTransCode = null;
    target.mTvTransCode = null;
    target.mTvTransTime = null;
    target.mTvTransType = null;
    target.mTvToatalMoney = null;
    target.mTvToatalFeeMoney = null;
    target.mLayoutHeader = null;

    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
  }
}
