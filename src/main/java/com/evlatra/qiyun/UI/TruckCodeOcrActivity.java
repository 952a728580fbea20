/*
 * Collects a truck's plate number and plate colour type, either typed in with the type picked from
 * an action sheet, or read by OCR from a photo of the plate. Text edits, sheet picks and OCR
 * results each end in refreshSubmitButton, which enables the next-step button only when both the
 * text and truckInfo.truckCodeType are non-blank. truckInfo is the shared state: the sheet and the
 * OCR callback set its type, submitTruck copies the upper-cased text into it and posts it, and on
 * success it carries the returned truck ID to DrivingLicenseUploadNewActivity. The event result
 * "finishTruckCodeOcrActivity" also closes this screen.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.PostAddTruckResult;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.service.OcrRecognizer;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CustomTextView;

import org.json.JSONObject;

public class TruckCodeOcrActivity extends RxBaseActivity {

    @BindView(R.id.tv_header_left) TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center) TextView tvHeaderCenter;
    @BindView(R.id.layout_header) RelativeLayout layoutHeader;
    @BindView(R.id.tv_icon_arrow) TextView tvIconArrow;
    @BindView(R.id.tv_truck_code) TextView tvTruckCode;
    @BindView(R.id.btn_next_step) CustomTextView btnNextStep;
    @BindView(R.id.et_truck_code) EditText etTruckCode;
    private Unbinder unbinder;

    private ActionSheetDialog truckTypeDialog;
    private QiyunHttpApi truckApiService;
    /**
     * Holds the chosen plate type, then the submitted code and the server's truck ID; this same
     * object is passed to the next screen.
     */
    private TruckInfoModel truckInfo = new TruckInfoModel();

    /**
     * These resource strings are both the sheet item labels and the value stored in truckCodeType,
     * so the submitted type is the resource text itself.
     */
    @BindString(R.string.car_yellow_licence_short) String yellowCard;
    @BindString(R.string.car_blue_licence_short) String blueCard;

    /**
     * ButterKnife.bind must come after setContentView and before setupViews and bindEvents,
     * because both dereference the bound view fields.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_code_ocr);
        unbinder = ButterKnife.bind(this);
        setupViews();
        bindEvents();
    }

    private void setupViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderCenter.setText(R.string.truck_code_ocr_title);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        layoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        tvIconArrow.setTypeface(iconTypeface);
        // Filters run in array order: the truck-code character filter first, then a hard cap of
        // 200 characters.
        etTruckCode.setFilters(new InputFilter[] {
                InputFilterUtils.createInputFilter(InputFilterUtils.TRUCK_CODE_TYPE),
                new InputFilter.LengthFilter(200)
        });
        etTruckCode.clearFocus();
    }

    private void bindEvents() {
        // Created here so it exists before any click can reach submitTruck.
        truckApiService = new QiyunHttpApi();
        // RxBinding's textChanges emits the current text as soon as it is subscribed, so the
        // button state is set once at startup as well as on every edit.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(etTruckCode)
            .subscribe(new Consumer<CharSequence>() {
                @Override
                public void accept(CharSequence charSequence) throws Exception {
                    refreshSubmitButton();
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    // errors from the text change stream are ignored
                }
            });
        registerEventListener();
    }

    private void registerEventListener(){
        // Any event result other than the exact finish string is ignored.
        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String result) {
                if ("finishTruckCodeOcrActivity".equals(result)){
                    finish();
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second onDestroy harmless; the binding itself throws
        // IllegalStateException if unbind runs twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({R.id.tv_header_left, R.id.layout_truck_code, R.id.btn_next_step, R.id.img_take_photo}) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left:
                finish();
                break;
            case R.id.btn_next_step:
                submitTruck();
                break;
            case R.id.layout_truck_code:
                // The sheet is built once and reused, so later taps show the same two items
                // without rebuilding listeners.
                if (truckTypeDialog == null) {
                    truckTypeDialog = new ActionSheetDialog(this)
                            .addItem(blueCard, ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The position argument is unused; each item has its own
                                    // listener that writes its own label.
                                    truckInfo.truckCodeType = blueCard;
                                    tvTruckCode.setText(blueCard);
                                    refreshSubmitButton();
                                }
                            })
                            .addItem(yellowCard, ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    truckInfo.truckCodeType = yellowCard;
                                    tvTruckCode.setText(yellowCard);
                                    refreshSubmitButton();
                                }
                            })
                            .initDialog();
                }
                truckTypeDialog.show();
                break;
            case R.id.img_take_photo:
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera writes to this path, and onActivityResult reads the same
                // FileUtils.getOutputFile path back, so both calls must resolve to the same file.
                intent.putExtra("outputFilePath", FileUtils.getOutputFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                // Request code 100 is the only one onActivityResult handles.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code leaves the screen unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            OcrRecognizer.recognizeLicensePlate2(FileUtils.getOutputFile(QiyunApplication.getInstance()).getAbsolutePath(), new OcrRecognizer.RecognitionCallback() {
                @Override
                public void onRecognized(String result) {
                    try {
                        // The result is parsed as a JSON object whose "words_result" object must
                        // hold "number" and "color" strings; a missing key makes getString throw,
                        // which the catch below turns into the same error toast.
                        JSONObject object = new JSONObject(result);
                        object = object.optJSONObject("words_result");
                        if (object == null) {
                            Toast.makeText(TruckCodeOcrActivity.this, R.string.truck_code_error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String number = object.getString("number");
                        String color = object.getString("color");
                        if (StringUtils.isBlank(number) || StringUtils.isBlank(color)) {
                            Toast.makeText(TruckCodeOcrActivity.this, R.string.truck_code_error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A colour other than "yellow" or "blue" leaves the previous type as it
                        // was, so the button stays disabled if no type was chosen before.
                        if ("yellow".equals(color)) {
                            truckInfo.truckCodeType = yellowCard;
                            tvTruckCode.setText(yellowCard);
                        } else if ("blue".equals(color)) {
                            truckInfo.truckCodeType = blueCard;
                            tvTruckCode.setText(blueCard);
                        }

                        // The number is upper-cased before it is stored and shown, matching what
                        // submitTruck does with typed text.
                        number = number.toUpperCase();
                        truckInfo.truckCode = number;
                        etTruckCode.setText(number);
                        // setText leaves the cursor at the start; this moves it to the end of the
                        // recognised number.
                        etTruckCode.setSelection(number.length());
                        // setText also fires the text-change stream, but this call runs after the
                        // type has been set, so the button sees both fields.
                        refreshSubmitButton();
                    } catch (Exception e) {
                        Toast.makeText(TruckCodeOcrActivity.this, R.string.truck_code_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void refreshSubmitButton() {
        // Example: text "ab" with no type chosen gives a disabled button; choosing either sheet
        // item then enables it.
        if (StringUtils.isBlank(etTruckCode.getText().toString()) ||
                StringUtils.isBlank(truckInfo.truckCodeType)) {
            btnNextStep.setEnabled(false);
        } else {
            btnNextStep.setEnabled(true);
        }
    }

    private void submitTruck() {
        // Typed text is copied into truckInfo only here, so edits made after an OCR fill are what
        // gets submitted.
        truckInfo.truckCode = etTruckCode.getText().toString().toUpperCase();

        truckApiService.postTruckInfo(truckInfo)
            .compose(TruckCodeOcrActivity.this.<PostAddTruckResult>bindToLifecycle())
            .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<PostAddTruckResult>() {
                @Override public void onSuccess(PostAddTruckResult dataModel) {
                    // ErrorCode 0 means success; any other code shows the server's ErrorMsg and
                    // keeps the user on this screen.
                    if (dataModel.error.ErrorCode == 0) {
                        truckInfo.truckID = dataModel.truckID;
                        Intent intent = new Intent(TruckCodeOcrActivity.this, DrivingLicenseUploadNewActivity.class);
                        intent.putExtra("truckInfo", truckInfo);
                        // Mode 1 and the updated truckInfo, now holding truckID, are what the
                        // upload screen receives.
                        intent.putExtra("mode", 1);
                        startActivity(intent);
                        // Finishing means Back from the upload screen does not return here.
                        finish();
                    } else {
                        Toast.makeText(TruckCodeOcrActivity.this, dataModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Toast.makeText(TruckCodeOcrActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }, this, true));
    }
}
