/*
 * Connects QrMyActivity to its layout. The constructor looks up five required views in the source
 * view and stores them in the activity's fields; no click listeners are wired here. unbind sets
 * the fields back to null and can run only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class QrMyActivity_ViewBinding implements Unbinder {
  private QrMyActivity target;

  @UiThread
  public QrMyActivity_ViewBinding(QrMyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // string names the field in that error.
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvImgSecure = Utils.findRequiredViewAsType(source, R.id.tv_img_secure, "field 'mTvImgSecure'", ImageView.class);
    target.mImgQr = Utils.findRequiredViewAsType(source, R.id.img_qr, "field 'mImgQr'", ImageView.class);
    target.mImgAvatarQr = Utils.findRequiredViewAsType(source, R.id.img_avatar_qr, "field 'mImgAvatarQr'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrMyActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgAvatar = null;
    target.mTvUsername = null;
    target.mTvImgSecure = null;
    target.mImgQr = null;
    target.mImgAvatarQr = null;
  }
}
