/*
 * Connects UserDetailActivity's seven view fields to views under a root view. It routes clicks on
 * the back text to finishActivity and clicks on the add button to addFriend. unbind releases the
 * fields and listeners and throws if called a second time.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class UserDetailActivity_ViewBinding implements Unbinder {
  private UserDetailActivity target;

  /**
   * Listener-carrying views are kept so unbind can detach their listeners.
   */
  private View viewHeaderLeft;

  private View viewAddFriend;

  @UiThread
  public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing, with a message naming the field and its click method.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'finishActivity'");
    target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
    target.mTvComName = Utils.findRequiredViewAsType(source, R.id.tv_com_name, "field 'mTvComName'", TextView.class);
    // The view with id tv_img_secure must be an ImageView, or the cast throws.
    target.mImgSecure = Utils.findRequiredViewAsType(source, R.id.tv_img_secure, "field 'mImgSecure'", ImageView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_friend, "field 'mBtnAddFriend' and method 'addFriend'");
    target.mBtnAddFriend = Utils.castView(view, R.id.btn_add_friend, "field 'mBtnAddFriend'", Button.class);
    viewAddFriend = view;
    // Repeated rapid taps reach addFriend once, which limits duplicate confirmation attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeaderLeft = null;
    target.mTvHeaderCenter = null;
    target.mImgAvatar = null;
    target.mTvComName = null;
    target.mImgSecure = null;
    target.mTvDes = null;
    target.mBtnAddFriend = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewAddFriend.setOnClickListener(null);
    viewAddFriend = null;
  }
}
