/*
 * Connects ReceiptImageViewActivity to its layout by storing the required pager and counter views
 * in the activity's fields. unbind sets both back to null and throws if it is called a second
 * time.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.PhotoViewPager;

public class ReceiptImageViewActivity_ViewBinding implements Unbinder {
  private ReceiptImageViewActivity target;

  @UiThread
  public ReceiptImageViewActivity_ViewBinding(ReceiptImageViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type.
    target.mVpReceipt = Utils.findRequiredViewAsType(source, R.id.vp_receipt, "field 'mVpReceipt'", PhotoViewPager.class);
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptImageViewActivity target = this.target;
    // A cleared target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpReceipt = null;
    target.mTvIndicator = null;
  }
}
