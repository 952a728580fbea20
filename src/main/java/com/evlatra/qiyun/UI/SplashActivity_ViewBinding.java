/*
 * Finds the pager and indicator under a source view by id and type and stores them in
 * SplashActivity's annotated fields; unbind nulls them and throws IllegalStateException on a
 * second call.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mVpSplash = Utils.findRequiredViewAsType(source, R.id.vp_splash, "field 'mVpSplash'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_indicator, "field 'mCircleIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Clearing target first makes a repeated unbind fail immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpSplash = null;
    target.mCircleIndicator = null;
  }
}
