/*
 * Connects PhoneValActivity's view fields and click methods to the views under a given root. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the target.
 * It also attaches DebouncingOnClickListener wrappers that forward to sendSms, onClickButton,
 * sendSms2 and finishActivity. The four clickable views are kept in fields so unbind can detach
 * their listeners. unbind nulls every view field on the target and drops the target, and a second
 * call throws IllegalStateException.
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

public class PhoneValActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the guard in unbind relies on that to detect a second call.
   */
  private PhoneValActivity target;

  private View verifyButton;
  private View submitButton;
  private View newVerifyButton;
  private View backButton;

  @UiThread
  public PhoneValActivity_ViewBinding(final PhoneValActivity target, final View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted description appears in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTitleSecond = Utils.findRequiredViewAsType(source, R.id.tv_title_second, "field 'mTvTitleSecond'", TextView.class);
    target.mTvCurrentPhone = Utils.findRequiredViewAsType(source, R.id.tv_current_phone, "field 'mTvCurrentPhone'", TextView.class);
    target.mLayoutVerifyCode = Utils.findRequiredViewAsType(source, R.id.layout_verify_code, "field 'mLayoutVerifyCode'", LinearLayout.class);
    // Clickable views are first found untyped, so the same reference can be cast into the field
    // and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.tv_verify_btn, "field 'mTvVerifyButton' and method 'sendSms'");
    target.mTvVerifyButton = Utils.castView(view, R.id.tv_verify_btn, "field 'mTvVerifyButton'", TextView.class);
    verifyButton = view;
    // The debouncing listener ignores clicks that arrive in quick succession before forwarding to
    // sendSms.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.sendSms();
      }
    });
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mEtNew = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'mEtNew'", EditText.class);
    target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClickButton'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", CustomTextView.class);
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickButton();
      }
    });
    target.mEtPhoneNew = Utils.findRequiredViewAsType(source, R.id.et_phone_new, "field 'mEtPhoneNew'", EditText.class);
    target.mLayoutVerifyCodeNew = Utils.findRequiredViewAsType(source, R.id.layout_verify_code_new, "field 'mLayoutVerifyCodeNew'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_btn_new, "field 'mTvBtnNew' and method 'sendSms2'");
    target.mTvBtnNew = Utils.castView(view, R.id.tv_verify_btn_new, "field 'mTvBtnNew'", TextView.class);
    newVerifyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.sendSms2();
      }
    });
    target.mEtVerifyCodeNew = Utils.findRequiredViewAsType(source, R.id.et_verify_code_new, "field 'mEtVerifyCodeNew'", EditText.class);
    // The back view has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_header_back, "method 'finishActivity'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final PhoneValActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvTitleSecond = null;
    target.mTvCurrentPhone = null;
    target.mLayoutVerifyCode = null;
    target.mTvVerifyButton = null;
    target.mEtVerifyCode = null;
    target.mEtNew = null;
    target.mEtConfirm = null;
    target.mBtnSubmit = null;
    target.mEtPhoneNew = null;
    target.mLayoutVerifyCodeNew = null;
    target.mTvBtnNew = null;
    target.mEtVerifyCodeNew = null;

    // Clearing the listeners stops these views from keeping the activity reachable through their
    // click callbacks.
    verifyButton.setOnClickListener(null);
    verifyButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
    newVerifyButton.setOnClickListener(null);
    newVerifyButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
