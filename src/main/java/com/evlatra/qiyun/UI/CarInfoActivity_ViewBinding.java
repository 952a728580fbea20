/*
 * Binds CarInfoActivity's six display views and its three click handlers to the inflated layout,
 * using ButterKnife lookups that throw if an id is missing or has the wrong class. The licence
 * image is both a bound field and a click target. The back header and delete button get listeners
 * only. unbind clears everything once and throws if it is called again.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CarInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null is how a repeated unbind is detected.
   */
  private CarInfoActivity target;

  private View viewImgCarLicence;

  private View viewHeaderLeft;

  private View viewBtnDelete;

  @UiThread
  public CarInfoActivity_ViewBinding(final CarInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTvLicenceType = Utils.findRequiredViewAsType(source, R.id.tv_licence_type, "field 'mTvLicenceType'", TextView.class);
    target.mTvLicenceNumber = Utils.findRequiredViewAsType(source, R.id.tv_licence_number, "field 'mTvLicenceNumber'", TextView.class);
    target.mTvCarType = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'mTvCarType'", TextView.class);
    target.mTvCarLength = Utils.findRequiredViewAsType(source, R.id.tv_car_length, "field 'mTvCarLength'", TextView.class);
    target.mTvCarWeight = Utils.findRequiredViewAsType(source, R.id.tv_car_weight, "field 'mTvCarWeight'", TextView.class);
    // One lookup serves both the mImgCarLicence field and the Imglicence click, so a missing view
    // reports both in the exception message.
    view = Utils.findRequiredView(source, R.id.img_car_licence, "field 'mImgCarLicence' and method 'Imglicence'");
    target.mImgCarLicence = Utils.castView(view, R.id.img_car_licence, "field 'mImgCarLicence'", ImageView.class);
    viewImgCarLicence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Imglicence();
      }
    });
    // The back header and delete button have no activity fields. Their views are kept here only so
    // unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'clickDelete'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarInfoActivity target = this.target;
    // Throws IllegalStateException when bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLicenceType = null;
    target.mTvLicenceNumber = null;
    target.mTvCarType = null;
    target.mTvCarLength = null;
    target.mTvCarWeight = null;
    target.mImgCarLicence = null;

    // Clearing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it alive.
    viewImgCarLicence.setOnClickListener(null);
    viewImgCarLicence = null;
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
