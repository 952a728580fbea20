/*
 * Binds the activity's views by id from source into its fields. It also attaches debouncing click
 * listeners that call confirm() for btn_submit and finishActivity() for tv_header_back. unbind()
 * undoes both and can succeed only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class LoginPwdChangeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null as the already-cleared guard.
   */
  private LoginPwdChangeActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View viewSubmit;

  private View viewBack;

  @UiThread
  public LoginPwdChangeActivity_ViewBinding(final LoginPwdChangeActivity target, View source) {
    this.target = target;

    View view;
    target.mEtOld = Utils.findRequiredViewAsType(source, R.id.et_old, "field 'mEtOld'", EditText.class);
    target.mEtNew = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'mEtNew'", EditText.class);
    target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", EditText.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTitleSecond = Utils.findRequiredViewAsType(source, R.id.tv_title_second, "field 'mTvTitleSecond'", TextView.class);
    // A single lookup serves both as the mBtnSubmit field, cast to CustomTextView, and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'confirm'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", CustomTextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_back, "method 'finishActivity'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPwdChangeActivity target = this.target;
    // A second unbind throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOld = null;
    target.mEtNew = null;
    target.mEtConfirm = null;
    target.mTvTitle = null;
    target.mTvTitleSecond = null;
    target.mBtnSubmit = null;

    // Removing the listeners drops their references to target, since each anonymous listener calls
    // a method on it.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
