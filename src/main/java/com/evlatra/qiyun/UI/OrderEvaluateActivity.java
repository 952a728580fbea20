/*
 * Shows a star rating and text remark for an order, and lets the user submit a new one when
 * editing is allowed. onCreate reads type, stars, state, orderId and remark from the launching
 * intent and makes the screen editable only when type is 1 and state is 0. It then binds the
 * views, and initViews sets up the header, the five star images and the text box. In editable
 * mode, tapping a star sets the count and enables submit. A successful submit posts
 * "refreshTransDetail" on the RxBus and closes the screen. In read-only mode the passed stars and
 * remark are shown, with "-" replacing an empty remark.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.PostAppraiseRequest;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class OrderEvaluateActivity extends RxBaseActivity implements View.OnClickListener {
  @BindView(R.id.layout_header)
  RelativeLayout mLayoutHeader;
  @BindView(R.id.tv_header_left)
  TextView mTvHeaderLeft;
  @BindView(R.id.tv_header_center)
  TextView mTvHeaderCenter;
  @BindView(R.id.et_evaluate)
  EditText mEtEvaluate;
  @BindView(R.id.tv_evaluate_des)
  TextView mTvEvaluateDes;
  @BindView(R.id.cd_btn_submit)
  CardView mCdBtnSubmit;

  private Unbinder unbinder;
  private int type = 0;//0：客户评价；1：我的评价
  private int starCount = 5;//评论星星数
  /**
   * starCount is initialized first, so the array has 5 slots, matching img_evaluate_star_1 to
   * img_evaluate_star_5.
   */
  private ImageView[] starViews = new ImageView[starCount];
  private boolean editable;
  private String remark;
  private int state;
  private String orderId;
  /**
   * Selected star count from 0 to 5, where 0 means no star is chosen.
   */
  private int stars;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_evaluate);

    type = getIntent().getIntExtra("type", 0);
    stars = getIntent().getIntExtra("stars", 0);
    // A missing extra defaults to 1, which makes the screen read-only.
    state = getIntent().getIntExtra("state", 1);//0：未评论；1：已评论
    orderId = getIntent().getStringExtra("orderId");
    remark = getIntent().getStringExtra("remark");

    // Example: type 1 with state 0 is editable, while type 0 is read-only whatever the state.
    editable = (type == 1 && state == 0);

    // Binding must come before initViews, which uses the bound fields.
    unbinder = ButterKnife.bind(this);

    initViews();
    enableTouchHide();
  }

  private void initHeader() {
    StatusBarUtils.setStatusBarColor(this, R.color.white, true);
    mLayoutHeader.setBackgroundResource(R.color.white);

    mTvHeaderLeft.setText(R.string.header_icon_back);
    mTvHeaderLeft.setTypeface(iconTypeface);
    mTvHeaderLeft.setTextColor(ColorUtils.getColor(R.color.high_black));

    mTvHeaderCenter.setText(type == 0 ? R.string.order_evaluate_title_customer : R.string.order_evaluate_title_my);
    mTvHeaderCenter.setTextColor(ColorUtils.getColor(R.color.high_black));
  }

  private void initViews() {
    initHeader();
    mCdBtnSubmit.setVisibility(editable ? View.VISIBLE : View.GONE);
    // Caps the remark at 100 characters.
    mEtEvaluate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    mEtEvaluate.setEnabled(editable);

    for (int i = 0; i < starViews.length; i++) {
      // Star ids are resolved by name from index + 1, so the layout must define all five ids for
      // findViewById to return a view.
      starViews[i] = (ImageView) findViewById(getResources().getIdentifier("img_evaluate_star_" + (i + 1), "id", getPackageName()));
      starViews[i].setOnClickListener(this);
    }

    // In editable mode any passed-in stars are discarded and the rating starts at zero; in
    // read-only mode the stored rating is shown.
    stars = editable ? 0 : stars;
    remark = StringUtils.isEmpty(remark) ? "-" : remark;
    mEtEvaluate.setText(editable ? "" : remark);

    updateStars();
    updateEvaluateDes();

    // Submit always starts disabled; only a star tap in onClick can enable it.
    setSubmitEnabled(false);
  }

  /**
   * Sets both clickability and the card colour, so the enabled state is also visible.
   */
  private void setSubmitEnabled(boolean enabled) {
    mCdBtnSubmit.setEnabled(enabled);
    mCdBtnSubmit.setCardBackgroundColor(ColorUtils.getColor(enabled ? R.color.colorPrimaryFF9933 : R.color.color_line));
  }

  @OnClick({
      R.id.cd_btn_submit
  })
  void submit() {
    QiyunHttpApi httpApi = new QiyunHttpApi();
    PostAppraiseRequest request = new PostAppraiseRequest();
    // This runs only when editable, since the button is GONE otherwise. Stars is at least 1 here
    // because submit is enabled only after a star tap.
    request.AppraisePoint = stars;
    request.AppraiseRemark = mEtEvaluate.getText().toString();
    request.OrderID = orderId;

    // bindToLifecycle ties the request to the activity's lifecycle, so the result is not delivered
    // after the activity ends.
    httpApi.submitAppraisal(request)
           .compose(bindToLifecycle())
           .subscribe(new ProgressSubscriber(
               new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                 @Override
                 public void onSuccess(CommonResult result) {
                   // ErrorCode 0 means success; any other code shows the server's ErrorMsg and
                   // keeps the screen open.
                   if (result.error.ErrorCode == 0) {
                     RxBus.getInstance().post("refreshTransDetail");
                     finish();
                   }
                   else {
                     showToast(result.error.ErrorMsg);
                   }
                 }

                 @Override
                 public void onFailure(int code, String message) {
                   showToast(message);
                 }
               }, this, true));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check and reset prevent a second unbind(), which the binding would reject with an
    // IllegalStateException.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  @Override
  public void onClick(View v) {
    // In read-only mode, star taps do nothing.
    if (!editable) {
      return;
    }

    try {
      // Finds the tapped star's index; for example, tapping the third image sets stars to 3.
      for (int i = 0; i < starViews.length; i++) {
        if (starViews[i] == v) {
          stars = i + 1;
        }
      }

      updateStars();
      updateEvaluateDes();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Any star tap leaves stars at 1 or more, so this enables submit once a rating is chosen.
    setSubmitEnabled((stars > 0));
  }

  private void updateStars() {
    for (int i = 0; i < starViews.length; i++) {
      // Fills the first stars images: with stars 3, indices 0 to 2 are checked and 3 and 4
      // unchecked; with stars 0, none are checked.
      starViews[i].setImageResource(i <= stars - 1 ? R.mipmap.icon_star_checked : R.mipmap.icon_star_un_checked);
    }
  }

  private void updateEvaluateDes() {
    String des = "";

    // Builds the description resource name from order_evaluate_des_star1 to
    // order_evaluate_des_star5. Any other value, including 0, leaves the text empty.
    switch (stars) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5: {
        des = getString(getResources().getIdentifier("order_evaluate_des_star" + stars, "string", getPackageName()));
        break;
      }
    }

    mTvEvaluateDes.setText(des);

    // A rating of 1 or 2 uses mid_black and 3 to 5 uses the primary colour. For 0 the colour is
    // left unchanged.
    if (stars == 1 || stars == 2) {
      mTvEvaluateDes.setTextColor(ColorUtils.getColor(R.color.mid_black));
    }
    else if (stars == 3 || stars == 4 || stars == 5) {
      mTvEvaluateDes.setTextColor(ColorUtils.getColor(R.color.colorPrimaryFF9933));
    }
  }

  /**
   * The back arrow closes the screen without submitting.
   */
  @OnClick(R.id.tv_header_left)
  void back() {
    finish();
  }
}
