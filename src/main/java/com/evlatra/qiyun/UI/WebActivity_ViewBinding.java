/*
 * Wires WebActivity to its layout. The constructor finds the four required views by id and stores
 * them in the activity's fields. The back and close views get debouncing click listeners that call
 * webback and finishActivity. Those two views are kept so unbind can detach their listeners.
 * unbind clears every field and may run only once.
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

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View headerLeftView;

  private View closeView;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it is used in the error raised if the
    // view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'webback'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    headerLeftView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap steps back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webback();
      }
    });
    // The header title and the WebView are bound as fields only, with no click handling.
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left_close, "field 'mTvClose' and method 'finishActivity'");
    target.mTvClose = Utils.castView(view, R.id.tv_header_left_close, "field 'mTvClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mWebView = null;
    target.mTvClose = null;

    // Detaching the listeners stops views that outlive the activity from calling webback or
    // finishActivity.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
