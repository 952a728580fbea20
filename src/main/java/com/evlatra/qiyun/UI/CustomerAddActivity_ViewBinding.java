/*
 * Connects CustomerAddActivity's four view fields to the inflated layout and routes taps on
 * img_clear to clear() and on tv_cancel to back(). It uses debouncing listeners that drop rapid
 * repeat taps. unbind() reverses this by clearing the fields and listeners, and throws if called a
 * second time.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CustomerAddActivity_ViewBinding implements Unbinder {
    private CustomerAddActivity target;

    private View clearButton;
    private View cancelButton;
    

    @UiThread
    public CustomerAddActivity_ViewBinding(final CustomerAddActivity target, View view) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mTvIcSearch = Utils.findRequiredViewAsType(view, R.id.tv_ic_search, "field 'mTvIcSearch'", TextView.class);
        target.mEtSearch = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'mEtSearch'", EditText.class);
        // img_clear is both a field and a click target, so it is looked up once and the same view
        // is cast and given a listener.
        View clearView = Utils.findRequiredView(view, R.id.img_clear, "field 'mImgClear' and method 'clear'");
        target.mImgClear = Utils.castView(clearView, R.id.img_clear, "field 'mImgClear'", ImageView.class);
        clearButton = clearView;
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clear();
            }
        });
        // tv_cancel has no field of its own; it is held only so unbind can detach its listener.
        View cancelView = Utils.findRequiredView(view, R.id.tv_cancel, "method 'back'");
        cancelButton = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CustomerAddActivity target = this.target;
        // target is nulled before the cleanup, so a repeated unbind hits this check instead of
        // touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mTvIcSearch = null;
        target.mEtSearch = null;
        target.mImgClear = null;

        clearButton.setOnClickListener(null);
        clearButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
