/*
 * Connects the activity's view fields, click handlers and string resources to the inflated layout,
 * and later disconnects them. The constructor finds each required id under source, casts it to the
 * field's type and assigns it. Four of those views also get debounced click listeners that call
 * back() or onViewClicked, and four strings are read from the context's resources. unbind clears
 * the same fields and listeners and may run only once.
 */
package com.evlatra.qiyun.UI;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class DrivingLicenseUploadNewActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null afterwards marks the bindings as already cleared.
   */
  private DrivingLicenseUploadNewActivity target;

  /**
   * Clicked views are kept separately so unbind can detach their listeners after the activity's
   * fields are nulled.
   */
  private View viewHeaderLeft;

  private View viewNextStep;

  private View viewLicenseFont;

  private View viewLicenseBack;

  @UiThread
  public DrivingLicenseUploadNewActivity_ViewBinding(final DrivingLicenseUploadNewActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description in its last argument if the id is not in the
    // layout. A layout missing any of these ids therefore makes ButterKnife.bind fail in onCreate.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'back'");
    target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
    viewHeaderLeft = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap on the arrow runs back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", CustomTextView.class);
    viewNextStep = view;
    // The next-step button and both card areas share onViewClicked, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDrivingLicenseSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_driving_license_second_title, "field 'tvDrivingLicenseSecondTitle'", TextView.class);
    target.imgLicenseFont = Utils.findRequiredViewAsType(source, R.id.img_license_font, "field 'imgLicenseFont'", ImageView.class);
    target.imgLicenseBack = Utils.findRequiredViewAsType(source, R.id.img_license_back, "field 'imgLicenseBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_license_font, "field 'layoutLicenseFont' and method 'onViewClicked'");
    target.layoutLicenseFont = Utils.castView(view, R.id.layout_license_font, "field 'layoutLicenseFont'", RelativeLayout.class);
    viewLicenseFont = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_license_back, "field 'layoutLicenseBack' and method 'onViewClicked'");
    target.layoutLicenseBack = Utils.castView(view, R.id.layout_license_back, "field 'layoutLicenseBack'", RelativeLayout.class);
    viewLicenseBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLicenseFontBottom = Utils.findRequiredViewAsType(source, R.id.tv_license_font_bottom, "field 'tvLicenseFontBottom'", TextView.class);
    target.tvLicenseBackBottom = Utils.findRequiredViewAsType(source, R.id.tv_license_back_bottom, "field 'tvLicenseBackBottom'", TextView.class);

    // Strings come from the resources of the layout's context, matching the ids named by
    // @BindString in the activity.
    Resources res = source.getContext().getResources();
    target.nextStepStr = res.getString(R.string.next_step);
    target.submitVerifyStr = res.getString(R.string.submit_verify);
    target.dialogTitleAll = res.getString(R.string.driving_license_dialog_title1);
    target.dialogTitleDriving = res.getString(R.string.driving_license_dialog_title2);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrivingLicenseUploadNewActivity target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderLeft = null;
    target.tvHeaderCenter = null;
    target.layoutHeader = null;
    target.btnNextStep = null;
    target.tvDrivingLicenseSecondTitle = null;
    target.imgLicenseFont = null;
    target.imgLicenseBack = null;
    target.layoutLicenseFont = null;
    target.layoutLicenseBack = null;
    target.tvLicenseFontBottom = null;
    target.tvLicenseBackBottom = null;

    // Listeners are detached so the views no longer hold a reference back to the activity.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    viewLicenseFont.setOnClickListener(null);
    viewLicenseFont = null;
    viewLicenseBack.setOnClickListener(null);
    viewLicenseBack = null;
  }
}
