/*
 * Wires the bank-card add screen's views into fields of a BankAddActivity and sends taps on six
 * views to its single addCardNumber handler, so that handler must tell the taps apart by the View
 * it receives. The constructor finds each view in the source hierarchy, casts it to the field's
 * type, and keeps its own reference to every clickable view so that unbind can detach their
 * listeners later. unbind reverses this and may run only once per binding: it clears every field
 * it filled, then removes each click listener.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.CustomToolBar;
import com.evlatra.qiyun.widget.SwitchButton;

public class BankAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private BankAddActivity target;

  private View viewBankName;

  private View viewSubmit;

  private View viewCardNumberIcon;

  private View viewBankBranch;

  private View viewBankAddress;

  private View viewHolderIcon;

  @UiThread
  public BankAddActivity_ViewBinding(final BankAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the layout
    // or the view has another type, so dropping or retyping one of these ids fails at bind time
    // instead of leaving a null field.
    target.mTvHolder = Utils.findRequiredViewAsType(source, R.id.tv_holder, "field 'mTvHolder'", TextView.class);
    target.mLayoutCardNumberEdit = Utils.findRequiredViewAsType(source, R.id.layout_card_number_edit, "field 'mLayoutCardNumberEdit'", LinearLayout.class);
    target.mEtCardNumberInfo = Utils.findRequiredViewAsType(source, R.id.et_card_number_info, "field 'mEtCardNumberInfo'", EditText.class);
    // Lookup and cast are split because this view both fills a field and gets a click route; the
    // description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.layout_bank_name, "field 'mLayoutBankName' and method 'addCardNumber'");
    target.mLayoutBankName = Utils.castView(view, R.id.layout_bank_name, "field 'mLayoutBankName'", LinearLayout.class);
    viewBankName = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap runs addCardNumber once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed on, so addCardNumber can branch on its id; taps on bank name,
        // submit, card-number icon, branch, address and holder icon all arrive here.
        target.addCardNumber(v);
      }
    });
    target.mTvBankNameInfo = Utils.findRequiredViewAsType(source, R.id.tv_bank_name_info, "field 'mTvBankNameInfo'", TextView.class);
    target.mTvBankAddress = Utils.findRequiredViewAsType(source, R.id.tv_bank_address, "field 'mTvBankAddress'", TextView.class);
    target.mTvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'mTvBranch'", TextView.class);
    target.mSwBankDefault = Utils.findRequiredViewAsType(source, R.id.sw_bank_default, "field 'mSwBankDefault'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'addCardNumber'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", CustomTextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCardNumber(v);
      }
    });
    target.mLayoutCardNumberText = Utils.findRequiredViewAsType(source, R.id.layout_card_number_text, "field 'mLayoutCardNumberText'", LinearLayout.class);
    target.mTvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'mTvCardNumber'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", CustomToolBar.class);
    // This view and the three below get only a click route and no activity field, so they are
    // found without a cast.
    view = Utils.findRequiredView(source, R.id.img_card_number, "method 'addCardNumber'");
    viewCardNumberIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCardNumber(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bank_branch, "method 'addCardNumber'");
    viewBankBranch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCardNumber(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bank_address, "method 'addCardNumber'");
    viewBankAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCardNumber(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_holder_icon, "method 'addCardNumber'");
    viewHolderIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCardNumber(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BankAddActivity target = this.target;
    // A repeated unbind throws, since the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHolder = null;
    target.mLayoutCardNumberEdit = null;
    target.mEtCardNumberInfo = null;
    target.mLayoutBankName = null;
    target.mTvBankNameInfo = null;
    target.mTvBankAddress = null;
    target.mTvBranch = null;
    target.mSwBankDefault = null;
    target.mBtnSubmit = null;
    target.mLayoutCardNumberText = null;
    target.mTvCardNumber = null;
    target.toolBar = null;

    // Each listener's anonymous class captures the target, so it is removed before the reference
    // is dropped and the view no longer reaches the activity.
    viewBankName.setOnClickListener(null);
    viewBankName = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewCardNumberIcon.setOnClickListener(null);
    viewCardNumberIcon = null;
    viewBankBranch.setOnClickListener(null);
    viewBankBranch = null;
    viewBankAddress.setOnClickListener(null);
    viewBankAddress = null;
    viewHolderIcon.setOnClickListener(null);
    viewHolderIcon = null;
  }
}
