/*
 * Connects an activity's layout to that activity by finding views in a source view and storing
 * them in the activity's fields. It also attaches click handlers and copies four string resources
 * into the activity. The constructor does all lookups, casts and listener wiring in one pass.
 * Seven clickable views get a debounced listener that forwards to the activity's single
 * onViewClicked method, and each of them is kept in a private field. Calling unbind() once
 * afterwards nulls the activity's view fields and detaches the seven listeners. A second unbind()
 * throws.
 */
package com.evlatra.qiyun.UI;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

/**
 * Acts as the activity's Unbinder, holding the activity plus every view that received a listener,
 * so unbind can later reach views the activity may not store itself.
 */
public class DrivingLicenseUploadActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind(); unbind uses a null value to detect that
     * bindings were already cleared.
     */
    private DrivingLicenseUploadActivity target;

    /**
     * These seven fields exist only so unbind can detach listeners; each holds one clickable view
     * from the constructor.
     */
    private View viewHeaderLeft;
    private View viewLicenseFont;
    private View viewLicenseBack;
    private View viewRegistrationDate;
    private View viewDocumentDate;
    private View viewNextStep;
    /**
     * The truck code type view has no matching activity field, so this is the only reference to
     * it.
     */
    private View viewTruckCodeType;

    /**
     * Must run on the UI thread, and source must contain every id looked up below; the Butter
     * Knife lookup helpers throw with the quoted description when a view is missing or has the
     * wrong type.
     */
    @UiThread
    public DrivingLicenseUploadActivity_ViewBinding(final DrivingLicenseUploadActivity target, View source) {
        this.target = target;

        View view;
        // Finds the view first, then casts it separately, because the same view is needed both as
        // a typed activity field and as an untyped click target kept here.
        view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'onViewClicked'");
        target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
        viewHeaderLeft = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so a fast double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All seven handlers call the same method with the clicked view, so onViewClicked
                // must tell the sources apart from the view passed in, for example by its id.
                target.onViewClicked(clickedView);
            }
        });
        // Views with no click handler are looked up and cast in one call and are not kept here,
        // because unbind only needs to null the activity field.
        target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
        target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
        target.tvTruckTypeArrow = Utils.findRequiredViewAsType(source, R.id.tv_truck_type_arrow, "field 'tvTruckTypeArrow'", TextView.class);
        target.tvDrivingLicenseSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_driving_license_second_title, "field 'tvDrivingLicenseSecondTitle'", TextView.class);
        target.tvTruckCodeType = Utils.findRequiredViewAsType(source, R.id.tv_truck_type, "field 'tvTruckCodeType'", TextView.class);
        target.etTruckCode = Utils.findRequiredViewAsType(source, R.id.et_truck_code, "field 'etTruckCode'", EditText.class);
        target.etCarrigeType = Utils.findRequiredViewAsType(source, R.id.et_carrige_type, "field 'etCarrigeType'", EditText.class);
        target.etTruckOwnerName = Utils.findRequiredViewAsType(source, R.id.et_truck_owner_name, "field 'etTruckOwnerName'", EditText.class);
        target.etTruckVehicleIDNumber = Utils.findRequiredViewAsType(source, R.id.et_truck_vehicleID_number, "field 'etTruckVehicleIDNumber'", EditText.class);
        target.etTruckEngineNumber = Utils.findRequiredViewAsType(source, R.id.et_truck_engine_number, "field 'etTruckEngineNumber'", EditText.class);
        target.etTruckTotalWeight = Utils.findRequiredViewAsType(source, R.id.et_truck_total_weight, "field 'etTruckTotalWeight'", EditText.class);
        target.etTruckEquipmentWeight = Utils.findRequiredViewAsType(source, R.id.et_truck_equipment_weight, "field 'etTruckEquipmentWeight'", EditText.class);
        target.etTruckMaxLoad = Utils.findRequiredViewAsType(source, R.id.et_truck_max_load, "field 'etTruckMaxLoad'", EditText.class);
        target.etTruckTractionLoad = Utils.findRequiredViewAsType(source, R.id.et_truck_traction_load, "field 'etTruckTractionLoad'", EditText.class);
        // Follows the same pattern as the header button: find, cast to RelativeLayout, keep for
        // unbind, then forward clicks.
        view = Utils.findRequiredView(source, R.id.layout_license_font, "field 'mLayoutLicenseFont' and method 'onViewClicked'");
        target.mLayoutLicenseFont = Utils.castView(view, R.id.layout_license_font, "field 'mLayoutLicenseFont'", RelativeLayout.class);
        viewLicenseFont = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_license_back, "field 'mLayoutLicenseBack' and method 'onViewClicked'");
        target.mLayoutLicenseBack = Utils.castView(view, R.id.layout_license_back, "field 'mLayoutLicenseBack'", RelativeLayout.class);
        viewLicenseBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The two ImageView fields bound below sit between text fields; the order of these lookups
        // has no effect, because each one reads only its own id from source.
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_img_hint, "field 'mTvHint'", TextView.class);
        target.tvLicenseFontBottom = Utils.findRequiredViewAsType(source, R.id.tv_license_font_bottom, "field 'tvLicenseFontBottom'", TextView.class);
        target.imgLicenseBack = Utils.findRequiredViewAsType(source, R.id.img_license_back, "field 'imgLicenseBack'", ImageView.class);
        target.tvLicenseBackBottom = Utils.findRequiredViewAsType(source, R.id.tv_license_back_bottom, "field 'tvLicenseBackBottom'", TextView.class);
        target.imgLicenseFont = Utils.findRequiredViewAsType(source, R.id.img_license_font, "field 'imgLicenseFont'", ImageView.class);
        target.tvTruckRegistrationDate = Utils.findRequiredViewAsType(source, R.id.tv_truck_registration_date, "field 'tvTruckRegistrationDate'", TextView.class);
        target.tvRegistrationDateArrow = Utils.findRequiredViewAsType(source, R.id.tv_registration_date_arrow, "field 'tvRegistrationDateArrow'", TextView.class);
        // The registration date row is cast to LinearLayout, so changing that element's type in
        // the layout would make the cast throw at bind time.
        view = Utils.findRequiredView(source, R.id.layout_registration_date, "field 'layoutRegistrationDate' and method 'onViewClicked'");
        target.layoutRegistrationDate = Utils.castView(view, R.id.layout_registration_date, "field 'layoutRegistrationDate'", LinearLayout.class);
        viewRegistrationDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTruckDocumentDate = Utils.findRequiredViewAsType(source, R.id.tv_truck_document_date, "field 'tvTruckDocumentDate'", TextView.class);
        target.tvDocumentDateArrow = Utils.findRequiredViewAsType(source, R.id.tv_document_date_arrow, "field 'tvDocumentDateArrow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_document_date, "field 'layoutDocumentDate' and method 'onViewClicked'");
        target.layoutDocumentDate = Utils.castView(view, R.id.layout_document_date, "field 'layoutDocumentDate'", LinearLayout.class);
        viewDocumentDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The view with id btn_next_step is stored in the field mBtnSubmit, and clicking it goes
        // to the same onViewClicked as the others.
        view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_next_step, "field 'mBtnSubmit'", Button.class);
        viewNextStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Only a click method is bound here, with no field, so the activity cannot reach this view
        // directly; the description string accordingly names just the method.
        view = Utils.findRequiredView(source, R.id.layout_truck_code_type, "method 'onViewClicked'");
        viewTruckCodeType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Resources come from the source view's context. The four strings are resolved once at
        // bind time and written into plain activity fields.
        Resources res = source.getContext().getResources();
        target.nextStepStr = res.getString(R.string.next_step);
        target.submitVerifyStr = res.getString(R.string.submit_verify);
        target.dialogTitleAll = res.getString(R.string.driving_license_dialog_title1);
        target.dialogTitleDriving = res.getString(R.string.driving_license_dialog_title2);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field into a local so it can be cleared before the activity's fields are
        // touched, leaving this binding marked as cleared.
        DrivingLicenseUploadActivity target = this.target;
        // Unbinding twice is an error rather than a no-op, which exposes double-unbind bugs in the
        // caller.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls only the view fields set in the constructor. The four string fields keep their
        // values, and the truck code type view never had an activity field.
        target.tvHeaderLeft = null;
        target.tvHeaderCenter = null;
        target.layoutHeader = null;
        target.tvTruckTypeArrow = null;
        target.tvDrivingLicenseSecondTitle = null;
        target.tvTruckCodeType = null;
        target.etTruckCode = null;
        target.etCarrigeType = null;
        target.etTruckOwnerName = null;
        target.etTruckVehicleIDNumber = null;
        target.etTruckEngineNumber = null;
        target.etTruckTotalWeight = null;
        target.etTruckEquipmentWeight = null;
        target.etTruckMaxLoad = null;
        target.etTruckTractionLoad = null;
        target.mLayoutLicenseFont = null;
        target.mLayoutLicenseBack = null;
        target.mTvHint = null;
        target.tvLicenseFontBottom = null;
        target.imgLicenseBack = null;
        target.tvLicenseBackBottom = null;
        target.imgLicenseFont = null;
        target.tvTruckRegistrationDate = null;
        target.tvRegistrationDateArrow = null;
        target.layoutRegistrationDate = null;
        target.tvTruckDocumentDate = null;
        target.tvDocumentDateArrow = null;
        target.layoutDocumentDate = null;
        target.mBtnSubmit = null;

        // Each listener is removed before its reference is dropped. Otherwise the view would still
        // hold an anonymous listener that captures the activity, and clicks could still call
        // onViewClicked.
        viewHeaderLeft.setOnClickListener(null);
        viewHeaderLeft = null;
        viewLicenseFont.setOnClickListener(null);
        viewLicenseFont = null;
        viewLicenseBack.setOnClickListener(null);
        viewLicenseBack = null;
        viewRegistrationDate.setOnClickListener(null);
        viewRegistrationDate = null;
        viewDocumentDate.setOnClickListener(null);
        viewDocumentDate = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;
        // This is the last of the seven kept views. Any new clickable binding added to the
        // constructor needs a matching pair of lines here.
        viewTruckCodeType.setOnClickListener(null);
        viewTruckCodeType = null;
    }
}
