/*
 * Binds TruckCodeOcrActivity's annotated view fields and its two string fields from a source view,
 * and sends clicks on four views to onViewClicked through debouncing listeners. Each view that
 * gets a listener is also kept in a field here so that unbind can detach it. unbind can run only
 * once: it clears the target's view fields and listeners, while the two string fields keep their
 * values.
 */
package com.evlatra.qiyun.UI;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomTextView;

public class TruckCodeOcrActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private TruckCodeOcrActivity target;

    private View headerLeftView;

    private View truckCodeLayoutView;

    private View takePhotoView;

    private View nextStepView;

    @UiThread
    public TruckCodeOcrActivity_ViewBinding(TruckCodeOcrActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error thrown when the layout has no view with this
        // id, naming the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'onViewClicked'");
        target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
        headerLeftView = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still
        // pending, so a double tap on next step submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
        target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
        target.tvIconArrow = Utils.findRequiredViewAsType(source, R.id.tv_icon_arrow, "field 'tvIconArrow'", TextView.class);
        target.tvTruckCode = Utils.findRequiredViewAsType(source, R.id.tv_truck_code, "field 'tvTruckCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
        target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", CustomTextView.class);
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etTruckCode = Utils.findRequiredViewAsType(source, R.id.et_truck_code, "field 'etTruckCode'", EditText.class);
        // This view has a click handler but no field, so truckCodeLayoutView is its only
        // reference.
        view = Utils.findRequiredView(source, R.id.layout_truck_code, "method 'onViewClicked'");
        truckCodeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_take_photo, "method 'onViewClicked'");
        takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Strings come from the source view's context resources rather than from the activity
        // directly.
        Resources res = source.getContext().getResources();
        target.yellowCard = res.getString(R.string.car_yellow_licence_short);
        target.blueCard = res.getString(R.string.car_blue_licence_short);
    }

    @CallSuper
    @Override
    public void unbind() {
        TruckCodeOcrActivity target = this.target;
        // A second call fails here; the activity's onDestroy nulls its Unbinder after the first
        // call to avoid this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHeaderLeft = null;
        target.tvHeaderCenter = null;
        target.layoutHeader = null;
        target.tvIconArrow = null;
        target.tvTruckCode = null;
        target.btnNextStep = null;
        target.etTruckCode = null;

        // Detaching the listeners stops these views from holding a reference to the activity after
        // unbind.
        headerLeftView.setOnClickListener(null);
        headerLeftView = null;
        nextStepView.setOnClickListener(null);
        nextStepView = null;
        truckCodeLayoutView.setOnClickListener(null);
        truckCodeLayoutView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
    }
}
