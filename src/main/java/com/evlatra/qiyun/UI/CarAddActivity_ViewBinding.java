/*
 * Binds a CarAddActivity to its inflated layout by looking up each view id in the source
 * hierarchy, storing the views in the activity's fields and attaching click listeners that call
 * the activity's handler methods. Every lookup goes through ButterKnife's Utils, which throws if
 * an id is absent or the view has the wrong class, so the layout must contain all of these ids.
 * The views that get listeners are also kept in this object's private fields, so unbind can detach
 * them. unbind must come after the constructor and works once; a second call throws.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CarAddActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is what marks the
   * bindings as already cleared.
   */
  private CarAddActivity target;

  /**
   * This field and the other private View fields below are kept only so unbind can remove the
   * click listeners; the activity never reads them.
   */
  private View viewLayoutCarLength;

  private View viewLayoutBlue;

  private View viewLayoutCarType;

  private View viewLayoutYellow;

  private View viewBtnCarAdd;

  private View viewLayoutLicence;

  private View viewHeaderLeft;

  /**
   * Runs on the UI thread against a fully inflated source view. It fails fast on the first missing
   * or mistyped id, which leaves the activity partly bound.
   */
  @UiThread
  public CarAddActivity_ViewBinding(final CarAddActivity target, View source) {
    this.target = target;

    // Temporary holder for each view that needs both a field and a listener; it is reassigned for
    // every such view.
    View view;
    target.mLayoutGuide = Utils.findRequiredViewAsType(source, R.id.layout_guide, "field 'mLayoutGuide'", LinearLayout.class);
    target.mTvGuideDriverIcon = Utils.findRequiredViewAsType(source, R.id.tv_guide_driver_icon, "field 'mTvGuideDriverIcon'", ImageView.class);
    target.mTvGuideDriverText = Utils.findRequiredViewAsType(source, R.id.tv_guide_driver_text, "field 'mTvGuideDriverText'", TextView.class);
    target.mTvGuideCarIcon = Utils.findRequiredViewAsType(source, R.id.tv_guide_car_icon, "field 'mTvGuideCarIcon'", TextView.class);
    target.mTvGuideCarText = Utils.findRequiredViewAsType(source, R.id.tv_guide_car_text, "field 'mTvGuideCarText'", TextView.class);
    // The description names both the field and the method, so a missing layout_yellow view reports
    // both bindings in the exception message.
    view = Utils.findRequiredView(source, R.id.layout_yellow, "field 'mLayoutYellow' and method 'clickYellow'");
    target.mLayoutYellow = Utils.castView(view, R.id.layout_yellow, "field 'mLayoutYellow'", LinearLayout.class);
    viewLayoutYellow = view;
    // A DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap calls
    // clickYellow only once. The anonymous class captures target, which is why unbind later clears
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickYellow();
      }
    });
    target.mImgCheckYellow = Utils.findRequiredViewAsType(source, R.id.img_check_yellow, "field 'mImgCheckYellow'", ImageView.class);
    target.mTvYellow = Utils.findRequiredViewAsType(source, R.id.tv_yellow, "field 'mTvYellow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_blue, "field 'mLayoutBlue' and method 'clickBlue'");
    target.mLayoutBlue = Utils.castView(view, R.id.layout_blue, "field 'mLayoutBlue'", LinearLayout.class);
    viewLayoutBlue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBlue();
      }
    });
    target.mImgCheckBlue = Utils.findRequiredViewAsType(source, R.id.img_check_blue, "field 'mImgCheckBlue'", ImageView.class);
    target.mTvBlue = Utils.findRequiredViewAsType(source, R.id.tv_blue, "field 'mTvBlue'", TextView.class);
    target.mLayoutLicenceNumber = Utils.findRequiredViewAsType(source, R.id.layout_licence_number, "field 'mLayoutLicenceNumber'", RelativeLayout.class);
    target.mEtLicenceNumberInfo = Utils.findRequiredViewAsType(source, R.id.et_licence_number_info, "field 'mEtLicenceNumberInfo'", EditText.class);
    // The car type and car length rows follow the same pattern as the colour rows: a
    // RelativeLayout is stored in a field, and its click opens the matching chooser through the
    // activity's handler.
    view = Utils.findRequiredView(source, R.id.layout_car_type, "field 'mLayoutCarType' and method 'clickCarType'");
    target.mLayoutCarType = Utils.castView(view, R.id.layout_car_type, "field 'mLayoutCarType'", RelativeLayout.class);
    viewLayoutCarType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCarType();
      }
    });
    target.mTvImgIconCarType = Utils.findRequiredViewAsType(source, R.id.tv_img_icon_car_type, "field 'mTvImgIconCarType'", TextView.class);
    target.mTvCarTypeInfo = Utils.findRequiredViewAsType(source, R.id.tv_car_type_info, "field 'mTvCarTypeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_car_length, "field 'mLayoutCarLength' and method 'clickCarLength'");
    target.mLayoutCarLength = Utils.castView(view, R.id.layout_car_length, "field 'mLayoutCarLength'", RelativeLayout.class);
    viewLayoutCarLength = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCarLength();
      }
    });
    target.mTvImgIconCarLength = Utils.findRequiredViewAsType(source, R.id.tv_img_icon_car_length, "field 'mTvImgIconCarLength'", TextView.class);
    target.mTvCarLengthInfo = Utils.findRequiredViewAsType(source, R.id.tv_car_length_info, "field 'mTvCarLengthInfo'", TextView.class);
    target.mLayoutCarWeight = Utils.findRequiredViewAsType(source, R.id.layout_car_weight, "field 'mLayoutCarWeight'", RelativeLayout.class);
    target.mEtCarWeightInfo = Utils.findRequiredViewAsType(source, R.id.et_car_weight_info, "field 'mEtCarWeightInfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_licence, "field 'mLayoutLicence' and method 'clickDriverLicence'");
    target.mLayoutLicence = Utils.castView(view, R.id.layout_licence, "field 'mLayoutLicence'", RelativeLayout.class);
    viewLayoutLicence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDriverLicence();
      }
    });
    target.mTvImgIconLicence = Utils.findRequiredViewAsType(source, R.id.tv_img_icon_licence, "field 'mTvImgIconLicence'", TextView.class);
    target.mImgLicenceInfo = Utils.findRequiredViewAsType(source, R.id.img_licence, "field 'mImgLicenceInfo'", ImageView.class);
    target.mTvImgHint = Utils.findRequiredViewAsType(source, R.id.tv_img_hint, "field 'mTvImgHint'", TextView.class);
    // The view id btn_car_add is bound to the field mBtnCarVerify, and its click calls addCar.
    // Field name and id differ, so search by id when tracing this button.
    view = Utils.findRequiredView(source, R.id.btn_car_add, "field 'mBtnCarVerify' and method 'addCar'");
    target.mBtnCarVerify = Utils.castView(view, R.id.btn_car_add, "field 'mBtnCarVerify'", Button.class);
    viewBtnCarAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCar();
      }
    });
    // The header back view gets no activity field, only a listener. Because of that, unbind clears
    // only its listener and nulls no target field for it.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity'");
    viewHeaderLeft = view;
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
    CarAddActivity target = this.target;
    // A second unbind, or an unbind after the constructor failed to finish, finds target null and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding its views after unbinding. Any
    // activity code that runs later and touches these fields gets a NullPointerException.
    target.mLayoutGuide = null;
    target.mTvGuideDriverIcon = null;
    target.mTvGuideDriverText = null;
    target.mTvGuideCarIcon = null;
    target.mTvGuideCarText = null;
    target.mLayoutYellow = null;
    target.mImgCheckYellow = null;
    target.mTvYellow = null;
    target.mLayoutBlue = null;
    target.mImgCheckBlue = null;
    target.mTvBlue = null;
    target.mLayoutLicenceNumber = null;
    target.mEtLicenceNumberInfo = null;
    target.mLayoutCarType = null;
    target.mTvImgIconCarType = null;
    target.mTvCarTypeInfo = null;
    target.mLayoutCarLength = null;
    target.mTvImgIconCarLength = null;
    target.mTvCarLengthInfo = null;
    target.mLayoutCarWeight = null;
    target.mEtCarWeightInfo = null;
    target.mLayoutLicence = null;
    target.mTvImgIconLicence = null;
    target.mImgLicenceInfo = null;
    target.mTvImgHint = null;
    target.mBtnCarVerify = null;

    // Removing each listener breaks the view-to-listener-to-activity reference chain. The seven
    // listener views are cleared in the same way, then dropped.
    viewLayoutYellow.setOnClickListener(null);
    viewLayoutYellow = null;
    viewLayoutBlue.setOnClickListener(null);
    viewLayoutBlue = null;
    viewLayoutCarType.setOnClickListener(null);
    viewLayoutCarType = null;
    viewLayoutCarLength.setOnClickListener(null);
    viewLayoutCarLength = null;
    viewLayoutLicence.setOnClickListener(null);
    viewLayoutLicence = null;
    viewBtnCarAdd.setOnClickListener(null);
    viewBtnCarAdd = null;
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
  }
}
