/*
 * Connects SignupCertActivity's three annotated view fields to views found under a source view and
 * makes the header back view call finishActivity. The constructor looks up each required view by
 * id and type. unbind reverses this by nulling the fields and clearing the click listener, and a
 * second call throws IllegalStateException.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class SignupCertActivity_ViewBinding implements Unbinder {
  private SignupCertActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View headerLeftView;

  @UiThread
  public SignupCertActivity_ViewBinding(final SignupCertActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method in the exception raised if the id is missing or
    // the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'finishActivity'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    headerLeftView = view;
    // The debouncing listener drops rapid repeat taps, so finishActivity is not triggered twice by
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    target.mWvEula = Utils.findRequiredViewAsType(source, R.id.wv_eula, "field 'mWvEula'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupCertActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mWvEula = null;

    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
  }
}
