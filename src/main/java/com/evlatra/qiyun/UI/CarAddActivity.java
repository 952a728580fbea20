/*
 * The form gets its inputs from three places: typed fields, choices returned by
 * CarInfoChooseActivity under request code 102, and a licence image. The image either arrives as a
 * result (codes 100 and 101) or is read from a saved file after vehicle-licence recognition (code
 * 103), which can also fill in the plate number. licenceBitmap holds the image: each result
 * overwrites it, addCar encodes it to base64, and onDestroy recycles it. The entrance extra only
 * decides whether the guide bar is shown.
 */
package com.evlatra.qiyun.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.ocr.sdk.exception.OCRError;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.AppVersionUtils;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.httpservice.Model.AddTruckInfoRequest;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.ImageItemModel;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.service.OcrRecognizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for registering a truck: plate colour, plate number, carriage type and length, max load and
 * a licence image. It submits through addTruck and finishes with RESULT_OK on success.
 */
public class CarAddActivity extends RxBaseActivity {

    @BindView(R.id.img_car_type_yellow)
    ImageView mImgCheckYellow;

    @BindView(R.id.img_car_type_blue)
    ImageView mImgCheckBlue;

    @BindView(R.id.tv_img_icon_licence)
    TextView mTvImgIconLicence;

    @BindView(R.id.tv_img_icon_car_length)
    TextView mTvImgIconCarLength;

    @BindView(R.id.tv_img_icon_car_type)
    TextView mTvImgIconCarType;

    @BindView(R.id.tv_img_hint)
    TextView mTvImgHint;

    @BindView(R.id.layout_yellow)
    LinearLayout mLayoutYellow;

    @BindView(R.id.layout_blue)
    LinearLayout mLayoutBlue;

    @BindView(R.id.et_car_licence_number_info)
    EditText mEtLicenceNumberInfo;

    @BindView(R.id.tv_car_type_info)
    TextView mTvCarTypeInfo;

    @BindView(R.id.tv_car_length_info)
    TextView mTvCarLengthInfo;

    @BindView(R.id.et_car_weight_info)
    EditText mEtCarWeightInfo;

    @BindView(R.id.img_licence_camera)
    ImageView mImgLicenceInfo;

    @BindView(R.id.btn_car_verify)
    Button mBtnCarVerify;

    @BindView(R.id.tv_car_add_yellow)
    TextView mTvYellow;

    @BindView(R.id.tv_car_add_blue)
    TextView mTvBlue;

    @BindView(R.id.layout_car_weight)
    RelativeLayout mLayoutCarWeight;
    @BindView(R.id.layout_car_length)
    RelativeLayout mLayoutCarLength;
    @BindView(R.id.layout_car_type)
    RelativeLayout mLayoutCarType;
    @BindView(R.id.layout_licence)
    RelativeLayout mLayoutLicence;
    @BindView(R.id.layout_licence_number)
    RelativeLayout mLayoutLicenceNumber;

    @BindView(R.id.layout_guide)
    LinearLayout mLayoutGuide; //整个提示栏

    @BindView(R.id.tv_guide_car_icon)
     TextView mTvGuideCarIcon;//车图标

    @BindView(R.id.tv_guide_car_text)
     TextView mTvGuideCarText;//车文字

    @BindView(R.id.iv_guide_driver_icon)
     ImageView mTvGuideDriverIcon;//司机图标


    @BindView(R.id.tv_guide_driver_text)
     TextView mTvGuideDriverText;//司机文字


    /**
     * Maps to the plate-colour label sent as TruckCodeType; clickYellow and clickBlue keep it in
     * step with the two check images.
     */
    private int plateColorIndex = 0; //0: 黄牌，1:蓝牌
    /**
     * Read from preferences in initData; if the key is absent it stays empty and is sent as
     * DriverID unchanged.
     */
    String driverId = "";
    QiyunHttpApi apiService;
    /**
     * Null until a result or a recognition supplies an image, and while it is null addCar refuses
     * to submit.
     */
    Bitmap licenceBitmap;
    /**
     * From the "entrance" extra: 0 hides the guide bar, 1 shows it, and any other value keeps the
     * layout's own visibility.
     */
    private int entrance  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add);
        // ADJUST_PAN pans the window so the focused field stays visible, instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ButterKnife.bind(this);
        entrance  = getIntent().getIntExtra("entrance", 0);
        setupViews();
        initData();
    }

    private void setupViews() {
        setupHeader();

        mTvImgIconCarType.setTypeface(iconTypeface);
        mTvImgIconCarLength.setTypeface(iconTypeface);
        mTvImgIconLicence.setTypeface(iconTypeface);
        mTvImgHint.setTypeface(iconTypeface);

        // select yellow plate as default
        mImgCheckYellow.setImageResource(R.mipmap.img_car_type_checked);
        // Matches the initial plateColorIndex of 0, so the shown choice and the submitted one
        // agree before any tap.
        mImgCheckBlue.setImageResource(R.drawable.black_circle);

        if(entrance==0){
            mLayoutGuide.setVisibility(View.GONE);
        }else if (entrance==1) {
            mLayoutGuide.setVisibility(View.VISIBLE);
        }
    }

    private void setupHeader() {
        StatusBarUtils.setStatusBarColorWithMode(this, R.color.white, true);
        TextView headerBack = (TextView) findViewById(R.id.tv_header_left);
        TextView headerTitle = (TextView) findViewById(R.id.tv_header_center);

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        headerLayout.setBackgroundColor(ColorUtils.getColorFromResources(getResources(), R.color.white));

        headerBack.setTypeface(iconTypeface);
        headerBack.setText(R.string.header_icon_back);
        headerBack.setTextColor(Color.BLACK);

        headerTitle.setText(R.string.car_add_title);
        headerTitle.setTextColor(Color.BLACK);
    }

    private void initData() {
        apiService = new QiyunHttpApi();
        driverId = PreferenceUtils.getString(this, "userid_key","");
    }

    /**
     * Reads the plate-colour label and the four form values, validates them, then sends one
     * AddTruckInfoRequest. On ErrorCode 0 it toasts, sets RESULT_OK and finishes; otherwise it
     * toasts the server's or network's message and the form stays open.
     */
    @OnClick
    void addCar() {
        String plateColor = "黄牌";
        if (plateColorIndex == 0) {
             plateColor = "黄牌";
        } else if (plateColorIndex == 1) {
             plateColor = "蓝牌";
        }

        String truckCode = mEtLicenceNumberInfo.getText().toString();
        String carrigeType = mTvCarTypeInfo.getText().toString();
        String carLength = mTvCarLengthInfo.getText().toString();
        String maxLoad = mEtCarWeightInfo.getText().toString();


        // The checks run in order and only the first failure is toasted. The plate format is
        // checked by isValidTruckCode, and then missing fields are checked. Type and length labels
        // still showing their choose-prompt text count as missing, and so does an absent image.
        if(!AppVersionUtils.isValidTruckCode(truckCode)){
            Toast.makeText(CarAddActivity.this, R.string.car_add_licence_warning, Toast.LENGTH_SHORT).show();
        }else if (truckCode==null || truckCode.equals("") ||
                carrigeType == null || carrigeType.equals("") || carrigeType.equals(getResources().getString(R.string.car_add_car_type_choose)) ||
                carLength == null || carLength.equals("") || carLength.equals(getResources().getString(R.string.car_add_car_length_choose)) ||
                maxLoad == null || maxLoad.equals("") || licenceBitmap==null) {
            Toast.makeText(CarAddActivity.this, R.string.bank_add_empty, Toast.LENGTH_SHORT).show();
        }
        else {
            // The image is sent inline as base64 in the request's image item, and ImgUrl is left
            // empty.
            String base64Str = FileUtils.bitmapToBase64(licenceBitmap);
            AddTruckInfoRequest request = new AddTruckInfoRequest();
            TruckInfoModel truckInfoModel = new TruckInfoModel();
            ImageItemModel imageItemModel = new ImageItemModel();
            imageItemModel.FileBase64 = base64Str;
            imageItemModel.ImgFileName = "test";

            truckInfoModel.TruckCode = truckCode;
            truckInfoModel.CarrigeType = carrigeType;
            truckInfoModel.MaxLoad =maxLoad;
            truckInfoModel.CarrigeLength = carLength;
            truckInfoModel.DriverID = driverId;
            truckInfoModel.TruckCodeType = plateColor;
            truckInfoModel.ImgUrl = "";
            truckInfoModel.cIcImg1 = imageItemModel;

            request.truckInfo = truckInfoModel;

            apiService.addTruck(request).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                @Override
                public void onSuccess(CommonResult data) {
                    // ErrorCode 0 means success; calling setResult before finish lets the caller
                    // see RESULT_OK.
                    if(data.error.ErrorCode==0){
                        Toast.makeText(CarAddActivity.this, R.string.car_add_success, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    else {
                        Toast.makeText(CarAddActivity.this, data.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(CarAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, this, true));
        }
    }

    /**
     * Closes without setting a result, so the caller gets the default RESULT_CANCELED.
     */
    @OnClick
    void finishActivity() {
        finish();
    }

    /**
     * 黄牌选择
     */
    @OnClick
    void clickYellow() {
        mImgCheckYellow.setImageResource(R.mipmap.img_car_type_checked);
        mImgCheckBlue.setImageResource(R.drawable.black_circle);
        plateColorIndex = 0; //黄牌
    }

    /**
     * 蓝牌
     */
    @OnClick
    void clickBlue() {
        mImgCheckYellow.setImageResource(R.drawable.black_circle);
        mImgCheckBlue.setImageResource(R.mipmap.img_car_type_checked);
        plateColorIndex = 1; //蓝牌
    }

    /**
     * Type and length share request code 102 and differ only in the "type" extra (0 for type, 1
     * for length); the result handler tells them apart by which extra comes back.
     */
    @OnClick
    void clickCarType() {
        Intent intent = new Intent(CarAddActivity.this, CarInfoChooseActivity.class);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 102);
    }

    @OnClick
    void clickCarLength() {
        Intent intent = new Intent(CarAddActivity.this, CarInfoChooseActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 102);
    }

    @OnClick
    void  clickDriverLicence(){
        // Opens the licence upload screen without asking for a result, so nothing from it flows
        // back into this form.
        startActivity(new Intent(CarAddActivity.this,DrivingLicenseUploadActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 expects a Bitmap under the "data" extra and shows it as the licence image.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                licenceBitmap = (Bitmap) extras.get("data");
                LogUtils.logInfo("TAG", licenceBitmap.toString());
                mImgLicenceInfo.setImageBitmap(licenceBitmap);
            }
        } else if (requestCode == 101) {
            if (data != null) {
                if (resultCode == RESULT_OK && data != null) {
                    // Code 101 returns a URI, which is resolved to a file path and decoded. If
                    // decoding fails, licenceBitmap becomes null, the image view is cleared, and
                    // addCar will refuse to submit.
                    String path = FileUtils.getPathFromUri(this, data.getData());
                    licenceBitmap = BitmapFactory.decodeFile(path);
                    LogUtils.logInfo("tester", "" + (licenceBitmap==null)+" path:" + path);
                    mImgLicenceInfo.setImageBitmap(licenceBitmap);
                }
            }
        } else if (requestCode == 102) {
            if (data != null) {
                if (resultCode == RESULT_OK && data != null) {
                    // Only non-empty extras overwrite their label, so coming back from the type
                    // chooser keeps an earlier length choice, and the other way round.
                    String carType = data.getStringExtra("carType");
                    String carLength = data.getStringExtra("carLength");

                    if (carType != null && !"".equals(carType)) {
                        mTvCarTypeInfo.setText(carType);
                    }

                    if (carLength != null && !"".equals(carLength)) {
                        mTvCarLengthInfo.setText(carLength);
                    }
                }
            }
        }else if(requestCode == 103){
            // Code 103 does not read the intent. The image comes from FileUtils.getSaveFile
            // instead.
            if (resultCode == RESULT_OK) {
                showProgress();
                String filePath = FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath();
                OcrRecognizer.recognizeVehicleLicense2(filePath, new OcrRecognizer.RecognitionCallback() {
                    @Override
                    public void onRecognized(String jsonString) {
                        JSONObject resultObj = null;
                        try {
                            resultObj = new JSONObject(jsonString);
                            // A response that carries error_code counts as a failed recognition,
                            // and the user sees only the failure toast.
                            if(resultObj.has("error_code")){
                                OCRError error = new OCRError(resultObj.optInt("error_code"), resultObj.optString("error_msg"));
                                error.setLogId(resultObj.optLong("log_id"));
                                Toast.makeText(CarAddActivity.this, R.string.car_add_rec_fail, Toast.LENGTH_SHORT).show();
                            } else{
                                long logId = resultObj.optLong("log_id");
                                int wordsResultNum = resultObj.optInt("words_result_num");
                                JSONObject wordsResultObj = resultObj.optJSONObject("words_result");
                                if(wordsResultObj!=null){
                                    // The plate number is read from the words of the plate-number
                                    // entry in words_result; if that entry is missing the result
                                    // is an empty string and a failure toast.
                                    String plateCode = wordsResultObj.optJSONObject("号牌号码") != null ? wordsResultObj.optJSONObject("号牌号码").optString("words") : "";
                                    if(plateCode!=null && !"".equals(plateCode)){
                                        LogUtils.logInfo("tester1", "onResult: getSaveFile"+ FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath());
                                        // The saved file is decoded only after a plate is found,
                                        // so a failed recognition leaves any earlier image and
                                        // plate text as they were.
                                        licenceBitmap =  BitmapFactory.decodeFile(
                                                FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath());
                                        mImgLicenceInfo.setImageBitmap(licenceBitmap);
                                        mEtLicenceNumberInfo.setText(plateCode);
                                    }else {
                                        Toast.makeText(CarAddActivity.this, R.string.car_add_rec_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(CarAddActivity.this, R.string.car_add_rec_fail, Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (JSONException e) {
                            Toast.makeText(CarAddActivity.this, R.string.car_add_rec_fail, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every handled outcome, including a JSON parse failure, so the
                        // progress shown above is dismissed.
                        hideProgress();
                    }

                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory as the screen is destroyed, and it happens
        // only if an image was ever set.
        if (licenceBitmap != null) {
            licenceBitmap.recycle();
        }
    }
}
