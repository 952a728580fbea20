package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.evlatra.qiyun.R;

public class TransitionDetailActivity_ViewBinding implements Unbinder {
  private TransitionDetailActivity target;

  private View headerLeftView;

  @UiThread
  public TransitionDetailActivity_ViewBinding(final TransitionDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mImgIcon = b_2.a(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTvName = b_2.a(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvMoney = b_2.a(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvStatus = b_2.a(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mLayoutTransCode = b_2.a(source, R.id.layout_trans_code, "field 'mLayoutTransCode'", RelativeLayout.class);
    target.mTvTransCode = b_2.a(source, R.id.tv_trans_code, "field 'mTvTransCode'", TextView.class);
    target.mTvTransTime = b_2.a(source, R.id.tv_trans_time, "field 'mTvTransTime'", TextView.class);
    target.mTvTransType = b_2.a(source, R.id.tv_trans_type, "field 'mTvTransType'", TextView.class);
    target.mTvToatalMoney = b_2.a(source, R.id.tv_total_money, "field 'mTvToatalMoney'", TextView.class);
    target.mTvToatalFeeMoney = b_2.a(source, R.id.tv_total_fee_money, "field 'mTvToatalFeeMoney'", TextView.class);
    target.mLayoutHeader = b_2.a(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    view = b_2.a(source, R.id.tv_header_left, "method 'clickBack'");
    headerLeftView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransitionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
