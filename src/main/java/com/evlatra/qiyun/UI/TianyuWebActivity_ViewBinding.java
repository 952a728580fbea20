/*
 * Connects TianyuWebActivity's four annotated view fields to views found under a source view. It
 * makes the back header call webback and the close header call finishActivity. unbind nulls the
 * fields, removes both click listeners, and throws IllegalStateException if called twice.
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

public class TianyuWebActivity_ViewBinding implements Unbinder {
  private TianyuWebActivity target;

  /**
   * Both clickable views are kept so unbind can clear their listeners.
   */
  private View headerLeftView;

  private View closeView;

  @UiThread
  public TianyuWebActivity_ViewBinding(final TianyuWebActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method in the exception raised if the id is missing or
    // the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'webback'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    headerLeftView = view;
    // Debounced so a quick double tap calls webback only once, rather than stepping back twice in
    // history.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webback();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left_close, "field 'mTvClose' and method 'finishActivity'");
    target.mTvClose = Utils.castView(view, R.id.tv_header_left_close, "field 'mTvClose'", TextView.class);
    closeView = view;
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
    TianyuWebActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mWebView = null;
    target.mTvClose = null;

    // Removing the listeners keeps the views from calling back into the activity after unbind.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
