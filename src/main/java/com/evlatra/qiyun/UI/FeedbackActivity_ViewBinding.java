/*
 * Connects a FeedbackActivity to its layout. The constructor looks up the text field, photo grid,
 * submit button and add-photo title by id and stores them on the activity. It wires clicks on the
 * submit button, the header back view and the customer-service phone view to submitFeedback,
 * finishActivity and callCustomerServicePhone. unbind reverses all of this and works once; calling
 * it again throws IllegalStateException.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * These three view fields exist so unbind can detach the listeners attached here.
   */
  private View viewHeaderLeft;

  private View viewSubmit;

  private View viewCustomerServicePhone;

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
    View view;
    // btn_submit serves as both a field and a click target. It is fetched once as a plain View for
    // the listener and then cast to CustomTextView for mBtnSubmit. The description names both uses
    // so a lookup error points at either.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'submitFeedback'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", CustomTextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitFeedback();
      }
    });
    target.mTvFeedbackAddPhotoTitle = Utils.findRequiredViewAsType(source, R.id.tv_feedback_add_photo_title, "field 'mTvFeedbackAddPhotoTitle'", TextView.class);
    // The header back view and the phone view are click targets only, so the activity gets no
    // field for them.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer_service_phone, "method 'callCustomerServicePhone'");
    viewCustomerServicePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callCustomerServicePhone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above instead of nulling the
    // fields again.
    this.target = null;

    target.mEtContent = null;
    target.mRvPhoto = null;
    target.mBtnSubmit = null;
    target.mTvFeedbackAddPhotoTitle = null;

    // Listeners are removed before the references are dropped, so these views no longer hold
    // callbacks into the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewCustomerServicePhone.setOnClickListener(null);
    viewCustomerServicePhone = null;
  }
}
