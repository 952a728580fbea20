/*
 * Binds the six views of the bank card detail screen into fields of BankDetailActivity; no
 * listeners are set here, so the toolbar click is wired by the activity itself. Each lookup
 * throws, naming the field, if its id is missing or the view has another type. unbind may run
 * once: it forgets the target, then nulls the six fields.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.SwitchButton;

public class BankDetailActivity_ViewBinding implements Unbinder {
  private BankDetailActivity target;

  @UiThread
  public BankDetailActivity_ViewBinding(BankDetailActivity target, View source) {
    this.target = target;

    target.mTvHolder = Utils.findRequiredViewAsType(source, R.id.tv_holder, "field 'mTvHolder'", TextView.class);
    target.mTvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'mTvCardNumber'", TextView.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
    target.mSwBankDefault = Utils.findRequiredViewAsType(source, R.id.sw_bank_default, "field 'mSwBankDefault'", SwitchButton.class);
    target.mTvBankBranch = Utils.findRequiredViewAsType(source, R.id.tv_bank_branch, "field 'mTvBankBranch'", TextView.class);
    target.mTvBankAddress = Utils.findRequiredViewAsType(source, R.id.tv_bank_address, "field 'mTvBankAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as used, which makes a repeated call throw
    // above.
    this.target = null;

    target.mTvHolder = null;
    target.mTvCardNumber = null;
    target.mTvBankName = null;
    target.mSwBankDefault = null;
    target.mTvBankBranch = null;
    target.mTvBankAddress = null;
  }
}
