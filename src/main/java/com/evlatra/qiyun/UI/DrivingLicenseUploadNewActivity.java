/*
 * Lets a user photograph the front and back of a vehicle driving license, checks each photo with
 * an OCR request, uploads it to object storage, and submits the truck record. Tapping a card area
 * opens the camera screen. onActivityResult then passes the saved file to processCapturedImage,
 * which calls recognizeLicense, which calls uploadImage. A successful upload writes the image URL
 * into the shared truckInfo and shows a preview. The next-step button opens a confirm dialog, and
 * its OK posts truckInfo. The mode extra read in onCreate sets the button label, the dialog text,
 * and where submit and back navigate.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.baidu.ocr.ui.camera.license.CameraLicenseActivity;
import com.baidu.ocr.ui.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostAddTruckResult;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseRequestModel;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseResultModel;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;

import java.io.File;

import retrofit2.Response;

/**
 * truckInfo is the one record shared by every step: intent extras fill it at start, uploads add
 * the two image URLs, and submit sends it.
 */
public class DrivingLicenseUploadNewActivity extends RxBaseActivity {

    @BindView(R.id.tv_header_left)
    TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView tvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.btn_next_step)
    CustomTextView btnNextStep;
    @BindView(R.id.tv_driving_license_second_title)
    TextView tvDrivingLicenseSecondTitle;
    @BindView(R.id.img_license_font)
    ImageView imgLicenseFont;
    @BindView(R.id.img_license_back)
    ImageView imgLicenseBack;
    @BindView(R.id.layout_license_font)
    RelativeLayout layoutLicenseFont;
    @BindView(R.id.layout_license_back)
    RelativeLayout layoutLicenseBack;
    @BindView(R.id.tv_license_font_bottom)
    TextView tvLicenseFontBottom;
    @BindView(R.id.tv_license_back_bottom)
    TextView tvLicenseBackBottom;

    @BindString(R.string.next_step)
    String nextStepStr;
    @BindString(R.string.submit_verify)
    String submitVerifyStr;
    @BindString(R.string.driving_license_dialog_title1)
    String dialogTitleAll;
    @BindString(R.string.driving_license_dialog_title2)
    String dialogTitleDriving;

    /**
     * Created the first time the confirm dialog is needed and reused after that; it stays null
     * until then, and onDestroy passes it on as it is.
     */
    private Dialog dialog;
    private QiyunHttpApi apiService = new QiyunHttpApi();
    /**
     * Replaced in readIntentExtras by the truckInfo extra. This screen fills only the two image
     * URLs, so truckCode and truckCodeType must already be set there for the submit button to
     * become enabled.
     */
    private TruckInfoModel truckInfo = new TruckInfoModel();

    // 1: continue to the road transport license step; 0: submit and return to the truck detail
    private int mode = 1;
    /**
     * Request codes for the camera screen. They are also the side tag passed into uploadImage and
     * loadImageInto, so each later step branches on them.
     */
    private static final int LICENSE_FRONT = 1000;
    private static final int LICENSE_BACK = 1001;
    /**
     * Set inside the upload chain just before the file is sent, and read back in the success
     * callback. It therefore holds the address of whichever upload set it last, and it is reset to
     * an empty string on any failure.
     */
    private String uploadedImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_license_upload_new);
        // Binding must come before setupViews and readIntentExtras, because both use bound views
        // and strings.
        ButterKnife.bind(this);

        setupViews();
        readIntentExtras();
    }

    private void setupViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);

        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvHeaderLeft.setTypeface(iconTypeface);

        tvHeaderCenter.setText(R.string.driving_license_title);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));

        layoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));

        // post delays the resize until after layout, when getWidth returns the real width; run
        // earlier, it would read 0 and collapse the card. The height keeps a 1.7:1 ratio: a width
        // of 340 px gives (int)(340 / 1.7) = 200 px.
        layoutLicenseFont.post(new Runnable() {
            @Override
            public void run() {
                //修改item的高宽随着它的宽修改
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutLicenseFont.getLayoutParams();
                linearParams.width = layoutLicenseFont.getWidth();
                linearParams.height = (int) (layoutLicenseFont.getWidth() / 1.7);
                layoutLicenseFont.setLayoutParams(linearParams);

            }
        });
        // Same width-to-height resize for the back card.
        layoutLicenseBack.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutLicenseBack.getLayoutParams();
                linearParams.width = layoutLicenseBack.getWidth();
                linearParams.height = (int) (layoutLicenseBack.getWidth() / 1.7);
                layoutLicenseBack.setLayoutParams(linearParams);

            }
        });
        tvDrivingLicenseSecondTitle.setText(HtmlUtils.fromHtml(getResources().getString(R.string.driving_license_second_title)));
    }

    private void readIntentExtras() {
        // A missing extra falls back to mode 1. Any value other than 0 gets the next-step label
        // rather than the submit label.
        mode = getIntent().getIntExtra("mode", 1);
        truckInfo = (TruckInfoModel) getIntent().getSerializableExtra("truckInfo");
        btnNextStep.setText(mode == 0 ? submitVerifyStr : nextStepStr);
    }

    @OnClick({R.id.layout_license_font, R.id.layout_license_back, R.id.btn_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_license_font:
                // The camera screen writes its photo to outputFilePath, and processCapturedImage
                // later reads the same FileUtils path, so both must name the same file.
                Intent intent = new Intent(DrivingLicenseUploadNewActivity.this, CameraLicenseActivity.class);
                intent.putExtra("outputFilePath", FileUtils.getLicenseFrontFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent.putExtra("contentType", "driving_front");
                startActivityForResult(intent, LICENSE_FRONT);
                break;
            case R.id.layout_license_back:
                Intent intent2 = new Intent(DrivingLicenseUploadNewActivity.this, CameraLicenseActivity.class);
                intent2.putExtra("outputFilePath", FileUtils.getLicenseBackFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent2.putExtra("contentType", "driving_back");
                startActivityForResult(intent2, LICENSE_BACK);
                break;
            case R.id.btn_next_step:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the screen and truckInfo unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == LICENSE_FRONT || requestCode == LICENSE_BACK) {
            processCapturedImage(requestCode);
        }
    }

    private void processCapturedImage(int requestCode) {
        // The empty path and the "front" default are kept only for a request code other than the
        // two handled, which onActivityResult never passes here.
        String filePath = "";
        String cardSide = "front";
        switch (requestCode) {
            case LICENSE_FRONT:
                filePath = FileUtils.getLicenseFrontFile(QiyunApplication.getInstance()).getAbsolutePath();
                cardSide = "front";
                break;
            case LICENSE_BACK:
                filePath = FileUtils.getLicenseBackFile(QiyunApplication.getInstance()).getAbsolutePath();
                cardSide = "back";
                break;
            default:
                break;
        }
        // An oversized photo stops here with a warning, before any decoding or network work. The
        // limit is 10 * 1024 = 10240, in whatever unit ImageUtil.getFileSize reports.
        float imageSize = ImageUtil.getFileSize(filePath);
        if (imageSize > 10 * 1024) {
            showToastResId(R.string.waring_image_size);
            return;
        }
        // Upper-casing turns front/back into FRONT/BACK, the values recognizeLicense compares
        // against and sends as CardSide.
        recognizeLicense(filePath, cardSide.toUpperCase());
    }

    /**
     * Uploads in two steps. First it asks the server for a signed storage request for the given
     * operation, object name and directory. Then it sends the captured file for requestCode to the
     * address built from that reply. The image URL reaches truckInfo only after the second step
     * succeeds.
     */
    private void uploadImage(final String opt, final String srcImg, final String dirName, final int requestCode) {
        //1、上传文件请求凭证
        apiService.getSignedCosUrl(opt, "/" + srcImg, dirName + "/").flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                // Because the Function is raw, the value emitted by getSignedCosUrl arrives as
                // Object and is cast to PostSignCosResult here.
                return uploadToCos((PostSignCosResult) o);
            }

            public Observable<Response<NoBodyEntity>> uploadToCos(PostSignCosResult signResult) {
                // A nonzero ErrorCode skips the upload and returns a synthetic successful response
                // whose body has errorCode 1. onSuccess below then reports it as an upload error
                // rather than going through onFailure.
                if (signResult.error.ErrorCode == 0) {
                    File srcImage = null;
                    // Picks the file the camera wrote for this side; FileUtils gives the front and
                    // back sides separate files.
                    switch (requestCode) {
                        case LICENSE_FRONT:
                            srcImage = FileUtils.getLicenseFrontFile(DrivingLicenseUploadNewActivity.this);
                            break;
                        case LICENSE_BACK:
                            srcImage = FileUtils.getLicenseBackFile(DrivingLicenseUploadNewActivity.this);
                        default:
                            break;
                    }
                    // The local file is sent as the raw request body, typed image/jpg.
                    RequestBody inputFile = RequestBody.create(MediaType.parse("image/jpg"), srcImage);
                    // 2、上传文件
                    uploadedImageUrl = System.getProperty("qiyun.cos", "https://cos-bucket.example/") + "materialapp/" + signResult.GUID + ".jpg";
                    return apiService.uploadFile(uploadedImageUrl, signResult.Sign, inputFile);
                }
                NoBodyEntity noBodyEntity = new NoBodyEntity();
                noBodyEntity.errorCode = 1;
                return Observable.just(Response.success(noBodyEntity));
            }
        }).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {
            @Override
            public void onSuccess(Response<NoBodyEntity> responseResult) {
                // The upload call may return no body, so a null body of a successful response
                // counts as success. An HTTP error status or a nonzero errorCode counts as failure.
                if (responseResult != null && responseResult.isSuccessful() && (responseResult.body() == null || responseResult.body().errorCode == 0)) {
                    // Each side stores the URL in its own field, starts the preview, and then
                    // rechecks all four required fields to enable or disable the button.
                    switch (requestCode) {
                        case LICENSE_FRONT:
                            truckInfo.frontImgUrl = uploadedImageUrl;
                            loadImageInto(imgLicenseFont, truckInfo.frontImgUrl, requestCode);
                            // 刷新提交按钮是否可以点击
                            btnNextStep.setEnabled(isAllInfoFilled());
                            break;
                        case LICENSE_BACK:
                            truckInfo.backImgUrl = uploadedImageUrl;
                            loadImageInto(imgLicenseBack, truckInfo.backImgUrl, requestCode);
                            // 刷新提交按钮是否可以点击
                            btnNextStep.setEnabled(isAllInfoFilled());
                            break;
                        default:
                            break;
                    }
                } else {
                    // Resetting the shared URL keeps a failed upload's address from lingering. The
                    // side's truckInfo field keeps any value from an earlier successful upload.
                    uploadedImageUrl = "";
                    Toast.makeText(DrivingLicenseUploadNewActivity.this, R.string.driving_license_upload_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // A transport failure clears the URL the same way and shows the subscriber's
                // message instead of the fixed upload-error text.
                uploadedImageUrl = "";
                Toast.makeText(DrivingLicenseUploadNewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true, false));
    }

    /**
     * Loads the uploaded image by URL, centre-cropped and rounded. Only when the bitmap arrives
     * does it show the image and reveal the caption under that side's card, so a failed load
     * changes nothing on screen.
     */
    private void loadImageInto(final ImageView imageView, String filePath, final int requestCode) {
        Glide.with(this).load(filePath).asBitmap().centerCrop()
                .transform(new com.evlatra.qiyun.glide.RoundedCornersTransformation(this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap result, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(result);
                        if (requestCode == LICENSE_FRONT) {
                            tvLicenseFontBottom.setVisibility(View.VISIBLE);
                        } else if (requestCode == LICENSE_BACK) {
                            tvLicenseBackBottom.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private boolean isAllInfoFilled() {
        // True only when the plate code, its type and both image URLs are all non-empty. For
        // example, with the front uploaded but backImgUrl still empty, it returns false and the
        // button stays disabled.
        return !(StringUtils.isEmpty(truckInfo.truckCode) || StringUtils.isEmpty(truckInfo.truckCodeType) || StringUtils.isEmpty(truckInfo.frontImgUrl) || StringUtils.isEmpty(truckInfo.backImgUrl));
    }

    /**
     * Each call sets the content view again, so the OK and Cancel views found below are fresh and
     * get their listeners attached anew.
     */
    private void showConfirmDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomDialog);
        }
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高
        // The window spans the full display width, and the 50 dp decor padding on each side then
        // insets the content.
        lp.width = d.getWidth();
        window.setAttributes(lp);

        int padding = DensityUtils.dip2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvInfo = (TextView) window.findViewById(R.id.tv_dialog_text);
        // mode 0 shows the driving-license-only confirmation text; any other mode shows the text
        // for the whole flow.
        tvInfo.setText(mode == 0 ? dialogTitleDriving : dialogTitleAll);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        tvOk.setText(R.string.ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
        // The dialog is never null here; the check only avoids calling show on a dialog that is
        // already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // OK closes the dialog and then posts the record; Cancel only closes it.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitTruckInfo();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void submitTruckInfo() {
        // Plate codes are sent upper-cased; a null code is left unchanged.
        if (truckInfo.truckCode != null) {
            truckInfo.truckCode = truckInfo.truckCode.toUpperCase();
        }
        // bindToLifecycle ends the request's subscription when the activity reaches the matching
        // end of its lifecycle.
        apiService.postTruckInfo(truckInfo).compose(this.bindToLifecycle()).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<PostAddTruckResult>() {
            @Override
            public void onSuccess(PostAddTruckResult result) {
                if (result.error.ErrorCode == 0) {
                    // mode 1 continues to the road transport license screen with the new truckID.
                    // mode 0 shows a tip and returns to the truck detail, clearing the screens
                    // above it. In every case, including other mode values, a refreshCarList event
                    // is posted and this screen finishes.
                    if (mode == 1) {
                        Intent intent = new Intent(DrivingLicenseUploadNewActivity.this, RoadTransportLicenseNewActivity.class);
                        intent.putExtra("truckId", result.truckID);
                        intent.putExtra("mode", 1);
                        startActivity(intent);
                    } else if (mode == 0) {
                        Toast.makeText(DrivingLicenseUploadNewActivity.this, R.string.truck_user_tip_driving, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DrivingLicenseUploadNewActivity.this, TruckDetailActivity.class);
                        intent.putExtra("truckId", result.truckID);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    RxBus.getInstance().post("refreshCarList");
                    finish();
                } else {
                    // A server-side error keeps the user on this screen and shows the server's
                    // message.
                    Toast.makeText(DrivingLicenseUploadNewActivity.this, result.error.ErrorMsg, 0).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(DrivingLicenseUploadNewActivity.this, msg, 0).show();
            }
        }, this, false));
    }

    @OnClick(R.id.tv_header_left)
    void back() {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBack();
    }

    /**
     * mode 0 just closes. mode 1 returns to the truck detail for truckInfo.truckID with the
     * screens above cleared, and asks the car list to refresh. Any other mode value does nothing
     * here.
     */
    private void handleBack() {
        if (mode == 0) {
            finish();
        } else if (mode == 1) {
            Intent intent = new Intent(this, TruckDetailActivity.class);
            intent.putExtra("truckId", truckInfo.truckID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            RxBus.getInstance().post("refreshCarList");
            finish();
        }
    }

    /**
     * Checks the photo with a vehicle license OCR request before uploading. The image is decoded,
     * Base64-encoded and sent with the side, FRONT or BACK, given in the second parameter. A file
     * that cannot be decoded returns silently with no message.
     */
    private void recognizeLicense(String selectedImgPath, String roadTransport) {
        Bitmap roadTransportImage = BitmapFactory.decodeFile(selectedImgPath);
        if (roadTransportImage == null) {
            return;
        }
        String roadTransportImageBase64 = FileUtils.bitmapToBase64(roadTransportImage);
        TencentVehicleLicenseRequestModel request = new TencentVehicleLicenseRequestModel();
        request.Type = 1;
        request.ImageBase64 = roadTransportImageBase64;
        request.CardSide = roadTransport;
        // Picks the side-specific error text once; every failure path below shares it.
        int errorMsgRes = R.string.tencent_ocr_driving_license_front_error;
        if ("FRONT".equals(roadTransport)) {
            errorMsgRes = R.string.tencent_ocr_driving_license_front_error;
        } else {
            errorMsgRes = R.string.tencent_ocr_driving_license_back_error;
        }
        final int finalErrorMsgRes = errorMsgRes;
        apiService.recognizeVehicleLicense(request).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<TencentVehicleLicenseResultModel>() {
            @Override
            public void onSuccess(TencentVehicleLicenseResultModel result) {
                // Three cases end with the error toast: an error object in the response, an empty
                // plate number for this side, or a failed request. Only a non-empty plate number
                // leads on to the upload.
                if (result.getResponse().getError() != null) {
                    Toast.makeText(DrivingLicenseUploadNewActivity.this, finalErrorMsgRes, Toast.LENGTH_SHORT).show();
                } else {
                    String plateNo = "";
                    switch (roadTransport) {
                        case "FRONT":
                            plateNo = result.getResponse().getFrontInfo().getPlateNo();
                            break;
                        case "BACK":
                            plateNo = result.getResponse().getBackInfo().getPlateNo();
                            break;
                        default:
                            break;
                    }
                    if (StringUtils.isEmpty(plateNo)) {
                        Toast.makeText(DrivingLicenseUploadNewActivity.this, finalErrorMsgRes, Toast.LENGTH_SHORT).show();
                    } else {
                        if (roadTransport.equals("FRONT")) {
                            // Both sides pass the same object name; the request code decides which
                            // local file is sent and which URL field is set.
                            uploadImage("put", "drivingback.jpg", "materialapp", LICENSE_FRONT);
                        } else if (roadTransport.equals("BACK")) {
                            uploadImage("put", "drivingback.jpg", "materialapp", LICENSE_BACK);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(DrivingLicenseUploadNewActivity.this, finalErrorMsgRes, Toast.LENGTH_SHORT).show();
            }
        }, this, false));
    }

    @Override
    protected void onDestroy() {
        // Passes the dialog to the base class's dismissShowing before teardown; the dialog is
        // still null if the confirm dialog was never opened.
        dismissShowing(dialog);
        super.onDestroy();
    }
}
