/*
 * Wires an OrderDetailActivity's view fields to views found under a given root view, hooks up
 * three click handlers, and later undoes both. The constructor looks up each view by id with
 * Butter Knife's required-view helpers and writes it straight into the activity's fields, so those
 * fields cannot be private. Three views also get debouncing click listeners: the back arrow goes
 * to back(), and the two evaluate rows go to goToEvaluateDetail(View). Those three views are kept
 * in fields here so unbind() can detach their listeners. unbind() may run only once, because it
 * nulls target first and a second call throws.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CollapsibleTextView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set by the constructor and nulled by unbind(), so null also
   * means the bindings are already cleared.
   */
  private OrderDetailActivity target;

  /**
   * These three views carry click listeners. They are held only so unbind() can remove those
   * listeners; views that are bound only to fields need no reference here.
   */
  private View headerLeftView;
  private View customerEvaluateView;
  private View myEvaluateView;

  /**
   * The view is the root that is searched for every id. Each required lookup throws if its id is
   * missing or the view has the wrong class, and the message includes the quoted field or method
   * text.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View view) {
    this.target = target;

    target.mLayoutHeader = Utils.findRequiredViewAsType(view, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    View mTvHeaderLeft;
    // tv_header_left is both a field and a click target. It is found once as a plain View, cast
    // for the field, and the same instance gets the listener.
    mTvHeaderLeft = Utils.findRequiredView(view, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'back'");
    target.mTvHeaderLeft = Utils.castView(mTvHeaderLeft, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    headerLeftView = mTvHeaderLeft;
    // The debouncing listener ignores clicks that repeat in quick succession, so a fast double tap
    // on the back arrow calls back() once.
    mTvHeaderLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(view, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    target.mTvOrderCode = Utils.findRequiredViewAsType(view, R.id.tv_order_code, "field 'mTvOrderCode'", TextView.class);
    target.mTvClient = Utils.findRequiredViewAsType(view, R.id.tv_client, "field 'mTvClient'", TextView.class);
    target.mLayoutStartAddress = Utils.findRequiredViewAsType(view, R.id.layout_start_address, "field 'mLayoutStartAddress'", LinearLayout.class);
    target.mLayoutEndAddress = Utils.findRequiredViewAsType(view, R.id.layout_end_address, "field 'mLayoutEndAddress'", LinearLayout.class);
    target.mLayoutGoodsList = Utils.findRequiredViewAsType(view, R.id.layout_goods_list, "field 'mLayoutGoodsList'", LinearLayout.class);
    target.mLayoutRemark = Utils.findRequiredViewAsType(view, R.id.layout_order_remark, "field 'mLayoutRemark'", LinearLayout.class);
    target.mTvRemarkAll = Utils.findRequiredViewAsType(view, R.id.tv_remark, "field 'mTvRemarkAll'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(view, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    target.mLayoutStartTime = Utils.findRequiredViewAsType(view, R.id.layout_start_time, "field 'mLayoutStartTime'", LinearLayout.class);
    target.mLayoutEndTime = Utils.findRequiredViewAsType(view, R.id.layout_end_time, "field 'mLayoutEndTime'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(view, R.id.ns_all, "field 'nestedScrollView'", NestedScrollView.class);
    target.mLayoutTransMoneyList = Utils.findRequiredViewAsType(view, R.id.layout_trans_money_list, "field 'mLayoutTransMoneyList'", LinearLayout.class);
    // The cast checks for the app's CollapsibleTextView rather than a plain TextView, so the
    // layout must use that widget for this id.
    target.mTvOrderInfoFold = Utils.findRequiredViewAsType(view, R.id.tv_order_info_fold, "field 'mTvOrderInfoFold'", CollapsibleTextView.class);
    target.mLayoutCollapsible = Utils.findRequiredViewAsType(view, R.id.layout_order_info_collapsible, "field 'mLayoutCollapsible'", LinearLayout.class);
    target.mTvPaymentRate = Utils.findRequiredViewAsType(view, R.id.tv_payment_rate, "field 'mTvPaymentRate'", TextView.class);
    target.mTvBankNum = Utils.findRequiredViewAsType(view, R.id.tv_bank_num, "field 'mTvBankNum'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(view, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mLayoutPayType = Utils.findRequiredViewAsType(view, R.id.layout_pay_type, "field 'mLayoutPayType'", LinearLayout.class);
    target.mTvReceivedMoney = Utils.findRequiredViewAsType(view, R.id.tv_received_money, "field 'mTvReceivedMoney'", TextView.class);
    target.mTvServiceMoney = Utils.findRequiredViewAsType(view, R.id.tv_service_charge, "field 'mTvServiceMoney'", TextView.class);
    target.mTvCreditMoney = Utils.findRequiredViewAsType(view, R.id.tv_credit_money, "field 'mTvCreditMoney'", TextView.class);
    target.mTvOfflineMoney = Utils.findRequiredViewAsType(view, R.id.tv_offline_money, "field 'mTvOfflineMoney'", TextView.class);
    target.mLayoutPayTypeCredit = Utils.findRequiredViewAsType(view, R.id.layout_pay_type_credit, "field 'mLayoutPayTypeCredit'", RelativeLayout.class);
    target.mLayoutPayTypeOffline = Utils.findRequiredViewAsType(view, R.id.layout_pay_type_offline, "field 'mLayoutPayTypeOffline'", RelativeLayout.class);
    target.mLayoutEvaluate = Utils.findRequiredViewAsType(view, R.id.layout_evaluate, "field 'mLayoutEvaluate'", LinearLayout.class);
    target.mTvCustomerEvaluate = Utils.findRequiredViewAsType(view, R.id.tv_customer_evaluate, "field 'mTvCustomerEvaluate'", TextView.class);
    target.mTvMyEvaluate = Utils.findRequiredViewAsType(view, R.id.tv_my_evaluate, "field 'mTvMyEvaluate'", TextView.class);
    target.mLayoutRiskMsg = Utils.findRequiredViewAsType(view, R.id.layout_risk_msg, "field 'mLayoutRiskMsg'", LinearLayout.class);
    target.mTvRiskMsg = Utils.findRequiredViewAsType(view, R.id.tv_risk_msg, "field 'mTvRiskMsg'", TextView.class);
    target.mImgRiskMsgClear = Utils.findRequiredViewAsType(view, R.id.img_risk_msg_clear, "field 'mImgRiskMsgClear'", ImageView.class);
    // The two evaluate rows are bound only for clicks, not to activity fields. Both call
    // goToEvaluateDetail with the clicked view, so the activity tells them apart by the view it
    // receives.
    View viewRes;
    viewRes = Utils.findRequiredView(view, R.id.layout_customer_evaluate, "method 'goToEvaluateDetail'");
    customerEvaluateView = viewRes;
    viewRes.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goToEvaluateDetail(view);
      }
    });
    viewRes = Utils.findRequiredView(view, R.id.layout_my_evaluate, "method 'goToEvaluateDetail'");
    myEvaluateView = viewRes;
    viewRes.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goToEvaluateDetail(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and then nulled before any clearing. A second unbind()
    // therefore hits the null check and throws instead of clearing twice.
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field removes the activity's references to the view hierarchy. Any field added
    // to the constructor must also be cleared here.
    target.mLayoutHeader = null;
    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mTvOrderCode = null;
    target.mTvClient = null;
    target.mLayoutStartAddress = null;
    target.mLayoutEndAddress = null;
    target.mLayoutGoodsList = null;
    target.mLayoutRemark = null;
    target.mTvRemarkAll = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mLayoutStartTime = null;
    target.mLayoutEndTime = null;
    target.nestedScrollView = null;
    target.mLayoutTransMoneyList = null;
    target.mTvOrderInfoFold = null;
    target.mLayoutCollapsible = null;
    target.mTvPaymentRate = null;
    target.mTvBankNum = null;
    target.mTvTotalMoney = null;
    target.mLayoutPayType = null;
    target.mTvReceivedMoney = null;
    target.mTvServiceMoney = null;
    target.mTvCreditMoney = null;
    target.mTvOfflineMoney = null;
    target.mLayoutPayTypeCredit = null;
    target.mLayoutPayTypeOffline = null;
    target.mLayoutEvaluate = null;
    target.mTvCustomerEvaluate = null;
    target.mTvMyEvaluate = null;
    target.mLayoutRiskMsg = null;
    target.mTvRiskMsg = null;
    target.mImgRiskMsgClear = null;

    // Each anonymous listener captures target, so the listeners are detached to stop the views
    // from keeping the activity reachable.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    customerEvaluateView.setOnClickListener(null);
    customerEvaluateView = null;
    myEvaluateView.setOnClickListener(null);
    myEvaluateView = null;
  }
}
