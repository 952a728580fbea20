/*
 * Collects a truck's road-transport details (plate, permit number, operator name, license number,
 * business scope, dimensions) plus a photo of the permit, and submits them to the server. Text
 * watchers and the photo upload each re-run isFormValid to enable or disable the submit button,
 * and the photo counts only once truckInfo.frontImgUrl holds a value. Tapping the photo opens a
 * camera screen. On return, the image is uploaded by first asking the server for a signature and
 * then sending the file. Submitting goes through a confirm dialog, copies the fields into
 * truckInfo and, on success, opens the truck detail screen. The intent's mode decides the success
 * toast and what back does.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.TruckRoadPermitInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.io.File;

import retrofit2.Response;

/**
 * 登记拖头-营运信息
 */
public class RoadTransportLicenseActivity extends RxBaseActivity {

    /**
     * Read from the "truckId" intent extra and forwarded both inside truckInfo and to the truck
     * detail screen.
     */
    private String truckId; //车辆id

    @BindView(R.id.tv_header_left)
    TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView tvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;

    @BindView(R.id.layout_road_permit)
    RelativeLayout mLayoutRoadPermit;
    @BindView(R.id.tv_img_hint)
    TextView tvImgHint;//图片默认文字
    @BindView(R.id.et_truck_code)
    EditText etTruckCode;

    @BindView(R.id.et_owner_name)
    EditText etOwnerName;
    @BindView(R.id.et_permit_number)
    EditText etPermitNumber;
    @BindView(R.id.et_business_license_number)
    EditText etBusinessLicenseNumber;
    @BindView(R.id.et_business_scope)
    EditText etBusinessScope;
    @BindView(R.id.img_road_permit)
    ImageView imgRoadPermit;
    @BindView(R.id.tv_road_permit)
    TextView tvRoadPermit;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    @BindView(R.id.et_truck_length)
    EditText etTruckLength;//车长
    @BindView(R.id.et_truck_width)
    EditText etTruckWidth;//车宽
    @BindView(R.id.et_truck_height)
    EditText etTruckHeight;//车高

    @BindView(R.id.img_example)
    ImageView mImgExample;


    /**
     * Created in initData and used for the submit call, the signing call and the file upload.
     */
    private QiyunHttpApi roadPermitService;
    /**
     * Created on the first confirm and reused afterwards; dismissed in onDestroy.
     */
    private Dialog dialog;
    /**
     * Shared between the upload chain, which writes frontImgUrl, and submitTruckInfo, which fills
     * the other fields; the same instance is sent on every submit.
     */
    private TruckRoadPermitInfoModel truckInfo;//道路运营信息

    private Unbinder unbinder;
    /**
     * Overwritten from the "mode" intent extra in initData. Values other than 0 and 1 get no
     * success toast and make back do nothing.
     */
    private int mode = 1;//信息登记模式 0-单独登记道路运营信息 1-一次性登记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_transport_license);
        // Pan mode shifts the window instead of resizing it, so the focused field stays visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Binding must come before initViews, which dereferences the bound fields; the returned
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(RoadTransportLicenseActivity.this);//绑定ButterKnife
        setWhiteStatusBar();
        initViews();
        initData();
    }

    private void initViews() {
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvHeaderLeft.setTypeface(iconTypeface);

        tvHeaderCenter.setText(R.string.road_transport_title);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        layoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));

        // Posted so it runs after the first layout pass. Width is half the screen minus 10dp and
        // height is width / 1.7; a 1080px screen where 10dp is 30px gives width 540 - 30 = 510 and
        // height (int)(510 / 1.7) = 300.
        mLayoutRoadPermit.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutRoadPermit.getLayoutParams();
                layoutParams.width = (getResources().getDisplayMetrics().widthPixels / 2) - DensityUtils.dipToPx(RoadTransportLicenseActivity.this, 10);
                layoutParams.height = (int) (layoutParams.width / 1.7);
                mLayoutRoadPermit.setLayoutParams(layoutParams);
            }
        });

        // Runs after layout because getWidth and getHeight return 0 before measuring. It keeps the
        // measured width and divides the measured height by 1.7, so a 600px tall view becomes
        // 352px.
        mImgExample.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgExample.getLayoutParams();
                layoutParams.width = mImgExample.getWidth();
                layoutParams.height = (int) (mImgExample.getHeight() / 1.7);
                mImgExample.setLayoutParams(layoutParams);
            }
        });

        //字体
        tvImgHint.setTypeface(iconTypeface);

        //添加监听
        etTruckCode.addTextChangedListener(new FormTextWatcher());
        // Each watched field gets its own watcher; any edit re-checks isFormValid and toggles the
        // submit button.
        etPermitNumber.addTextChangedListener(new FormTextWatcher());
        etBusinessScope.addTextChangedListener(new FormTextWatcher());
        etOwnerName.addTextChangedListener(new FormTextWatcher());

        etTruckLength.addTextChangedListener(new FormTextWatcher());
        etTruckHeight.addTextChangedListener(new FormTextWatcher());
        etTruckWidth.addTextChangedListener(new FormTextWatcher());
    }

    private void initData() {
        roadPermitService = new QiyunHttpApi();
        truckInfo = new TruckRoadPermitInfoModel();

        // Null if the extra is absent; it is then sent as-is.
        truckId = getIntent().getStringExtra("truckId");
        // A missing "mode" extra falls back to 1.
        mode = getIntent().getIntExtra("mode", 1);//信息登记模式
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away. Unbind runs last and nulls every
        // bound view, so no callback may touch those fields afterwards.
        dismissShowing(dialog);
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick({R.id.tv_header_left, R.id.img_road_permit, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left:
                handleBack();
                break;
            case R.id.img_road_permit:
                // The camera screen writes to the path given in "outputFilePath", and uploadImage
                // later reads the file from FileUtils.getCameraImageFile, so both must resolve to
                // one location. Request code 1000 is matched in onActivityResult.
                Intent intent = new Intent(RoadTransportLicenseActivity.this, CameraActivity.class);
                //获取文件路径，指定图片保存位置
                intent.putExtra("outputFilePath", FileUtils.getCameraImageFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                this.startActivityForResult(intent, 1000);
                break;
            case R.id.btn_submit:
                // Submit never posts directly; it only opens the confirm dialog, whose OK button
                // calls submitTruckInfo.
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Copies every form field into truckInfo, including the license number, which isFormValid does
     * not require, and posts it. frontImgUrl is not set here; it keeps whatever the last upload
     * left.
     */
    private void submitTruckInfo() {
        String truckCodeStr = etTruckCode.getText().toString();
        String permitNumberStr = etPermitNumber.getText().toString();
        String ownerNameStr = etOwnerName.getText().toString();
        String licenseNumberStr = etBusinessLicenseNumber.getText().toString();
        String businessScopeStr = etBusinessScope.getText().toString();

        String truckLengthStr = etTruckLength.getText().toString();
        String truckWidthStr = etTruckWidth.getText().toString();
        String truckHeightStr = etTruckHeight.getText().toString();

        truckInfo.truckId = truckId;//设置车辆guid
        truckInfo.truckCode = truckCodeStr;//车牌号
        truckInfo.permitNumber = permitNumberStr;//道路许可证号
        truckInfo.ownerName = ownerNameStr;//经营者姓名
        truckInfo.businessLicenseNumber = licenseNumberStr;//营业执照号
        truckInfo.businessScope = businessScopeStr;//经营范围
        truckInfo.truckLength = truckLengthStr;//车长
        truckInfo.truckWidth = truckWidthStr;//车宽
        truckInfo.truckHeight = truckHeightStr;//车高

        // bindToLifecycle disposes the subscription at the matching lifecycle event, so the
        // callbacks do not run on a torn-down screen.
        roadPermitService.submitTruckRoadPermit(truckInfo)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult response) {
                        // A nonzero ErrorCode shows the server message and stays on the form;
                        // ErrorCode 0 shows a mode-specific toast and leaves.
                        if (response.error.ErrorCode != 0)
                            Toast.makeText(RoadTransportLicenseActivity.this, response.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        else {
                            if (mode == 0) {//单独提交道路运营信息
                                Toast.makeText(RoadTransportLicenseActivity.this, R.string.truck_user_tip_road, Toast.LENGTH_LONG).show();
                            } else if (mode == 1) {//【一次性】给后台提交行驶登记信息,道路运营信息,保险登记信息
                                Toast.makeText(RoadTransportLicenseActivity.this, R.string.truck_user_tip_all, Toast.LENGTH_LONG).show();
                            }
                            navigateToTruckDetail();//跳转到车辆详情页
                        }

                    }

                    @Override
                    public void onFailure(int i, String message) {
                        // Request failures only show the message; the form stays filled for
                        // another try.
                        Toast.makeText(RoadTransportLicenseActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, RoadTransportLicenseActivity.this, false)
        );


    }

    /**
     * CLEAR_TOP brings an existing TruckDetailActivity in the task forward and removes the screens
     * above it. After finishing, "refreshCarList" is posted on RxBus so subscribers can reload the
     * truck list.
     */
    private void navigateToTruckDetail() {
        Intent intent = new Intent(RoadTransportLicenseActivity.this, TruckDetailActivity.class);
        intent.putExtra("truckId", truckId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        RxBus.getInstance().post("refreshCarList");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照成功回调
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // Only the signing request uses "roadtrans.jpg" and "materialapp"; the bytes sent come
            // from the camera file.
            uploadImage("put", "roadtrans.jpg", "materialapp");
        }
    }

    /**
     * Two-step upload: getSignedCosUrl returns a GUID and a Sign, then flatMap sends the image
     * with that signature. frontImgUrl is set before the upload runs so the success branch can
     * load it back. Every failure path clears it again, so isFormValid only passes after an upload
     * that went through.
     */
    private void uploadImage(String method, String fileName, String folder) {
        roadPermitService.getSignedCosUrl(method, "/" + fileName, folder + "/")
                .flatMap(new Function<PostSignCosResult, Observable<Response<NoBodyEntity>>>() {
                    @Override
                    public Observable<Response<NoBodyEntity>> apply(PostSignCosResult result) throws Exception {
                        if (result.error.ErrorCode == 0) {
                            //实例化RequestBody
                            File file = FileUtils.getCameraImageFile(QiyunApplication.getInstance());
                            RequestBody requestFile =
                                    RequestBody.create(MediaType.parse("image/jpg"), file);
                            // Built from the "qiyun.storagecos" system property (or its default),
                            // then "materialapp/", the server GUID and ".jpg".
                            truckInfo.frontImgUrl = System.getProperty("qiyun.storagecos", "https://storage.cos.example/") + "materialapp/" + result.GUID + ".jpg";//道路运输证图片的url
                            return roadPermitService.uploadFile(truckInfo.frontImgUrl, result.Sign, requestFile);
                        } else {
                            // A failed signing step becomes a successful HTTP response with
                            // errorCode 1 instead of an error, so it reaches onSuccess and takes
                            // the clearing branch there.
                            NoBodyEntity noBodyEntity = new NoBodyEntity();
                            noBodyEntity.errorCode = 1;
                            return Observable.just(Response.success(noBodyEntity));
                        }
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<Response<NoBodyEntity>>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {

                    @Override
                    public void onSuccess(Response<NoBodyEntity> response) {
                        // A null body with a successful HTTP status counts as success. A null
                        // response, an unsuccessful HTTP status, or a body with a nonzero errorCode
                        // is treated as a failed upload, and clearing frontImgUrl keeps isFormValid false.
                        if (response == null || !response.isSuccessful() || (response.body() != null && response.body().errorCode != 0)) {
                            truckInfo.frontImgUrl = "";
                            mBtnSubmit.setEnabled(isFormValid());
                        } else {
                            // Loads the uploaded image back from its storage URL with rounded
                            // corners; tvRoadPermit becomes visible only once the bitmap arrives.
                            Glide.with(RoadTransportLicenseActivity.this)
                                    .load(truckInfo.frontImgUrl)
                                    .asBitmap()
                                    .centerCrop()
                                    .transform(new com.evlatra.qiyun.glide.RoundedCornersTransformation(RoadTransportLicenseActivity.this))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imgRoadPermit.setImageBitmap(resource);
                                            tvRoadPermit.setVisibility(View.VISIBLE);
                                        }
                                    });

                            // Runs right away rather than after the image loads, since the form
                            // only needs frontImgUrl to be set.
                            mBtnSubmit.setEnabled(isFormValid()); //提交按钮是否可以点击
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Also clears the URL when the signing call or the upload errors, so a
                        // stale URL never enables submit.
                        truckInfo.frontImgUrl = "";
                        mBtnSubmit.setEnabled(isFormValid());
                    }
                }, RoadTransportLicenseActivity.this, true, false));
    }

    //输入变化时更新提交按钮是否可点击
    public class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks the whole form on every change to any watched field.
            mBtnSubmit.setEnabled(isFormValid());//用于设置按钮是否可以点击
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Returns false at the first required value that StringUtils.isEmpty reports empty: plate,
     * permit number, owner, scope, the uploaded photo URL, then length, width and height. Only the
     * photo check reads truckInfo rather than a text field.
     */
    private boolean isFormValid() {
        //获取EditText框的内容
        String truckCodeStr = etTruckCode.getText().toString();
        String permitNumberStr = etPermitNumber.getText().toString();
        String ownerNameStr = etOwnerName.getText().toString();
        String businessScopeStr = etBusinessScope.getText().toString();

        String truckLengthStr = etTruckLength.getText().toString();
        String truckWidtheStr = etTruckWidth.getText().toString();
        String truckHeightStr = etTruckHeight.getText().toString();

        if (StringUtils.isEmpty(truckCodeStr)) {//车牌号
            return false;
        }
        if (StringUtils.isEmpty(permitNumberStr)) {//道路许可证号
            return false;
        }
        if (StringUtils.isEmpty(ownerNameStr)) {//经营者姓名
            return false;
        }
        if (StringUtils.isEmpty(businessScopeStr)) {//经营范围
            return false;
        }
        //营业执照号没判断

        if (StringUtils.isEmpty(truckInfo.frontImgUrl)) {//道路运输证图片
            return false;
        }
        if (StringUtils.isEmpty(truckLengthStr)) {//车长
            return false;
        }
        if (StringUtils.isEmpty(truckWidtheStr)) {//车宽
            return false;
        }
        if (StringUtils.isEmpty(truckHeightStr)) {//车高
            return false;
        }

        return true;
    }

    private void showConfirmDialog() {
        // The dialog is created once; its content view is set again on each call.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomDialog);
        }
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
        // Full display width, then 50dp of horizontal padding on the decor view; on a 1080px
        // screen where 50dp is 150px, the content is 1080 - 300 = 780px wide.
        windowlayoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(windowlayoutParams);
        int padding = DensityUtils.dipToPx(RoadTransportLicenseActivity.this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView dialogText = (TextView) window.findViewById(R.id.tv_dialog_text);
        dialogText.setText(R.string.road_permit_dialog);
        TextView ok = (TextView) window.findViewById(R.id.tv_ok);
        ok.setText(R.string.ok);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        cancel.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // Listeners are attached again on each call because setContentView replaced the views they
        // belong to.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK dismisses and then submits; cancel only dismisses, leaving the form as it
                // was.
                dialog.dismiss();
                submitTruckInfo(); //提交营运信息成功后进入下个页面
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 后退操作.
     */
    private void handleBack() {
        // Unlike navigateToTruckDetail, mode 1 posts no "refreshCarList" event. Any mode other
        // than 0 or 1 makes back do nothing.
        if (mode == 0) //单独登记
            finish();
        else if (mode == 1) { //一次性登记
            Toast.makeText(this, R.string.truck_user_tip_driving, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(RoadTransportLicenseActivity.this, TruckDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("truckId", truckId);
            startActivity(intent);
            finish();
        }
    }

    //重写KeyDown方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling, which would finish the
        // activity, does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();//屏蔽返回键后进行逻辑判断
            return true;//屏蔽返回键
        }
        return super.onKeyDown(keyCode, event);
    }

}
