/*
 * Connects RoadTransportLicenseNewActivity's view fields to the inflated layout and routes clicks
 * to its onViewClicked. The constructor looks up each view by id and fails if a view is absent or
 * of the wrong type. It puts a debouncing listener on the header back text, the submit button and
 * the permit area, and keeps those three views so unbind can detach their listeners. unbind nulls
 * every bound field and listener, and a second call throws because target is already null.
 */
package com.evlatra.qiyun.UI;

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

public class RoadTransportLicenseNewActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as cleared.
   */
  private RoadTransportLicenseNewActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewLayoutRoadPermit;

  private View viewTvHeaderLeft;

  private View viewBtnSubmit;

  @UiThread
  public RoadTransportLicenseNewActivity_ViewBinding(final RoadTransportLicenseNewActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'onViewClicked'");
    target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
    viewTvHeaderLeft = view;
    // DebouncingOnClickListener drops a click that follows a handled one too quickly, so a fast
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without clicks need only a lookup and type check in one call.
    target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", CustomTextView.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRoadPermit = Utils.findRequiredViewAsType(source, R.id.tv_road_permit, "field 'tvRoadPermit'", TextView.class);
    target.imgRoadPermit = Utils.findRequiredViewAsType(source, R.id.img_road_permit, "field 'imgRoadPermit'", ImageView.class);
    target.imgExample = Utils.findRequiredViewAsType(source, R.id.img_example, "field 'imgExample'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_road_permit, "field 'layoutRoadPermit' and method 'onViewClicked'");
    target.layoutRoadPermit = Utils.castView(view, R.id.layout_road_permit, "field 'layoutRoadPermit'", RelativeLayout.class);
    viewLayoutRoadPermit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadTransportLicenseNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.tvHeaderLeft = null;
    target.tvHeaderCenter = null;
    target.layoutHeader = null;
    target.btnSubmit = null;
    target.tvRoadPermit = null;
    target.imgRoadPermit = null;
    target.imgExample = null;
    target.layoutRoadPermit = null;

    viewTvHeaderLeft.setOnClickListener(null);
    viewTvHeaderLeft = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewLayoutRoadPermit.setOnClickListener(null);
    viewLayoutRoadPermit = null;
  }
}
