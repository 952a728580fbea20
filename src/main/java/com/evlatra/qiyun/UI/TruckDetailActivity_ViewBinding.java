/*
 * Binds TruckDetailActivity's twenty-two view fields from a source view and routes clicks on ten
 * views to clickView through debouncing listeners. Every lookup is required, so the layout must
 * contain every id used here or construction fails with an error naming the field or method. The
 * ten clickable views are also kept in this class's own fields so unbind can detach their
 * listeners; unbind runs once, clearing the target's fields and then the listeners.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.LicenceLayout;

public class TruckDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means bindings were already cleared.
   */
  private TruckDetailActivity target;

  /**
   * This and the nine view fields below exist only so unbind can remove the click listeners set in
   * the constructor.
   */
  private View headerLeftView;

  private View headerRightTextView;

  private View drivingLicenseFontView;

  private View drivingLicenseBackView;

  private View drivingLicenseThirdView;

  private View roadPermitView;

  private View applyView;

  private View roadPermitBackView;

  private View truckCodeTypeView;

  private View takePhotoView;

  /**
   * The order of lookups has no effect on the result, but the first missing or wrongly typed view
   * stops construction, leaving later fields unset.
   */
  @UiThread
  public TruckDetailActivity_ViewBinding(TruckDetailActivity target, View source) {
    this.target = target;

    View view;
    // When the view is missing, the error message names both the field and the click method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'clickView'");
    target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
    headerLeftView = view;
    // Debouncing drops a second click that arrives while the first is still pending, which keeps a
    // double tap from running clickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right_text, "field 'tvHeaderRightText' and method 'clickView'");
    target.tvHeaderRightText = Utils.castView(view, R.id.tv_header_right_text, "field 'tvHeaderRightText'", TextView.class);
    headerRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_driving_license_font, "field 'mLayoutDrivingLicenseFont' and method 'clickView'");
    // castView checks that the view is a LicenceLayout and fails with a message naming the field
    // if it is of another type.
    target.mLayoutDrivingLicenseFont = Utils.castView(view, R.id.layout_driving_license_font, "field 'mLayoutDrivingLicenseFont'", LicenceLayout.class);
    drivingLicenseFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_driving_license_back, "field 'mLayoutDrivingLicenseBack' and method 'clickView'");
    target.mLayoutDrivingLicenseBack = Utils.castView(view, R.id.layout_driving_license_back, "field 'mLayoutDrivingLicenseBack'", LicenceLayout.class);
    drivingLicenseBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    // This layout gets a field but no click listener, so it is not tracked for unbind.
    target.mLayoutDrivingLicenseSecondOut = Utils.findRequiredViewAsType(source, R.id.layout_driving_license_second_out, "field 'mLayoutDrivingLicenseSecondOut'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_driving_license_third, "field 'mLayoutDrivingLicenseThird' and method 'clickView'");
    target.mLayoutDrivingLicenseThird = Utils.castView(view, R.id.layout_driving_license_third, "field 'mLayoutDrivingLicenseThird'", LicenceLayout.class);
    drivingLicenseThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.mViewDrivingLicenseEmpty = Utils.findRequiredView(source, R.id.view_driving_license_empty, "field 'mViewDrivingLicenseEmpty'");
    view = Utils.findRequiredView(source, R.id.layout_img_road_permit, "field 'mLayoutImgRoadPermit' and method 'clickView'");
    target.mLayoutImgRoadPermit = Utils.castView(view, R.id.layout_img_road_permit, "field 'mLayoutImgRoadPermit'", LicenceLayout.class);
    roadPermitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_img_road_permit_back, "field 'mLayoutImgRoadPermitBack' and method 'clickView'");
    target.mLayoutImgRoadPermitBack = Utils.castView(view, R.id.layout_img_road_permit_back, "field 'mLayoutImgRoadPermitBack'", LicenceLayout.class);
    roadPermitBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    target.tvTruckCodeType = Utils.findRequiredViewAsType(source, R.id.tv_truck_code_type, "field 'tvTruckCodeType'", TextView.class);
    target.tvTruckCode = Utils.findRequiredViewAsType(source, R.id.tv_truck_code, "field 'tvTruckCode'", TextView.class);
    target.etTruckCode = Utils.findRequiredViewAsType(source, R.id.et_truck_code, "field 'etTruckCode'", EditText.class);
    target.tvDrivingLicenseState = Utils.findRequiredViewAsType(source, R.id.tv_driving_license_state, "field 'tvDrivingLicenseState'", TextView.class);
    target.tvRoadTransState = Utils.findRequiredViewAsType(source, R.id.tv_road_trans_state, "field 'tvRoadTransState'", TextView.class);
    target.tvRoadTransArrow = Utils.findRequiredViewAsType(source, R.id.tv_road_trans_arrow, "field 'tvRoadTransArrow'", TextView.class);
    target.layoutDrivingLicense = Utils.findRequiredViewAsType(source, R.id.layout_driving_license, "field 'layoutDrivingLicense'", LinearLayout.class);
    target.layoutLicenseState = Utils.findRequiredViewAsType(source, R.id.layout_license_state, "field 'layoutLicenseState'", RelativeLayout.class);
    target.layoutRoadPermitState = Utils.findRequiredViewAsType(source, R.id.layout_road_permit_state, "field 'layoutRoadPermitState'", RelativeLayout.class);
    target.layoutRoadPermit = Utils.findRequiredViewAsType(source, R.id.layout_road_permit, "field 'layoutRoadPermit'", LinearLayout.class);
    // The apply button is both a field and a click source, like the header and licence layouts
    // above.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'clickView'");
    target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", CustomTextView.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    // This view and the photo view below have click listeners but no target field, so these local
    // fields are their only references.
    view = Utils.findRequiredView(source, R.id.layout_truck_code_type, "method 'clickView'");
    truckCodeTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_take_photo, "method 'clickView'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TruckDetailActivity target = this.target;
    // Throws on a second call instead of silently doing nothing, so callers must track whether
    // they already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are cleared before the listeners are detached; both steps are needed to
    // drop every link between the views and the activity.
    target.tvHeaderLeft = null;
    target.tvHeaderCenter = null;
    target.tvHeaderRightText = null;
    target.layoutHeader = null;
    target.mLayoutDrivingLicenseFont = null;
    target.mLayoutDrivingLicenseBack = null;
    target.mLayoutDrivingLicenseSecondOut = null;
    target.mLayoutDrivingLicenseThird = null;
    target.mViewDrivingLicenseEmpty = null;
    target.mLayoutImgRoadPermit = null;
    target.mLayoutImgRoadPermitBack = null;
    target.tvTruckCodeType = null;
    target.tvTruckCode = null;
    target.etTruckCode = null;
    target.tvDrivingLicenseState = null;
    target.tvRoadTransState = null;
    target.tvRoadTransArrow = null;
    target.layoutDrivingLicense = null;
    target.layoutLicenseState = null;
    target.layoutRoadPermitState = null;
    target.layoutRoadPermit = null;
    target.mBtnApply = null;

    // Each of the ten tracked views loses its listener, then its reference here is cleared.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    headerRightTextView.setOnClickListener(null);
    headerRightTextView = null;
    drivingLicenseFontView.setOnClickListener(null);
    drivingLicenseFontView = null;
    drivingLicenseBackView.setOnClickListener(null);
    drivingLicenseBackView = null;
    drivingLicenseThirdView.setOnClickListener(null);
    drivingLicenseThirdView = null;
    roadPermitView.setOnClickListener(null);
    roadPermitView = null;
    roadPermitBackView.setOnClickListener(null);
    roadPermitBackView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    truckCodeTypeView.setOnClickListener(null);
    truckCodeTypeView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
