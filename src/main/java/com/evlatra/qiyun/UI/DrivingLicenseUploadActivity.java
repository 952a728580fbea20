/*
 * Collects a truck's driving-license data by photographing both sides of the licence, reading each
 * photo with OCR, and uploading it to object storage. Request code 1000 marks the front and 1001
 * the back. The same code is carried through the camera launch, the OCR parsing, the upload and
 * the preview loading. OCR results, picker choices and upload URLs all land in the shared
 * truckInfo model, and every change re-runs isFormComplete to enable or disable the submit button.
 * Submitting passes through a confirm dialog, then posts truckInfo. The intent's mode then decides
 * whether to continue to the road transport licence step or open the truck's detail screen.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostAddTruckResult;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.service.OcrRecognizer;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * iconTypeface, setWhiteStatusBar, bindToLifecycle and dismissShowing are used here without being
 * declared, so they come from RxBaseActivity or its ancestors.
 */
public class DrivingLicenseUploadActivity extends RxBaseActivity {

    @BindView(R.id.img_license_font)
    ImageView imgLicenseFont;
    @BindView(R.id.tv_license_font_bottom)
    TextView tvLicenseFontBottom;
    @BindView(R.id.tv_license_back_bottom)
    TextView tvLicenseBackBottom;
    @BindView(R.id.btn_next_step)
    Button mBtnSubmit;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.tv_header_left)
    TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView tvHeaderCenter;
    @BindView(R.id.layout_license_font)
    RelativeLayout mLayoutLicenseFont;
    @BindView(R.id.tv_truck_type_arrow)
    TextView tvTruckTypeArrow;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_truck_code_type)
    TextView tvTruckCodeType;
    @BindView(R.id.et_truck_code)
    EditText etTruckCode;
    @BindView(R.id.et_carrige_type)
    EditText etCarrigeType;
    @BindView(R.id.et_truck_owner_name)
    EditText etTruckOwnerName;
    @BindView(R.id.layout_registration_date)
    LinearLayout layoutRegistrationDate;
    @BindView(R.id.tv_registration_date_arrow)
    TextView tvRegistrationDateArrow;
    @BindView(R.id.tv_truck_registration_date)
    TextView tvTruckRegistrationDate;
    @BindView(R.id.et_truck_vehicle_i_d_number)
    EditText etTruckVehicleIDNumber;
    @BindView(R.id.et_truck_engine_number)
    EditText etTruckEngineNumber;
    @BindView(R.id.layout_license_back)
    RelativeLayout mLayoutLicenseBack;
    @BindView(R.id.img_license_back)
    ImageView imgLicenseBack;
    @BindView(R.id.layout_document_date)
    LinearLayout layoutDocumentDate;
    @BindView(R.id.tv_document_date_arrow)
    TextView tvDocumentDateArrow;
    @BindView(R.id.tv_truck_document_date)
    TextView tvTruckDocumentDate;
    @BindView(R.id.et_truck_total_weight)
    EditText etTruckTotalWeight;
    @BindView(R.id.et_truck_equipment_weight)
    EditText etTruckEquipmentWeight;
    @BindView(R.id.et_truck_max_load)
    EditText etTruckMaxLoad;
    @BindView(R.id.et_truck_traction_load)
    EditText etTruckTractionLoad;
    /**
     * The two dialog titles are chosen by mode in showConfirmDialog, and the two button labels by
     * mode in initData.
     */
    @BindString(R.string.driving_license_title)
    String dialogTitleDriving;
    @BindString(R.string.driving_license_title_all)
    String dialogTitleAll;
    @BindString(R.string.next_type)
    String nextStepStr;
    @BindString(R.string.submit_for_verification)
    String submitVerifyStr;
    @BindView(R.id.tv_driving_license_second_title)
    TextView tvDrivingLicenseSecondTitle;


    /**
     * Built on first use and then reused, so later taps only show the same sheet again.
     */
    private ActionSheetDialog actionSheet;
    private QiyunHttpApi apiService;
    /**
     * Shared model written by OCR parsing, the date pickers, the upload callbacks and
     * submitTruckInfo, and read by isFormComplete and fillForm; its truckID comes from the intent
     * when one is passed.
     */
    private TruckInfoModel truckInfo;
    /**
     * Created once and reused; its content view is rebuilt on every showConfirmDialog call.
     */
    private Dialog dialog;

    // 0:直接提交审核   1:继续下一步
    private int mode = 1;

    /**
     * Set inside the upload chain before the file is sent and read back in the success callback to
     * store on truckInfo; reset to an empty string when an upload fails.
     */
    private String uploadedImageUrl;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_license_upload);
        // Panning instead of resizing keeps the long form's layout fixed when the keyboard opens,
        // scrolling the window so the focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Binding must come before initViews and initData, because every @BindView field is null
        // until then; the Unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);
        setWhiteStatusBar();
        initViews();
        initData();
    }

    /**
     * 界面初始化
     */
    private void initViews(){
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvHeaderLeft.setTypeface(iconTypeface);

        tvHeaderCenter.setText(R.string.driving_license_title);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));

        layoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));

        //正反面布局宽高比均固定为1.7
        mLayoutLicenseFont.post(new Runnable() {
            @Override
            public void run(){
                // The post defers this until after layout, when getWidth returns the real width; a
                // 850 px wide card, for example, gets a height of 850 / 1.7 = 500 px.
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mLayoutLicenseFont.getLayoutParams();
                imgParams.width = mLayoutLicenseFont.getWidth();
                imgParams.height = (int) (mLayoutLicenseFont.getWidth() / 1.7);
                mLayoutLicenseFont.setLayoutParams(imgParams);
            }
        });
        mLayoutLicenseBack.post(new Runnable() {
            @Override
            public void run(){
                // Same 1.7 width-to-height rule for the back-side card, also deferred until it has
                // been measured.
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mLayoutLicenseBack.getLayoutParams();
                imgParams.width = mLayoutLicenseBack.getWidth();
                imgParams.height = (int) (mLayoutLicenseBack.getWidth() / 1.7);
                mLayoutLicenseBack.setLayoutParams(imgParams);
            }
        });

        tvTruckTypeArrow.setTypeface(iconTypeface);
        mTvHint.setTypeface(iconTypeface);
        tvRegistrationDateArrow.setTypeface(iconTypeface);
        tvDocumentDateArrow.setTypeface(iconTypeface);

        // The subtitle resource is parsed as HTML so its markup renders as styled text.
        tvDrivingLicenseSecondTitle.setText(HtmlUtils.fromHtml(getResources().getString(R.string.driving_license_second_title)));

        //edittext内容变化监听
        etTruckCode.addTextChangedListener(new TextChangeWatcher());
        etCarrigeType.addTextChangedListener(new TextChangeWatcher());
        etTruckOwnerName.addTextChangedListener(new TextChangeWatcher());
        etTruckVehicleIDNumber.addTextChangedListener(new TextChangeWatcher());
        etTruckEngineNumber.addTextChangedListener(new TextChangeWatcher());
        // The two date TextViews also get the watcher, so setText from a picker or from fillForm
        // re-checks the submit button just like typing does; the four weight fields get none
        // because isFormComplete does not look at them.
        tvTruckRegistrationDate.addTextChangedListener(new TextChangeWatcher());
        tvTruckDocumentDate.addTextChangedListener(new TextChangeWatcher());

    }

    /**
     * 界面数据初始化
     */
    private void initData(){
        apiService = new QiyunHttpApi();
        truckInfo = new TruckInfoModel();


        // A missing "mode" extra falls back to 1, the continue-to-next-step flow; 0 switches the
        // button to submit-for-verification text.
        mode = getIntent().getIntExtra("mode", 1);
        mBtnSubmit.setText(mode == 0 ? submitVerifyStr : nextStepStr);
        // truckID is only overwritten when the extra is non-empty; otherwise it keeps whatever
        // TruckInfoModel starts with.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("truckId"))){
            truckInfo.truckID = getIntent().getStringExtra("truckId");
        }
    }

    @OnClick({R.id.btn_next_step, R.id.tv_header_left, R.id.layout_license_font, R.id.layout_truck_code_type, R.id.layout_registration_date, R.id.layout_document_date, R.id.layout_license_back})
    public void onViewClicked(View view){

        switch (view.getId()){
            case R.id.tv_header_left:
                finish();
                break;

            case R.id.layout_truck_code_type:
                // Each item writes its fixed label into tvTruckCodeType and hides the arrow;
                // isFormComplete then sees a value different from the R.string.choose placeholder
                // and can pass that check.
                if(actionSheet == null){
                    actionSheet = new ActionSheetDialog(DrivingLicenseUploadActivity.this)
                            .addItem(getResources().getString(R.string.car_blue_licence_short), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int which){
                                    tvTruckCodeType.setText(R.string.car_blue_licence_short);
                                    tvTruckTypeArrow.setVisibility(View.GONE);
                                    mBtnSubmit.setEnabled(isFormComplete());
                                }
                            })
                            .addItem(getResources().getString(R.string.car_yellow_licence_short), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int which){
                                    tvTruckCodeType.setText(R.string.car_yellow_licence_short);
                                    tvTruckTypeArrow.setVisibility(View.GONE);
                                    mBtnSubmit.setEnabled(isFormComplete());
                                }
                            })
                            .initDialog();


                }
                actionSheet.show();
                break;

            case R.id.layout_registration_date:
                Calendar now = Calendar.getInstance();
                // The picker opens on the date already stored on truckInfo, whether picked earlier
                // or filled by OCR, and on today when none is set.
                Calendar registrationDate = !StringUtils.isBlank(truckInfo.registrationDate) ? DateUtils.parseCalendar(truckInfo.registrationDate) : now;

                DatePickerDialog registrationDateDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth){
                        Calendar calendar = Calendar.getInstance();
                        // monthOfYear goes straight into Calendar.set, whose months are
                        // zero-based, so no offset is applied.
                        calendar.set(year, monthOfYear, dayOfMonth);

                        //设置日期存储和显示的样式
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The formatted string is both what the form shows and what the next
                        // opening of this picker hands to DateUtils.parseCalendar.
                        truckInfo.registrationDate = sdf.format(calendar.getTime());
                        tvTruckRegistrationDate.setText(truckInfo.registrationDate);

                        tvRegistrationDateArrow.setVisibility(View.GONE);
                        // Setting the TextView text already fires the watcher, so this explicit
                        // check repeats the same evaluation.
                        mBtnSubmit.setEnabled(isFormComplete());
                    }
                }, registrationDate);
                registrationDateDialog.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id.layout_document_date:
                Calendar now1 = Calendar.getInstance();
                // Same flow as the registration date, but reading and writing
                // truckInfo.documentDate and its own TextView and arrow.
                Calendar documentDate = !StringUtils.isBlank(truckInfo.documentDate) ? DateUtils.parseCalendar(truckInfo.documentDate) : now1;

                DatePickerDialog documentDateDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth){
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);

                        //设置日期存储和显示的样式
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        truckInfo.documentDate = sdf.format(calendar.getTime());
                        tvTruckDocumentDate.setText(truckInfo.documentDate);

                        tvDocumentDateArrow.setVisibility(View.GONE);
                        mBtnSubmit.setEnabled(isFormComplete());
                    }
                }, documentDate);
                documentDateDialog.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id.layout_license_font:
                // Request code 1000 means the front side and 1001 the back side. The camera writes
                // to a fixed file whose path is rebuilt from FileUtils in handleImageResult and
                // uploadImage.
                Intent intent = new Intent(DrivingLicenseUploadActivity.this, CameraActivity.class);
                // CameraActivity is told to save the photo to the fixed front-side file, which
                // handleImageResult and uploadImage later read back from the same path.
                intent.putExtra("outputFilePath", FileUtils.getLicenseFrontFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, 1000);
                break;

            case R.id.layout_license_back:
                // Back side: same camera flow, with the back-side file and request code 1001.
                Intent intent1 = new Intent(DrivingLicenseUploadActivity.this, CameraActivity.class);
                intent1.putExtra("outputFilePath", FileUtils.getLicenseBackFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent1.putExtra("contentType", "general");
                startActivityForResult(intent1, 1001);
                break;

            case R.id.btn_next_step:
                // The request is never posted directly; it only starts after the user confirms in
                // showConfirmDialog.
                showConfirmDialog();
                break;
        }
    }


    /**
     * 提交车辆信息
     */
    private void submitTruckInfo(){
        String truckCodeTypeStr = tvTruckCodeType.getText().toString();
        String truckCode = etTruckCode.getText().toString();
        String carrigeType = etCarrigeType.getText().toString();
        String ownerName = etTruckOwnerName.getText().toString();
        String vehicleID = etTruckVehicleIDNumber.getText().toString();
        String engineNumber = etTruckEngineNumber.getText().toString();
        String registrationDate = tvTruckRegistrationDate.getText().toString();
        String documentDate = tvTruckDocumentDate.getText().toString();
        String totalWeight = etTruckTotalWeight.getText().toString();
        String equipmentWeight = etTruckEquipmentWeight.getText().toString();
        String maxLoad = etTruckMaxLoad.getText().toString();
        String tractionLoad = etTruckTractionLoad.getText().toString();

        truckInfo.truckCodeType = truckCodeTypeStr;
        truckInfo.truckCode = truckCode;
        truckInfo.carrigeType = carrigeType;
        truckInfo.ownerName = ownerName;
        truckInfo.vehicleIDNumber = vehicleID;
        truckInfo.engineNumber = engineNumber;
        truckInfo.registrationDate = registrationDate;
        truckInfo.documentDate = documentDate;
        truckInfo.equipmentWeight = equipmentWeight;
        truckInfo.totalWeight = totalWeight;
        truckInfo.maxLoad = maxLoad;
        truckInfo.tractionLoad = tractionLoad;

        apiService.postTruckInfo(truckInfo)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<PostAddTruckResult>() {
                    @Override
                    public void onSuccess(PostAddTruckResult result){
                        // ErrorCode 0 means the truck was saved. The server's truckID is passed
                        // on, so the next screen works on the record just created, not on the one
                        // from the intent.
                        if(result.error.ErrorCode == 0){
                            if(mode == 1){
                                Intent intent = new Intent(DrivingLicenseUploadActivity.this, RoadTransportLicenseActivity.class);
                                intent.putExtra("truckId", result.truckID);
                                intent.putExtra("mode", 1);
                                startActivity(intent);
                            }else{
                                Toast.makeText(DrivingLicenseUploadActivity.this, R.string.truck_user_tip_driving, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(DrivingLicenseUploadActivity.this, TruckDetailActivity.class);
                                intent.putExtra("truckId", result.truckID);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            // The screen closes in both modes once the next activity is started.
                            // The "refreshCarList" event then lets subscribers elsewhere reload
                            // their truck lists.
                            finish();

                            RxBus.getInstance().post("refreshCarList");
                        }else{
                            // A server-side rejection keeps the screen open with the user's data,
                            // showing the server's message.
                            Toast.makeText(DrivingLicenseUploadActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg){
                        Toast.makeText(DrivingLicenseUploadActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, false));
    }

    /**
     * 判断表单填写是否完整
     *
     * @return 表单完整时返回true
     */
    private boolean isFormComplete(){
        String truckCodeTypeString = tvTruckCodeType.getText().toString();
        String truckCode = etTruckCode.getText().toString();
        String carrigeType = etCarrigeType.getText().toString();
        String truckOwnerName = etTruckOwnerName.getText().toString();
        String vehicleIDNumber = etTruckVehicleIDNumber.getText().toString();
        String engineNUmber = etTruckEngineNumber.getText().toString();

        if(StringUtils.isEmpty(truckInfo.frontImgUrl)){
            return false;
        }
        if(StringUtils.isBlank(truckInfo.backImgUrl)){
            return false;
        }
        if(getResources().getString(R.string.choose).equals(truckCodeTypeString)){
            return false;
        }
        if(StringUtils.isBlank(truckCode)){
            return false;
        }
        if(StringUtils.isBlank(carrigeType)){
            return false;
        }

        if(StringUtils.isBlank(truckOwnerName)){
            return false;
        }
        if(StringUtils.isBlank(vehicleIDNumber)){
            return false;
        }
        if(StringUtils.isBlank(engineNUmber)){
            return false;
        }
        if(StringUtils.isEmpty(truckInfo.registrationDate)){
            return false;
        }
        if(StringUtils.isEmpty(truckInfo.documentDate)){
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera result is ignored, so a failed capture leaves the previous photo, OCR
        // data and URLs untouched.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1000:
                case 1001:
                    handleImageResult(requestCode);
            }
        }
    }

    // 处理从相机页面返回的识别结果和图片
    private void handleImageResult(final int requestCode){
        String filePath = "";
        String idCardSide = "front";
        switch (requestCode){
            case 1000:
                filePath = FileUtils.getLicenseFrontFile(QiyunApplication.getInstance()).getAbsolutePath();
                idCardSide = "front";
                break;
            case 1001:
                filePath = FileUtils.getLicenseBackFile(QiyunApplication.getInstance()).getAbsolutePath();
                idCardSide = "back";
                break;
        }
        OcrRecognizer.recognizeVehicleLicenseSide(filePath, idCardSide, new OcrRecognizer.RecognitionCallback() {
            @Override
            public void onRecognized(String result){
                try{

                    switch (requestCode){
                        case 1000:
                            JSONObject drivingLicenseResult = new JSONObject(result);

                            // An "error_code" key in the OCR reply means recognition failed;
                            // nothing is stored and the photo is not uploaded, so the user must
                            // retake it.
                            if(drivingLicenseResult.has("error_code")){
                                Toast.makeText(DrivingLicenseUploadActivity.this, "行驶证不清晰，请再次上传", Toast.LENGTH_SHORT).show();
                            }else{
                                // 用json解析一下
                                JSONObject wordsResult = drivingLicenseResult.optJSONObject("words_result");
                                if(wordsResult != null){
                                    // The assignments run in order and the first missing key
                                    // throws. If "所有人" is absent, for example, plate and vehicle
                                    // type are kept, while owner and the four fields after it keep
                                    // their earlier values.
                                    try{
                                        // 号牌号码
                                        truckInfo.truckCode = wordsResult.optJSONObject("号牌号码").optString("words");
                                        // 车辆类型
                                        truckInfo.carrigeType = wordsResult.optJSONObject("车辆类型").optString("words");
                                        // 所有人
                                        truckInfo.ownerName = wordsResult.optJSONObject("所有人").optString("words");
                                        // 车辆识别代号
                                        truckInfo.vehicleIDNumber = wordsResult.optJSONObject("车辆识别代号").optString("words");
                                        // 发动机号码
                                        truckInfo.engineNumber = wordsResult.optJSONObject("发动机号码").optString("words");
                                        // 注册日期
                                        truckInfo.registrationDate = DateUtils.parseCompactDate(wordsResult.optJSONObject("注册日期").optString("words"));
                                        // 发证日期
                                        truckInfo.documentDate = DateUtils.parseCompactDate(wordsResult.optJSONObject("发证日期").optString("words"));

                                    }catch (NullPointerException e){
                                        // 缺少字段时保留已识别的部分
                                    }
                                    // The upload starts asynchronously, and the form is filled and
                                    // the button re-checked right away. The check still fails
                                    // until the upload callback stores frontImgUrl and checks
                                    // again.
                                    uploadImage("put", "drivingback.jpg", "materialapp", 1000);
                                    fillForm(1000);
                                    mBtnSubmit.setEnabled(isFormComplete());
                                }
                            }
                            break;

                        case 1001:
                            JSONObject drivingLicenseResult1 = new JSONObject(result);
                            if(drivingLicenseResult1.has("error_code")){
                                Toast.makeText(DrivingLicenseUploadActivity.this, "行驶证不清晰，请再次上传", Toast.LENGTH_SHORT).show();
                            }else{
                                // 用json解析一下
                                JSONObject wordsResult = drivingLicenseResult1.optJSONObject("words_result");
                                if(wordsResult != null){
                                    // 总质量
                                    truckInfo.totalWeight = wordsOf(wordsResult, "总质量")
                                            .replace("k", "")
                                            .replace("g", "");
                                    // 整备质量
                                    truckInfo.equipmentWeight = wordsOf(wordsResult, "整备质量")
                                            .replace("k", "")
                                            .replace("g", "");
                                    // 核定载质量
                                    truckInfo.maxLoad = wordsOf(wordsResult, "核定载质量")
                                            .replace("k", "")
                                            .replace("g", "");
                                    // 准牵引总质量
                                    truckInfo.tractionLoad = wordsOf(wordsResult, "准牵引总质量")
                                            .replace("k", "")
                                            .replace("g", "");
                                    // Back side: upload the photo as side 1001 and fill only the
                                    // four weight fields; the upload callback re-checks the button
                                    // once backImgUrl is set.
                                    uploadImage("put", "drivingback.jpg", "materialapp", 1001);
                                    fillForm(1001);
                                }
                            }

                            break;
                    }

                }catch (JSONException e){
                    Toast.makeText(DrivingLicenseUploadActivity.this, "行驶证不清晰，请再次上传", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }

    // 字段缺失时返回空字符串
    private String wordsOf(JSONObject wordsResult, String key){
        JSONObject field = wordsResult.optJSONObject(key);
        return field == null ? "" : field.optString("words");
    }

    /**
     * 填充表单
     *
     * @param side 1000为正面，1001为反面
     */
    private void fillForm(int side){
        switch (side){
            case 1000:
                etTruckCode.setText(truckInfo.truckCode);
                etCarrigeType.setText(truckInfo.carrigeType);
                etTruckOwnerName.setText(truckInfo.ownerName);
                etTruckVehicleIDNumber.setText(truckInfo.vehicleIDNumber);
                etTruckEngineNumber.setText(truckInfo.engineNumber);
                if(StringUtils.isEmpty(truckInfo.registrationDate)){
                    tvTruckRegistrationDate.setText(R.string.choose);
                    tvRegistrationDateArrow.setVisibility(View.VISIBLE);
                }else{
                    tvTruckRegistrationDate.setText(truckInfo.registrationDate);
                    tvRegistrationDateArrow.setVisibility(View.GONE);
                }
                if(StringUtils.isEmpty(truckInfo.documentDate)){
                    tvTruckDocumentDate.setText(R.string.choose);
                    tvDocumentDateArrow.setVisibility(View.VISIBLE);
                }else{
                    tvTruckDocumentDate.setText(truckInfo.documentDate);
                    tvDocumentDateArrow.setVisibility(View.GONE);
                }
                break;
            case 1001:
                etTruckTotalWeight.setText(truckInfo.totalWeight);
                etTruckEquipmentWeight.setText(truckInfo.equipmentWeight);
                etTruckMaxLoad.setText(truckInfo.maxLoad);
                etTruckTractionLoad.setText(truckInfo.tractionLoad);
                break;
        }

    }

    // 先获取上传签名，再把图片上传到对象存储
    private void uploadImage(final String cosMethod, String picName, final String cosFolder, final int side){
        apiService.getSignedCosUrl(cosMethod, "/" + picName, cosFolder + "/")
                .flatMap(new Function<PostSignCosResult, Observable<Response<NoBodyEntity>>>(){
                    @Override
                    public Observable<Response<NoBodyEntity>> apply(PostSignCosResult result) throws Exception{
                        // When signing succeeds, the local file for the side is sent as image/jpg.
                        // Its remote URL is a base taken from the "qiyun.cos" system property (or
                        // the built-in default), then "materialapp/", the GUID returned by
                        // signing, and ".jpg".
                        if(result.error.ErrorCode == 0){
                            File file = null;
                            switch (side){
                                case 1000:
                                    file = FileUtils.getLicenseFrontFile(DrivingLicenseUploadActivity.this);
                                    break;
                                case 1001:
                                    file = FileUtils.getLicenseBackFile(DrivingLicenseUploadActivity.this);
                                    break;
                            }
                            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
                            // The URL is stored before the upload starts because the upload
                            // response carries no URL, and onSuccess needs it to record where the
                            // image went.
                            uploadedImageUrl = System.getProperty("qiyun.cos", "https://cos-bucket.example/") + "materialapp/" + result.GUID + ".jpg";
                            return apiService.uploadFile(uploadedImageUrl, result.Sign, body);
                        }else{
                            // Returning a value rather than an error routes a signing failure to
                            // the retake message in onSuccess instead of onFailure's server
                            // message.
                            NoBodyEntity entity = new NoBodyEntity();
                            entity.errorCode = 1;
                            return Observable.just(Response.success(entity));
                        }
                    }
                })
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {
                    @Override
                    public void onSuccess(Response<NoBodyEntity> response){
                        // An upload counts as successful when the response exists, has a successful
                        // HTTP status and either has no body or has errorCode 0. The synthetic
                        // response from a failed signing step always has errorCode 1.
                        if(response != null && response.isSuccessful() && (response.body() == null || response.body().errorCode == 0)){
                            switch (side){
                                case 1000:
                                    // Storing the URL satisfies one of isFormComplete's image
                                    // checks; the preview then loads from the uploaded copy, not
                                    // the local file.
                                    truckInfo.frontImgUrl = uploadedImageUrl;
                                    loadImage(imgLicenseFont, truckInfo.frontImgUrl, 1000);
                                    mBtnSubmit.setEnabled(isFormComplete());
                                    break;
                                case 1001:
                                    truckInfo.backImgUrl = uploadedImageUrl;
                                    loadImage(imgLicenseBack, truckInfo.backImgUrl, 1001);
                                    mBtnSubmit.setEnabled(isFormComplete());
                                    break;
                            }
                        }else{
                            // On failure only the shared field is cleared; any URL already stored
                            // on truckInfo for that side stays.
                            uploadedImageUrl = "";
                            Toast.makeText(DrivingLicenseUploadActivity.this, "请重新上传行驶证", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg){
                        uploadedImageUrl = "";
                        Toast.makeText(DrivingLicenseUploadActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true, false));
    }

    /**
     * The URL is loaded as a bitmap, center-cropped and given rounded corners, and set on the
     * ImageView by hand through a SimpleTarget. The side's caption below the card appears only
     * once the bitmap arrives, so a failed load leaves it hidden.
     */
    private void loadImage(final ImageView imageView, String imageUrl, final int side){
        LogUtils.logError("dev", "loadImg: " + imageUrl);
        Glide.with(this).load(imageUrl).asBitmap().centerCrop().transform(new com.evlatra.qiyun.glide.RoundedCornersTransformation(this)).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation){
                        imageView.setImageBitmap(resource);
                        if(side == 1000){
                            tvLicenseFontBottom.setVisibility(View.VISIBLE);
                        }else if(side == 1001){
                            tvLicenseBackBottom.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Reuses one Dialog but re-applies the layout, full display width, padding and texts on each
     * call. The side padding is 50 dp converted to pixels: if that gives 150 px on a 1080 px wide
     * display, the content is 780 px wide.
     */
    private void showConfirmDialog(){
        if(dialog == null){
            dialog = new Dialog(this, R.style.bottomDialog);
        }

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        params.width = display.getWidth();
        window.setAttributes(params);

        int padding = DensityUtils.dp2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvContent = window.findViewById(R.id.tv_dialog_text);
        // The confirmation text tells mode 0 apart from mode 1 so the user knows what the OK tap
        // will do.
        tvContent.setText(mode == 0 ? dialogTitleDriving : dialogTitleAll);
        TextView tvOk = window.findViewById(R.id.tv_ok);
        tvOk.setText(R.string.ok);
        TextView tvCancel = window.findViewById(R.id.tv_cancel);
        tvCancel.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));

        // The show call is skipped when the dialog is already visible, so a repeated tap does not
        // show it twice.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
        // setContentView inflates fresh views on every call, so the listeners must be attached
        // again each time to the views just found.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dialog.dismiss();
                // The dialog is dismissed first so it is gone before the request's progress UI and
                // any navigation begin.
                submitTruckInfo();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });
    }

    /**
     * Only onTextChanged does work: after each change to a watched field it re-runs isFormComplete
     * and sets the button's enabled state from the result.
     */
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
            mBtnSubmit.setEnabled(isFormComplete());
        }

        @Override
        public void afterTextChanged(Editable editable){

        }
    }

    @Override
    protected void onDestroy(){
        // The dialog is dismissed before the window goes away so it does not outlive the activity
        // and leak its window.
        dismissShowing(dialog);
        super.onDestroy();
        // The null check covers the case where onCreate ended before ButterKnife.bind set the
        // Unbinder.
        if(unbinder != null){
            unbinder.unbind();
        }
    }
}
