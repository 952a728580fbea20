/*
 * Connects DriverValActivity to its views: the constructor finds each required view by id, writes
 * it into the activity's fields and, for six views, attaches a debounced click listener that
 * forwards to one of the activity's no-argument handler methods. Five of those clickable views are
 * also stored as activity fields; the back arrow is only a click target. The clickable views are
 * kept in this object so that unbind can remove their listeners. unbind clears the target first,
 * so it can run only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.LicenceLayout;

public class DriverValActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; it serves as the already-cleared flag.
     */
    private DriverValActivity target;

    /**
     * Each clickable view is kept here so unbind can detach its listener; none of them is read
     * anywhere else in this class.
     */
    private View viewAvatar;
    private View viewDriverVerify;
    private View viewDriverLicense;
    private View viewIcidPortrait;
    private View viewIcidEmblem;
    private View viewHeaderLeft;

    @UiThread
    public DriverValActivity_ViewBinding(final DriverValActivity target, View source) {
        this.target = target;

        View view;
        // A missing id fails here with the given description, so the layout must contain every id
        // looked up in this constructor.
        view = Utils.findRequiredView(source, R.id.layout_avatar, "field 'mLayoutAvatar' and method 'updateAvatar'");
        // The avatar row is both an activity field and a click target, so the found view is cast
        // and assigned before its listener is attached.
        target.mLayoutAvatar = Utils.castView(view, R.id.layout_avatar, "field 'mLayoutAvatar'", RelativeLayout.class);
        viewAvatar = view;
        // Debounced: a second click that arrives before the main thread re-enables clicks is
        // dropped, so one double tap does not run updateAvatar twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateAvatar();
            }
        });
        // The text, image and edit-text views that follow are bound as fields only and get no
        // listeners.
        target.mTvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'mTvAvatar'", TextView.class);
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
        target.mTvImgAvatar = Utils.findRequiredViewAsType(source, R.id.tv_img_icon_avatar, "field 'mTvImgAvatar'", TextView.class);
        target.mLayoutICID = Utils.findRequiredViewAsType(source, R.id.layout_icid, "field 'mLayoutICID'", RelativeLayout.class);
        target.mTvICID = Utils.findRequiredViewAsType(source, R.id.tv_icid, "field 'mTvICID'", TextView.class);
        target.mEtICIDEdit = Utils.findRequiredViewAsType(source, R.id.et_icid_info, "field 'mEtICIDEdit'", EditText.class);
        target.mLayoutName = Utils.findRequiredViewAsType(source, R.id.layout_name, "field 'mLayoutName'", RelativeLayout.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mEtNameEdit = Utils.findRequiredViewAsType(source, R.id.et_name_info, "field 'mEtNameEdit'", EditText.class);
        target.mTvIcTitle = Utils.findRequiredViewAsType(source, R.id.tv_icid_title, "field 'mTvIcTitle'", TextView.class);
        target.mTvLicenseTitle = Utils.findRequiredViewAsType(source, R.id.tv_driver_license_title, "field 'mTvLicenseTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_driver_verify, "field 'mBtnDriverVerify' and method 'finishDriverVerify'");
        // The cast requires the view with this id to be a CustomTextView, or binding fails.
        target.mBtnDriverVerify = Utils.castView(view, R.id.btn_driver_verify, "field 'mBtnDriverVerify'", CustomTextView.class);
        viewDriverVerify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finishDriverVerify();
            }
        });
        // The driver-licence layout and the two icid layouts are cast to LicenceLayout, and each
        // routes its clicks to its own update method.
        view = Utils.findRequiredView(source, R.id.layout_driver_license, "field 'mLayoutDriverLicense' and method 'updateDriver_license'");
        target.mLayoutDriverLicense = Utils.castView(view, R.id.layout_driver_license, "field 'mLayoutDriverLicense'", LicenceLayout.class);
        viewDriverLicense = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateDriver_license();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_icid_portrait, "field 'mLayoutIcidPortrait' and method 'updateIcid_portrait'");
        target.mLayoutIcidPortrait = Utils.castView(view, R.id.layout_icid_portrait, "field 'mLayoutIcidPortrait'", LicenceLayout.class);
        viewIcidPortrait = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateIcid_portrait();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_icid_emblem, "field 'mLayoutIcidEmblem' and method 'updateIcid_emblem'");
        target.mLayoutIcidEmblem = Utils.castView(view, R.id.layout_icid_emblem, "field 'mLayoutIcidEmblem'", LicenceLayout.class);
        viewIcidEmblem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateIcid_emblem();
            }
        });
        // The back arrow is looked up only for its click, so no activity field is assigned here.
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
        // Copy then clear: a second unbind sees a null target and throws IllegalStateException.
        DriverValActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All sixteen view fields set in the constructor are nulled here.
        target.mLayoutAvatar = null;
        target.mTvAvatar = null;
        target.mImgAvatar = null;
        target.mTvImgAvatar = null;
        target.mLayoutICID = null;
        target.mTvICID = null;
        target.mEtICIDEdit = null;
        target.mLayoutName = null;
        target.mTvName = null;
        target.mEtNameEdit = null;
        target.mTvIcTitle = null;
        target.mTvLicenseTitle = null;
        target.mBtnDriverVerify = null;
        target.mLayoutDriverLicense = null;
        target.mLayoutIcidPortrait = null;
        target.mLayoutIcidEmblem = null;

        // Each of the six stored views loses its listener and is then released.
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewDriverVerify.setOnClickListener(null);
        viewDriverVerify = null;
        viewDriverLicense.setOnClickListener(null);
        viewDriverLicense = null;
        viewIcidPortrait.setOnClickListener(null);
        viewIcidPortrait = null;
        viewIcidEmblem.setOnClickListener(null);
        viewIcidEmblem = null;
        viewHeaderLeft.setOnClickListener(null);
        viewHeaderLeft = null;
    }
}
