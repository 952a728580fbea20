/*
 * Lets a user photograph a truck's road transport permit, upload the photo, and submit it for the
 * truck whose id comes in the launching intent. Tapping the permit area opens the camera screen,
 * which writes to a shared image file. On return, the file's size is checked and, if it is small
 * enough, a signed storage URL is fetched and the file is uploaded to it. A successful upload
 * stores the URL in permitInfo, shows a rounded preview and enables submit. Submit asks for
 * confirmation and then sends permitInfo, and the mode extra decides which toast appears and how
 * leaving returns to the truck detail screen.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.ocr.ui.camera.license.CameraLicenseActivity;
import com.baidu.ocr.ui.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.TruckRoadPermitInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;

import java.io.File;

import retrofit2.Response;

public class RoadTransportLicenseNewActivity extends RxBaseActivity {

    @BindView(R.id.tv_header_left)
    TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView tvHeaderCenter;
    @BindView(R.id.img_example)
    ImageView imgExample;
    @BindView(R.id.layout_road_permit)
    RelativeLayout layoutRoadPermit;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.btn_submit)
    CustomTextView btnSubmit;
    @BindView(R.id.tv_road_permit)
    TextView tvRoadPermit;
    @BindView(R.id.img_road_permit)
    ImageView imgRoadPermit;

    private Unbinder unbinder;
    private Dialog confirmDialog;

    private String truckId;
    /**
     * Request object built up across the flow: truckId is filled from the intent, frontImgUrl is
     * filled by a successful upload, and the whole object is sent on submit.
     */
    private TruckRoadPermitInfoModel permitInfo = new TruckRoadPermitInfoModel();
    private QiyunHttpApi truckApi = new QiyunHttpApi();

    /**
     * Flow mode read from the intent extra, defaulting to 1; only 0 and 1 get their own toast and
     * back behaviour in submitRoadPermit and backToTruckDetail.
     */
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_transport_license_new);
        // Views must be bound before initViews touches them. The unbinder also serves as a
        // liveness flag, which the upload callbacks test after onDestroy sets it to null.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setWhiteStatusBar();
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderCenter.setText(R.string.road_transport_title);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        layoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));

        // Sizing is posted so it runs once the view is attached and has layout params. The width
        // is 35.2% of the screen and the height is width / 0.694, so a 1080 px wide screen gives
        // 380 px by 547 px.
        layoutRoadPermit.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutRoadPermit.getLayoutParams();
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.352f);
                params.height = (int) (params.width / 0.694f);
                layoutRoadPermit.setLayoutParams(params);
            }
        });
        // The example image gets the same size so it matches the permit slot's proportions.
        imgExample.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgExample.getLayoutParams();
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.352f);
                params.height = (int) (params.width / 0.694f);
                imgExample.setLayoutParams(params);
            }
        });

        readIntentExtras();
    }

    private void readIntentExtras() {
        truckId  = getIntent().getStringExtra("truckId");
        // The id is copied into the request now, since submit sends permitInfo without setting it
        // again.
        permitInfo.truckId = truckId;
        mode = getIntent().getIntExtra("mode", 1);
    }

    @Override
    protected void onDestroy() {
        dismissShowing(confirmDialog);
        super.onDestroy();
        // Unbinding nulls every bound view; setting unbinder to null afterwards is what the
        // asynchronous callbacks check before touching those views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({R.id.tv_header_left, R.id.layout_road_permit, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                showConfirmDialog();
                break;
            case R.id.tv_header_left:
                backToTruckDetail();
                break;
            case R.id.layout_road_permit:
                // The camera writes its photo to the same file that onActivityResult measures and
                // the upload reads, because all three use FileUtils.getImageFile.
                Intent intent = new Intent(RoadTransportLicenseNewActivity.this, CameraLicenseActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtils.getImageFile(QiyunApplication.getInstance()).getAbsolutePath());
                intent.putExtra("contentType",
                        "road");
                // Request code 1000 is the one matched in onActivityResult.
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, mode decides whether the truck detail screen is
        // reopened.
        backToTruckDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or any other request code leaves the current photo and the submit
        // state unchanged.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            float size = ImageUtil.getFileSize(FileUtils.getImageFile(QiyunApplication.getInstance()));
            // Files over the 10 * 1024 limit, in whatever unit ImageUtil.getFileSize returns, get
            // a toast and are not uploaded.
            if (size > 10 * 1024)
                showToastResId(R.string.waring_image_size);
            else
                uploadRoadPermit("put", "roadtrans.jpg", "materialapp");
        }
    }

    private void uploadRoadPermit(String method, String fileName, String folder) {
        // With the arguments used here, the signing call receives "/roadtrans.jpg" and
        // "materialapp/". flatMap chains the upload onto the signing result so the two requests
        // run in sequence.
        truckApi.getSignedCosUrl(method, "/" + fileName, folder + "/").flatMap(new Function() {
            @Override
            public Observable<Response<NoBodyEntity>> apply(Object o) throws Exception {
                PostSignCosResult cosResult = (PostSignCosResult) o;
                // ErrorCode 0 means the signature is usable. The stored URL joins the configured
                // storage base, the folder and the server's GUID, not the local file name.
                if (cosResult.error.ErrorCode == 0) {
                    final File imageFile = FileUtils.getImageFile(QiyunApplication.getInstance());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
                        permitInfo.frontImgUrl = System.getProperty("qiyun.cos", "https://cos-bucket.example/") + "materialapp/" + cosResult.GUID + ".jpg";
                    return truckApi.uploadFile(permitInfo.frontImgUrl, cosResult.Sign, requestBody);
                } else {
                    // A failed signature becomes a successful response whose body has errorCode 1.
                    // onSuccess then takes its failure branch and disables submit, and onFailure
                    // is not called.
                    NoBodyEntity entity = new NoBodyEntity();
                    entity.errorCode = 1;
                    return Observable.just(Response.success(entity));
                }
            }
        }).subscribe(new ProgressSubscriber<Response<NoBodyEntity>>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {
            @Override
            public void onSuccess(Response<NoBodyEntity> response) {
                // After onDestroy the bound views are null, so a late result is dropped here.
                if (unbinder == null)
                    return;
                // A null body with a successful HTTP status counts as success, since the upload
                // response may carry no entity. Only a body with errorCode 0 is accepted otherwise.
                if (response != null && response.isSuccessful() && (response.body() == null || response.body().errorCode == 0)) {
                    // The preview is loaded from the uploaded URL rather than from the local file,
                    // with 8 passed to the rounded-corner transform. Submit is enabled only when
                    // that bitmap arrives, not as soon as the upload finishes.
                    Glide.with(RoadTransportLicenseNewActivity.this).load(permitInfo.frontImgUrl)
                            .asBitmap().centerCrop()
                            .error(R.mipmap.img_loading_error).placeholder(R.mipmap.img_loading_placeholder)
                            .transform(new BitmapTransformation[]{new com.evlatra.qiyun.glide.RoundedCornersTransformation(RoadTransportLicenseNewActivity.this, 8)})
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                          imgRoadPermit.setImageBitmap(resource);
                                          tvRoadPermit.setVisibility(View.VISIBLE);
                                          btnSubmit.setEnabled(true);
                                      }
                                  });
                } else {
                    // The URL was set before the upload ran, so it is cleared here to keep a
                    // failed upload's address out of permitInfo.
                    permitInfo.frontImgUrl = "";
                    btnSubmit.setEnabled(false);
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                // The URL is cleared and submit is disabled until a later upload succeeds.
                permitInfo.frontImgUrl = "";
                if (unbinder != null)
                    btnSubmit.setEnabled(false);
            }
        }, this, true, false));
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused; its content, size, text and listeners are applied
        // again on every call.
        if (confirmDialog == null)
            confirmDialog = new Dialog(this, R.style.bottomDialog);
        Window window = confirmDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog starts at full display width, and 50 dp of decor padding on each side leaves
        // the visible box 100 dp narrower than the screen.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dip2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvDialogText = (TextView) window.findViewById(R.id.tv_dialog_text);
        tvDialogText.setText(R.string.road_permit_dialog);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        tvOk.setText(R.string.ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
        if (confirmDialog != null && !confirmDialog.isShowing())
            confirmDialog.show();
        // OK is the only path to submitRoadPermit; cancel just closes the dialog.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                submitRoadPermit();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
    }

    private void submitRoadPermit() {
        // compose(bindToLifecycle()) ties this request to the activity's lifecycle.
        truckApi.submitTruckRoadPermit(permitInfo).compose(this.<CommonResult>bindToLifecycle()).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult commonResult) {
                // A server error code shows the server's message and keeps the user on this
                // screen; only ErrorCode 0 moves on.
                if (commonResult.error.ErrorCode != 0) {
                    Toast.makeText(RoadTransportLicenseNewActivity.this, commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    // Mode picks the success toast; any other value shows none but still opens the
                    // detail screen.
                    if (mode == 0) {
                        Toast.makeText(RoadTransportLicenseNewActivity.this, R.string.truck_user_tip_road, Toast.LENGTH_LONG).show();
                    } else if (mode == 1) {
                        Toast.makeText(RoadTransportLicenseNewActivity.this, R.string.truck_user_tip_all, Toast.LENGTH_LONG).show();
                    }
                    openTruckDetail();
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                Toast.makeText(RoadTransportLicenseNewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, false));
    }

    private void openTruckDetail() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing detail screen in the task if there is
        // one, dropping the screens above it.
        Intent intent = new Intent(this, TruckDetailActivity.class);
        intent.putExtra("truckId", truckId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // The refresh event goes out over RxBus to every subscriber of String events.
        RxBus.getInstance().post("refreshCarList");
        // The wizard is complete: its first step (TruckCodeOcrActivity) listens for this.
        RxBus.getInstance().post("finishTruckCodeOcrActivity");
    }

    private void backToTruckDetail() {
        // Mode 0 just closes this screen, and mode 1 shows a toast and reopens the truck detail
        // screen. Any other value does nothing here.
        if (mode == 0) {
            finish();
        } else if (mode == 1) {
            Toast.makeText(RoadTransportLicenseNewActivity.this, R.string.truck_user_tip_driving, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(RoadTransportLicenseNewActivity.this, TruckDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("truckId", truckId);
            startActivity(intent);
            finish();
        }
    }

}
