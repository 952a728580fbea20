/*
 * Binds a cash-out screen's layout to fields of a CashOutActivity and routes five clickable views
 * to its methods, using Butter Knife. The constructor looks up each view in the given source by id
 * and casts it to the declared widget type. It keeps the five clickable views in private fields so
 * their listeners can be detached later. unbind may run once after construction: it nulls every
 * bound field on the activity, removes the listeners and drops its own references.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CashOutActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private CashOutActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewCashOut;

  private View viewCashClean;

  private View viewCashAllin;

  private View viewHeaderLeft;

  private View viewBankChoose;

  @UiThread
  public CashOutActivity_ViewBinding(final CashOutActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: Butter Knife throws if the id is missing from source or the view is
    // not of the given class, and the quoted text names the field in that error.
    target.mImgBank = Utils.findRequiredViewAsType(source, R.id.img_bank, "field 'mImgBank'", ImageView.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
    target.mTvBankCode = Utils.findRequiredViewAsType(source, R.id.tv_bank_code, "field 'mTvBankCode'", TextView.class);
    target.mEtAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'mEtAmount'", EditText.class);
    target.mTvChargeHint = Utils.findRequiredViewAsType(source, R.id.tv_charge_hint, "field 'mTvChargeHint'", TextView.class);
    // btn_cash_out is both stored as mBtnCashout and wired to cashOut, so it is found once and
    // then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.btn_cash_out, "field 'mBtnCashout' and method 'cashOut'");
    target.mBtnCashout = Utils.castView(view, R.id.btn_cash_out, "field 'mBtnCashout'", Button.class);
    viewCashOut = view;
    // The debouncing listener discards clicks that arrive before it re-enables itself on the main
    // thread, which keeps a quick double tap from calling cashOut twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cashOut();
      }
    });
    target.mTvImgIcon = Utils.findRequiredViewAsType(source, R.id.tv_img_icon, "field 'mTvImgIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cash_clean, "field 'mTvCashclean' and method 'clean'");
    target.mTvCashclean = Utils.castView(view, R.id.btn_cash_clean, "field 'mTvCashclean'", TextView.class);
    viewCashClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clean();
      }
    });
    target.mTvMinPostalCharge = Utils.findRequiredViewAsType(source, R.id.tv_MinPostalCharge, "field 'mTvMinPostalCharge'", TextView.class);
    target.mTvDailyPostalMoney = Utils.findRequiredViewAsType(source, R.id.tv_DailyPostalMoney, "field 'mTvDailyPostalMoney'", TextView.class);
    target.mTvSinglePostalMoney = Utils.findRequiredViewAsType(source, R.id.tv_SinglePostalMoney, "field 'mTvSinglePostalMoney'", TextView.class);
    target.mTvIconPromptOne = Utils.findRequiredViewAsType(source, R.id.icon_prompt_one, "field 'mTvIconPromptOne'", TextView.class);
    target.mTvIconPromptTwo = Utils.findRequiredViewAsType(source, R.id.icon_prompt_two, "field 'mTvIconPromptTwo'", TextView.class);
    target.mTvIconPromptThree = Utils.findRequiredViewAsType(source, R.id.icon_prompt_three, "field 'mTvIconPromptThree'", TextView.class);
    target.mTvIconPromptFour = Utils.findRequiredViewAsType(source, R.id.icon_prompt_four, "field 'mTvIconPromptFour'", TextView.class);
    // The header, bank-choice area and all-in button are bound only for their click methods, and
    // no activity field receives these views.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'clickBack'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bank_choose, "method 'chooseBank'");
    viewBankChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseBank();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cash_allin, "method 'allin'");
    viewCashAllin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CashOutActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the widgets, so a later use of any of
    // them fails with a NullPointerException instead of reaching stale views.
    target.mImgBank = null;
    target.mTvBankName = null;
    target.mTvBankCode = null;
    target.mEtAmount = null;
    target.mTvChargeHint = null;
    target.mBtnCashout = null;
    target.mTvImgIcon = null;
    target.mTvCashclean = null;
    target.mTvMinPostalCharge = null;
    target.mTvDailyPostalMoney = null;
    target.mTvSinglePostalMoney = null;
    target.mTvIconPromptOne = null;
    target.mTvIconPromptTwo = null;
    target.mTvIconPromptThree = null;
    target.mTvIconPromptFour = null;

    // Each listener captures target, so removing it breaks the view's link back to the activity.
    viewCashOut.setOnClickListener(null);
    viewCashOut = null;
    viewCashClean.setOnClickListener(null);
    viewCashClean = null;
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewBankChoose.setOnClickListener(null);
    viewBankChoose = null;
    viewCashAllin.setOnClickListener(null);
    viewCashAllin = null;
  }
}
