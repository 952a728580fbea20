/*
 * Connects UploadPhotoActivity's view fields to views looked up under a root view. It also routes
 * clicks on four of those views to activity methods: back to finishActivity, the add-card text to
 * addBankCard, the more text to checkMore, and the upload button to upload. The constructor must
 * run before unbind. unbind is the only way to release the views and listeners, and a second
 * unbind call throws.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class UploadPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Its being null is how unbind detects that bindings were already cleared.
   */
  private UploadPhotoActivity target;

  /**
   * The views that carry listeners are kept here as well, so unbind can detach their listeners
   * after the matching activity fields have been nulled.
   */
  private View viewHeaderLeft;

  private View viewAddBankCard;

  private View viewBankCardMore;

  private View viewUpload;

  @UiThread
  public UploadPhotoActivity_ViewBinding(final UploadPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type, and the
    // quoted text names the field in that error.
    target.mHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mHeaderCenter'", TextView.class);
    // Looked up once and reused for both the field and the listener. The message names the field
    // and the method, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mHeaderLeft' and method 'finishActivity'");
    target.mHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mHeaderLeft'", TextView.class);
    viewHeaderLeft = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so each burst of taps calls the
    // activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    target.mRvUpload = Utils.findRequiredViewAsType(source, R.id.rv_upload, "field 'mRvUpload'", RecyclerView.class);
    target.mLayoutBankCardAll = Utils.findRequiredViewAsType(source, R.id.layout_arrive_bankcard, "field 'mLayoutBankCardAll'", LinearLayout.class);
    target.mLayoutBankCard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard, "field 'mLayoutBankCard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_bankcard, "field 'mTvAddBankCard' and method 'addBankCard'");
    target.mTvAddBankCard = Utils.castView(view, R.id.tv_add_bankcard, "field 'mTvAddBankCard'", TextView.class);
    viewAddBankCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBankCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bankcard_more, "field 'mTvBankCardMore' and method 'checkMore'");
    target.mTvBankCardMore = Utils.castView(view, R.id.tv_bankcard_more, "field 'mTvBankCardMore'", TextView.class);
    viewBankCardMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload' and method 'upload'");
    // The upload button is cast to the app's CustomTextView, so the layout view must be of that
    // type or castView throws.
    target.mBtnUpload = Utils.castView(view, R.id.btn_upload, "field 'mBtnUpload'", CustomTextView.class);
    viewUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upload();
      }
    });
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mRlHeader'", RelativeLayout.class);
    target.mLayoutUpLoad = Utils.findRequiredViewAsType(source, R.id.layout_upload, "field 'mLayoutUpLoad'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadPhotoActivity target = this.target;
    // A second unbind fails here instead of dereferencing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind.
    target.mHeaderCenter = null;
    target.mHeaderLeft = null;
    target.mRvUpload = null;
    target.mLayoutBankCardAll = null;
    target.mLayoutBankCard = null;
    target.mTvAddBankCard = null;
    target.mTvBankCardMore = null;
    target.mBtnUpload = null;
    target.mRlHeader = null;
    target.mLayoutUpLoad = null;

    // The anonymous listeners capture target, so detaching them keeps the views from keeping the
    // activity reachable.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewAddBankCard.setOnClickListener(null);
    viewAddBankCard = null;
    viewBankCardMore.setOnClickListener(null);
    viewBankCardMore = null;
    viewUpload.setOnClickListener(null);
    viewUpload = null;
  }
}
