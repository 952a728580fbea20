/*
 * Connects ModifyLicenseInfoActivity to its layout. The constructor looks up the activity's views,
 * two colours and a string by id and assigns them to the activity's fields. It also wires four
 * clickable views to confirm, back, chooseLincenseLevel and chooseExpiredDate through debouncing
 * listeners. unbind clears those view fields and detaches the listeners, and it works only once.
 */
package com.evlatra.qiyun.UI;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class ModifyLicenseInfoActivity_ViewBinding implements Unbinder {
  private ModifyLicenseInfoActivity target;

  /**
   * The four clickable views are kept so unbind can remove their listeners later.
   */
  private View viewBtnLicenseInfo;

  private View viewTvHeaderLeft;

  private View viewLayoutLevel;

  private View viewLayoutExpiredDate;

  @UiThread
  public ModifyLicenseInfoActivity_ViewBinding(final ModifyLicenseInfoActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is what the lookup reports if the id is missing or the view has a
    // different type.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtLicenseNum = Utils.findRequiredViewAsType(source, R.id.et_license_number, "field 'mEtLicenseNum'", EditText.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
    target.mTvExpiredDate = Utils.findRequiredViewAsType(source, R.id.tv_expiredDate, "field 'mTvExpiredDate'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field, and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.btn_license_info, "field 'mBtnLicenseInfo' and method 'confirm'");
    target.mBtnLicenseInfo = Utils.castView(view, R.id.btn_license_info, "field 'mBtnLicenseInfo'", CustomTextView.class);
    viewBtnLicenseInfo = view;
    // The debouncing listener filters out rapid repeated taps before calling confirm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.mImgDriverLicense = Utils.findRequiredViewAsType(source, R.id.img_driver_license, "field 'mImgDriverLicense'", ImageView.class);
    target.mImgExpiredDate = Utils.findRequiredViewAsType(source, R.id.img_expiredDate, "field 'mImgExpiredDate'", ImageView.class);
    target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'back'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    viewTvHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    // layout_level has no field on the activity; it is found only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.layout_level, "method 'chooseLincenseLevel'");
    viewLayoutLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseLincenseLevel();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_expiredDate, "method 'chooseExpiredDate'");
    viewLayoutExpiredDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseExpiredDate();
      }
    });

    // Colours are resolved through ContextCompat and the string through Resources, both from the
    // layout root's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorGrey2 = ContextCompat.getColor(context, R.color.color_grey2);
    target.colorGrey4 = ContextCompat.getColor(context, R.color.color_grey4);
    target.pleaseEnter = res.getString(R.string.please_enter);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyLicenseInfoActivity target = this.target;
    // A second call to unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; the resolved colours and string stay on the activity.
    target.mEtName = null;
    target.mEtLicenseNum = null;
    target.mTvLevel = null;
    target.mTvExpiredDate = null;
    target.mBtnLicenseInfo = null;
    target.mImgDriverLicense = null;
    target.mImgExpiredDate = null;
    target.mLayoutHeader = null;
    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;

    // Each kept view drops its listener so it no longer refers back to the activity.
    viewBtnLicenseInfo.setOnClickListener(null);
    viewBtnLicenseInfo = null;
    viewTvHeaderLeft.setOnClickListener(null);
    viewTvHeaderLeft = null;
    viewLayoutLevel.setOnClickListener(null);
    viewLayoutLevel = null;
    viewLayoutExpiredDate.setOnClickListener(null);
    viewLayoutExpiredDate = null;
  }
}
