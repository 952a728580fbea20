/*
 * Connects FilterTimeActivity to its layout: each view is looked up by id, cast, and stored in the
 * matching activity field. Clickable views also get listeners that call the activity's handlers.
 * All three date fields send their clicks to chooseTime, which tells them apart by view id. The
 * clickable views are also kept here, so unbind can remove their listeners and clear every field
 * it set.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evlatra.qiyun.R;

public class FilterTimeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FilterTimeActivity target;

  /**
   * Kept only so unbind can detach the click listeners; the activity reaches the same views
   * through its own fields.
   */
  private View viewHeaderLeft;

  private View viewStartTime;

  private View viewEndTime;

  private View viewChooseMonth;

  private View viewReset;

  private View viewHeaderRight;

  @UiThread
  public FilterTimeActivity_ViewBinding(final FilterTimeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'Back'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    viewHeaderLeft = view;
    // Debounced listener, so a quick repeat tap does not run Back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Back();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right_text, "field 'mTvHeaderRight' and method 'confirm'");
    target.mTvHeaderRight = Utils.castView(view, R.id.tv_header_right_text, "field 'mTvHeaderRight'", TextView.class);
    viewHeaderRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime' and method 'chooseTime'");
    target.mTvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast back to TextView, because chooseTime takes the tapped field as
        // its argument.
        target.chooseTime((TextView) Utils.castParam(v, "doClick", 0, "chooseTime", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime' and method 'chooseTime'");
    target.mTvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseTime((TextView) Utils.castParam(v, "doClick", 0, "chooseTime", 0));
      }
    });
    target.mViewStartTime = Utils.findRequiredView(source, R.id.view_start_time, "field 'mViewStartTime'");
    target.mViewEndTime = Utils.findRequiredView(source, R.id.view_end_time, "field 'mViewEndTime'");
    view = Utils.findRequiredView(source, R.id.tv_choose_month, "field 'mTvChooseMonth' and method 'chooseTime'");
    target.mTvChooseMonth = Utils.castView(view, R.id.tv_choose_month, "field 'mTvChooseMonth'", TextView.class);
    viewChooseMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseTime((TextView) Utils.castParam(v, "doClick", 0, "chooseTime", 0));
      }
    });
    target.mViewChooseMonth = Utils.findRequiredView(source, R.id.view_choose_month, "field 'mViewChooseMonth'");
    target.mTvChooseType = Utils.findRequiredViewAsType(source, R.id.tv_choose_type, "field 'mTvChooseType'", TextView.class);
    target.mLayoutChooseDay = Utils.findRequiredViewAsType(source, R.id.layout_choose_day, "field 'mLayoutChooseDay'", LinearLayout.class);
    target.mLayoutChooseMonth = Utils.findRequiredViewAsType(source, R.id.layout_choose_month, "field 'mLayoutChooseMonth'", LinearLayout.class);
    target.mWpYear = Utils.findRequiredViewAsType(source, R.id.wp_year, "field 'mWpYear'", WheelPicker.class);
    target.mWpMonth = Utils.findRequiredViewAsType(source, R.id.wp_month, "field 'mWpMonth'", WheelPicker.class);
    target.mWpDay = Utils.findRequiredViewAsType(source, R.id.wp_day, "field 'mWpDay'", WheelPicker.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'reset'");
    target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterTimeActivity target = this.target;
    // A second call fails at once instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mTvHeaderRight = null;
    target.mLayoutHeader = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mViewStartTime = null;
    target.mViewEndTime = null;
    target.mTvChooseMonth = null;
    target.mViewChooseMonth = null;
    target.mTvChooseType = null;
    target.mLayoutChooseDay = null;
    target.mLayoutChooseMonth = null;
    target.mWpYear = null;
    target.mWpMonth = null;
    target.mWpDay = null;
    target.mTvReset = null;

    // Listeners are removed so the views no longer hold callbacks into the activity after it is
    // gone.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewHeaderRight.setOnClickListener(null);
    viewHeaderRight = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewChooseMonth.setOnClickListener(null);
    viewChooseMonth = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
