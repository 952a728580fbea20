/*
 * Connects CustomerDetailActivity's annotated fields and click methods to the views of its layout.
 * The constructor finds each required view by id, casts it and assigns it to the activity. It also
 * sets debouncing click listeners that call addFriend, finishActivity, call or onViewClicked. Each
 * clickable view is kept in a field so unbind can clear its listener. unbind nulls every field and
 * listener, and it may run only once.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class CustomerDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind clears it first, which is how a second
     * unbind is detected.
     */
    private CustomerDetailActivity target;

    /**
     * These five views are held only so unbind can remove their listeners.
     */
    private View viewAddFriend;
    private View viewHeaderLeft;
    private View viewCall;
    private View viewImgCall;
    private View viewOrderDetail;

    @UiThread
    public CustomerDetailActivity_ViewBinding(CustomerDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each description string goes into the exception thrown when a required view is missing
        // or has the wrong type. A layout change that drops one of these ids therefore fails here,
        // at bind time.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
        target.mLayoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'mLayoutAddress'", LinearLayout.class);
        // tv_add_friend is both a field and a click target. It is found once as a plain View, cast
        // to CustomTextView for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'mTvBtnAdd' and method 'addFriend'");
        target.mTvBtnAdd = Utils.castView(view, R.id.tv_add_friend, "field 'mTvBtnAdd'", CustomTextView.class);
        viewAddFriend = view;
        // butterknife's debouncing listener ignores repeat clicks that arrive before it
        // re-enables, so a quick double tap runs addFriend once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addFriend();
            }
        });
        target.mImgVerifyState = Utils.findRequiredViewAsType(source, R.id.img_verify_auth_state, "field 'mImgVerifyState'", ImageView.class);
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
        target.mLayoutDes = Utils.findRequiredViewAsType(source, R.id.layout_des, "field 'mLayoutDes'", LinearLayout.class);
        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
        target.tvRelationStartDate = Utils.findRequiredViewAsType(source, R.id.tv_relation_start_date, "field 'tvRelationStartDate'", TextView.class);
        target.tvTotalOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_order_money, "field 'tvTotalOrderMoney'", TextView.class);
        target.layoutCall = Utils.findRequiredViewAsType(source, R.id.layout_call, "field 'layoutCall'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity'");
        viewHeaderLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finishActivity();
            }
        });
        // tv_call and img_call both route to call(), which itself refuses to show its dialog
        // twice.
        view = Utils.findRequiredView(source, R.id.tv_call, "method 'call'");
        viewCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.call();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_call, "method 'call'");
        viewImgCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.call();
            }
        });
        // The clicked view is passed through; onViewClicked doesn't use it.
        view = Utils.findRequiredView(source, R.id.layout_customer_order_detail, "method 'onViewClicked'");
        viewOrderDetail = view;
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
        CustomerDetailActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvName = null;
        target.mImgAvatar = null;
        target.mLayoutAddress = null;
        target.mTvBtnAdd = null;
        target.mImgVerifyState = null;
        target.mTvAddress = null;
        target.mTvDes = null;
        target.mLayoutDes = null;
        target.tvOrderNum = null;
        target.tvRelationStartDate = null;
        target.tvTotalOrderMoney = null;
        target.layoutCall = null;

        // Listeners are removed before the view references are dropped, so the views stop holding
        // listeners that point back to the activity.
        viewAddFriend.setOnClickListener(null);
        viewAddFriend = null;
        viewHeaderLeft.setOnClickListener(null);
        viewHeaderLeft = null;
        viewCall.setOnClickListener(null);
        viewCall = null;
        viewImgCall.setOnClickListener(null);
        viewImgCall = null;
        viewOrderDetail.setOnClickListener(null);
        viewOrderDetail = null;
    }
}
