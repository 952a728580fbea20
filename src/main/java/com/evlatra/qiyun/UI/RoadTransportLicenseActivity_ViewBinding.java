/*
 * Connects RoadTransportLicenseActivity to its layout. The constructor looks up each view by id,
 * casts it to the field's type and assigns it to the activity's field. The header back label, the
 * permit image and the submit button also get click listeners that forward to onViewClicked. Those
 * three views are kept so unbind can remove the listeners; unbind reverses all of this and may run
 * only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class RoadTransportLicenseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private RoadTransportLicenseActivity target;

  /**
   * Held only so unbind can detach this view's click listener.
   */
  private View viewHeaderLeft;

  private View viewRoadPermit;

  private View viewSubmit;

  @UiThread
  public RoadTransportLicenseActivity_ViewBinding(final RoadTransportLicenseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so every
    // bound id must exist in the layout.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'onViewClicked'");
    target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
    viewHeaderLeft = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    target.mLayoutRoadPermit = Utils.findRequiredViewAsType(source, R.id.layout_road_permit, "field 'mLayoutRoadPermit'", RelativeLayout.class);
    target.tvImgHint = Utils.findRequiredViewAsType(source, R.id.tv_img_hint, "field 'tvImgHint'", TextView.class);
    target.etTruckCode = Utils.findRequiredViewAsType(source, R.id.et_truck_code, "field 'etTruckCode'", EditText.class);
    target.etPermitNumber = Utils.findRequiredViewAsType(source, R.id.et_permit_number, "field 'etPermitNumber'", EditText.class);
    target.etOwnerName = Utils.findRequiredViewAsType(source, R.id.et_owner_name, "field 'etOwnerName'", EditText.class);
    target.etBusinessLicenseNumber = Utils.findRequiredViewAsType(source, R.id.et_business_license_number, "field 'etBusinessLicenseNumber'", EditText.class);
    target.etBusinessScope = Utils.findRequiredViewAsType(source, R.id.et_business_scope, "field 'etBusinessScope'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_road_permit, "field 'imgRoadPermit' and method 'onViewClicked'");
    target.imgRoadPermit = Utils.castView(view, R.id.img_road_permit, "field 'imgRoadPermit'", ImageView.class);
    viewRoadPermit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRoadPermit = Utils.findRequiredViewAsType(source, R.id.tv_road_permit, "field 'tvRoadPermit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etTruckLength = Utils.findRequiredViewAsType(source, R.id.et_truck_length, "field 'etTruckLength'", EditText.class);
    target.etTruckWidth = Utils.findRequiredViewAsType(source, R.id.et_truck_width, "field 'etTruckWidth'", EditText.class);
    target.etTruckHeight = Utils.findRequiredViewAsType(source, R.id.et_truck_height, "field 'etTruckHeight'", EditText.class);
    target.mImgExample = Utils.findRequiredViewAsType(source, R.id.img_example, "field 'mImgExample'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadTransportLicenseActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views with the activity; code reading them after onDestroy
    // sees null.
    target.tvHeaderLeft = null;
    target.tvHeaderCenter = null;
    target.layoutHeader = null;
    target.mLayoutRoadPermit = null;
    target.tvImgHint = null;
    target.etTruckCode = null;
    target.etPermitNumber = null;
    target.etOwnerName = null;
    target.etBusinessLicenseNumber = null;
    target.etBusinessScope = null;
    target.imgRoadPermit = null;
    target.tvRoadPermit = null;
    target.mBtnSubmit = null;
    target.etTruckLength = null;
    target.etTruckWidth = null;
    target.etTruckHeight = null;
    target.mImgExample = null;

    // Listeners are removed because each captures target and would otherwise keep the activity
    // reachable from its view.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewRoadPermit.setOnClickListener(null);
    viewRoadPermit = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
