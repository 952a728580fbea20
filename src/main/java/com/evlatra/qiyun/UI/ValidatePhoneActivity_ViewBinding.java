/*
 * Wires ValidatePhoneActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields and routes clicks to pressVal, Check and back through
 * debouncing listeners. The clickable views are kept here so unbind can detach their listeners and
 * clear the activity's fields. unbind may run only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class ValidatePhoneActivity_ViewBinding implements Unbinder {
  private ValidatePhoneActivity target;

  private View tvVerifyBtnView;

  private View btnCheckView;

  private View backView;

  @UiThread
  public ValidatePhoneActivity_ViewBinding(ValidatePhoneActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it is used in the error raised if the
    // view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_verify_btn, "field 'mTvVal' and method 'pressVal'");
    target.mTvVal = Utils.castView(view, R.id.tv_verify_btn, "field 'mTvVal'", TextView.class);
    tvVerifyBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap triggers one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressVal();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check, "field 'mBtnCheck' and method 'Check'");
    target.mBtnCheck = Utils.castView(view, R.id.btn_check, "field 'mBtnCheck'", Button.class);
    btnCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Check();
      }
    });
    target.mEtVal = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVal'", EditText.class);
    // The back view is only clicked, never stored in a field, so only its listener is kept.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidatePhoneActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVal = null;
    target.mBtnCheck = null;
    target.mEtVal = null;

    // Detaching the listeners stops views that outlive the activity from calling into it.
    tvVerifyBtnView.setOnClickListener(null);
    tvVerifyBtnView = null;
    btnCheckView.setOnClickListener(null);
    btnCheckView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
