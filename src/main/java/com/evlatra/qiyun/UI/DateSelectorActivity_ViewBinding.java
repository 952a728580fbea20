/*
 * Connects DateSelectorActivity to its views: the constructor looks up each required view by id,
 * stores it in the activity's fields, attaches debounced click listeners that forward to the
 * activity's handler methods, and resolves the two colours from the source view's context. Views
 * that receive listeners are also kept here so unbind can detach them later. unbind releases
 * everything once and clears the target first, so a second call throws.
 */
package com.evlatra.qiyun.UI;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.wheel.CustomWheelDayPicker;
import com.evlatra.qiyun.widget.wheel.CustomWheelMonthPicker;
import com.evlatra.qiyun.widget.wheel.CustomWheelYearPicker;

public class DateSelectorActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already released.
     */
    private DateSelectorActivity target;

    /**
     * References to clickable views, held only so unbind can remove their listeners.
     */
    private View viewHeaderLeft;
    private View viewStartTime;
    private View viewEndTime;
    private View viewConfirm;
    private View viewReset;
    private View viewCancel;

    @UiThread
    public DateSelectorActivity_ViewBinding(final DateSelectorActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description when the id is absent, so every id looked
        // up here must exist in the activity's layout.
        view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'mTvHeaderLeft' and method 'back'");
        // The back arrow is both a bound field and a click target, so the found view is cast and
        // stored before the listener is set.
        target.mTvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'mTvHeaderLeft'", TextView.class);
        viewHeaderLeft = view;
        // A debouncing listener drops clicks that arrive before its re-enable step has run on the
        // main thread, so a quick double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        target.mTvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'mTvHeaderCenter'", TextView.class);
        target.mLayoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'mLayoutHeader'", RelativeLayout.class);
        target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStart'", TextView.class);
        target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEnd'", TextView.class);
        target.mLineStart = Utils.findRequiredView(source, R.id.view_start_time, "field 'mLineStart'");
        target.mLineEnd = Utils.findRequiredView(source, R.id.view_end_time, "field 'mLineEnd'");
        target.yearPicker = Utils.findRequiredViewAsType(source, R.id.wheel_year, "field 'yearPicker'", CustomWheelYearPicker.class);
        target.monthPicker = Utils.findRequiredViewAsType(source, R.id.wheel_month, "field 'monthPicker'", CustomWheelMonthPicker.class);
        target.dayPicker = Utils.findRequiredViewAsType(source, R.id.wheel_day, "field 'dayPicker'", CustomWheelDayPicker.class);
        // Both date-field layouts call changePosition with the clicked view, and the activity
        // switches on that view's id.
        view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'changePosition'");
        viewStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePosition(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'changePosition'");
        viewEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePosition(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "method 'clickReset'");
        viewReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickReset();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirm'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        // Cancel and the back arrow both end in back().
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'back'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });

        // Fills the activity's colour fields from the source view's context; these ints are left
        // untouched by unbind.
        Context context = source.getContext();
        target.colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        target.colorGrey4 = ContextCompat.getColor(context, R.color.color_grey4);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and cleared before anything else, so a repeated call
        // throws at once instead of clearing twice.
        DateSelectorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields drops the activity's references to its views once it is unbound.
        target.mTvHeaderLeft = null;
        target.mTvHeaderCenter = null;
        target.mLayoutHeader = null;
        target.mTvStart = null;
        target.mTvEnd = null;
        target.mLineStart = null;
        target.mLineEnd = null;
        target.yearPicker = null;
        target.monthPicker = null;
        target.dayPicker = null;

        // Listeners are removed from the stored views so that they stop calling into the activity.
        viewHeaderLeft.setOnClickListener(null);
        viewHeaderLeft = null;
        viewStartTime.setOnClickListener(null);
        viewStartTime = null;
        viewEndTime.setOnClickListener(null);
        viewEndTime = null;
        viewReset.setOnClickListener(null);
        viewReset = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
