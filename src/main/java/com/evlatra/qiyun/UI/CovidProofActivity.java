/*
 * Lets a driver attach three images to an order (health QR, route QR and na report) and then save
 * or submit them. On start it reads the order id from the intent, fetches any stored image
 * addresses, and shows each in its LicenceLayout. Tapping a layout offers gallery or camera, and
 * the request code carries the choice into onActivityResult. The image is then uploaded through a
 * signed URL, and the resulting address replaces the matching field. Save and submit send all
 * three address fields together, with state "1" or "2"; submit also closes the screen with
 * RESULT_OK.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.OrderDriverHealthForAppResult;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.PutOrderDriverHealthForAppRequest;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.LicenceLayout;
import com.evlatra.qiyun.widget.LoadingOverlay;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;

import java.io.File;

import retrofit2.Response;

/**
 * The three address fields are the shared state: loadCovidProof fills them, a successful upload
 * overwrites one, refreshViews reads them, and uploadState sends them.
 */
public class CovidProofActivity extends RxBaseActivity {

    private Unbinder unbinder;
    private LoadingOverlay stateLayout;

    /**
     * Taken from the "orderid" intent extra, and null if that extra is absent; it keys both the
     * fetch and the update request.
     */
    public String orderId;
    /**
     * Remote image addresses for the three slots; an empty or null value means the slot has no
     * image yet.
     */
    public String healthCodeAddress;
    public String tripCodeAddress;
    public String reportAddress;
    @BindView(R.id.layout_health_qr)
    LicenceLayout mLayoutHealthQr;
    @BindView(R.id.layout_route_qr)
    LicenceLayout mLayoutRouteQr;
    @BindView(R.id.layout_na_report)
    LicenceLayout mLayoutNaReport;

    /**
     * Built the first time their layout is tapped, then reused; onDestroy dismisses them.
     */
    MultipleSelectionDialog healthQrDialog;
    MultipleSelectionDialog routeQrDialog;
    MultipleSelectionDialog naReportDialog;

    /**
     * Each image slot has a camera and an album code. onActivityResult maps the code to a file
     * name and a source path, and the upload's onSuccess maps it to the field and view to update.
     * Camera and album codes for the same slot must stay in the same case group there.
     */
    private final int CAMERA_HEALTH_QR_REQUEST_CODE = 100;//相机
    private final int ALUM_HEALTH_QR_REQUEST_CODE = 101;//相册
    private final int CAMERA_ROUTE_QR_REQUEST_CODE = 102;//相机
    private final int ALUM_ROUTE_QR_REQUEST_CODE = 103;//相册
    private final int CAMERA_NA_REPORT_REQUEST_CODE = 104;//相机
    private final int ALUM_NA_REPORT_REQUEST_CODE = 105;//相册

    private QiyunHttpApi apiService;
    /**
     * Written inside the upload chain just before the file is sent, and read in onSuccess to fill
     * the right address field; reset to "" whenever an upload fails.
     */
    private String tempImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_proof);
        // Binding must come before initViews, because initViews calls the bound LicenceLayout
        // fields, which are null until bind runs.
        unbinder = ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        initData();
    }

    private void initViews() {
        stateLayout = new LoadingOverlay.LoadingOverlayBuilder(
                this.findViewById(R.id.sv_content)).build();
        initHeader();
        // All three slots get the same default, error and placeholder images, so they look alike
        // until refreshViews or an upload loads a real address.
        mLayoutHealthQr.setImageRes(R.mipmap.bg_pic_general).setErrorRes(R.mipmap.img_loading_error_vertical).setPlaceholder(R.mipmap.img_loading_placeholder_vertical);
        mLayoutRouteQr.setImageRes(R.mipmap.bg_pic_general).setErrorRes(R.mipmap.img_loading_error_vertical).setPlaceholder(R.mipmap.img_loading_placeholder_vertical);
        mLayoutNaReport.setImageRes(R.mipmap.bg_pic_general).setErrorRes(R.mipmap.img_loading_error_vertical).setPlaceholder(R.mipmap.img_loading_placeholder_vertical);
    }

    private void initHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        TextView headerLeft = findViewById(R.id.tv_header_left);
        TextView headerCenter = findViewById(R.id.tv_header_center);
        RelativeLayout headerLayout = findViewById(R.id.layout_header);
        headerLeft.setTypeface(iconTypeface);
        headerLeft.setText(R.string.header_icon_back);
        headerCenter.setText(R.string.covid_proof_title);
        headerLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.black));
        headerCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.black));
        headerLayout.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
    }

    private void initData() {
        orderId = getIntent().getStringExtra("orderid");
        Log.e("mao", "initData: orderID:" + orderId);
        // apiService must exist before loadCovidProof, which uses it at once.
        apiService = new QiyunHttpApi();
        loadCovidProof();
    }

    private void loadCovidProof() {
        apiService.getDriverHealth(orderId)
                .subscribe(new ProgressSubscriber<OrderDriverHealthForAppResult>(new ProgressSubscriber.ProgressResultListener<OrderDriverHealthForAppResult>() {
                    @Override
                    public void onSuccess(OrderDriverHealthForAppResult result) {
                        // ErrorCode 0 means the fetch succeeded; only then are the three fields
                        // copied and the views redrawn, otherwise the server's message is shown
                        // and the slots keep their defaults.
                        if (result.error.ErrorCode == 0) {
                            Log.e("mao", "onNext: guid:" + result.guid);
                            healthCodeAddress = result.HealthCodeAddress;
                            tripCodeAddress = result.TripCodeAddress;
                            reportAddress = result.ReportAddress;
                            refreshViews();
                        } else {
                            Toast.makeText(CovidProofActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String msg) {
                        Toast.makeText(CovidProofActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    /**
     * No ids are given here; the binding class calls this together with clickView when
     * tv_header_left is tapped.
     */
    @OnClick
    void finishActivity() {
        finish();
    }

    /**
     * A single handler for every bound view, dispatched on the view id.
     */
    @OnClick
    void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left:
                finish();
                break;
            case R.id.layout_health_qr:
                // The option listeners use the healthQrDialog field rather than a local, which
                // works because the field is assigned before any option can be clicked. The first
                // option picks from the album; the second opens the camera, writing to a fixed
                // file name that onActivityResult reads back.
                if (healthQrDialog == null) {
                    healthQrDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.user_info_dialog_tip_title))
                            .setMessage(getString(R.string.covid_dialog_health_qr_content))
                            .addOption(getString(R.string.user_info_dialog_avatar_option1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pickPhoto(ALUM_HEALTH_QR_REQUEST_CODE);
                                    healthQrDialog.dismiss();
                                }
                            }).addOption(getString(R.string.user_info_dialog_avatar_option2), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto(CAMERA_HEALTH_QR_REQUEST_CODE, "healthQr.jpg");
                                    healthQrDialog.dismiss();
                                }
                            }).create();
                }
                healthQrDialog.show();
                break;
            case R.id.layout_route_qr:
                // Same lazy pattern as the health slot, using the route codes and "routeQr.jpg".
                if (routeQrDialog == null) {
                    routeQrDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.user_info_dialog_tip_title))
                            .setMessage(getString(R.string.covid_dialog_route_qr_content))
                            .addOption(getString(R.string.user_info_dialog_avatar_option1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pickPhoto(ALUM_ROUTE_QR_REQUEST_CODE);
                                    routeQrDialog.dismiss();
                                }
                            }).addOption(getString(R.string.user_info_dialog_avatar_option2), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto(CAMERA_ROUTE_QR_REQUEST_CODE, "routeQr.jpg");
                                    routeQrDialog.dismiss();
                                }
                            }).create();
                }
                routeQrDialog.show();
                break;
            case R.id.layout_na_report:
                // Same lazy pattern, using the na report codes and "naReport.jpg".
                if (naReportDialog == null) {
                    naReportDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.user_info_dialog_tip_title))
                            .setMessage(getString(R.string.covid_dialog_na_report_content))
                            .addOption(getString(R.string.user_info_dialog_avatar_option1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pickPhoto(ALUM_NA_REPORT_REQUEST_CODE);
                                    naReportDialog.dismiss();
                                }
                            }).addOption(getString(R.string.user_info_dialog_avatar_option2), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhoto(CAMERA_NA_REPORT_REQUEST_CODE, "naReport.jpg");
                                    naReportDialog.dismiss();
                                }
                            }).create();
                }
                naReportDialog.show();
                break;
            case R.id.btn_save:
                // Save is allowed once at least one slot has an address. For example, if only
                // healthCodeAddress is set, the confirm dialog opens, and the two empty addresses
                // are sent as they are.
                if (StringUtils.isEmpty(healthCodeAddress)
                        && StringUtils.isEmpty(tripCodeAddress)
                        && StringUtils.isEmpty(reportAddress)) {
                    showToast(CovidProofActivity.this.getText(R.string.covid_upload_warning));
                } else {
                    new CommonDialog.Builder(this)
                            .setTitle(getString(R.string.covid_dialog_save_title))
                            .setPositiveButton(getString(R.string.confirm), new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick2(int which, DialogInterface dialog) {
                                    // State "1" marks a save; uploadState keeps the screen open
                                    // for this value.
                                    uploadState("1");
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                }
                break;
            case R.id.btn_submit:
                // Same one-of-three check as save, before asking to confirm the submit.
                if (StringUtils.isEmpty(healthCodeAddress)
                        && StringUtils.isEmpty(tripCodeAddress)
                        && StringUtils.isEmpty(reportAddress)) {
                    showToast(CovidProofActivity.this.getText(R.string.covid_upload_warning));
                } else {
                    new CommonDialog.Builder(this)
                            .setTitle(getString(R.string.covid_dialog_submit_title))
                            .setPositiveButton(getString(R.string.confirm), new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick2(int which, DialogInterface dialog) {
                                    // State "2" marks a submit; on success uploadState sets
                                    // RESULT_OK and finishes.
                                    uploadState("2");
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                }
                break;
        }
    }

    /**
     * Camera capture needs camera plus read and write storage permission. If any is missing, the
     * same capture intent is built only once the user grants them, and a denial just logs, so
     * nothing else happens. The photo goes to fileName in the external storage root, the same path
     * that onActivityResult rebuilds from the request code.
     */
    private void takePhoto(final int requestCode, final String fileName) {
        if (!PermissionsUtil.hasPermission(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Log.e("lyt1", "takePhoto: not has permission");
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    Log.e("lyt1", "takePhoto: not has permission allowed");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider.getUriForFile throws IllegalArgumentException if this authority
                    // or the storage root is not set up in the app's provider configuration.
                    Uri path = FileProvider.getUriForFile(CovidProofActivity.this, "com.evlatra.qiyun.fileprovider",
                            new File(Environment.getExternalStorageDirectory().getPath(), fileName));
                    // "output" is the key MediaStore.EXTRA_OUTPUT names, so the camera app writes
                    // the full image to that URI instead of returning a thumbnail.
                    intent.putExtra("output", path);
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    Log.e("lyt1", "takePhoto: not has permission denied");

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Log.e("lyt1", "takePhoto: has permission");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri path = FileProvider.getUriForFile(this, "com.evlatra.qiyun.fileprovider",
                    new File(Environment.getExternalStorageDirectory().getPath(), fileName));
            Log.e("lyt1", "takePhoto: Environment.getExternalStorageDirectory().getPath():" + Environment.getExternalStorageDirectory().getPath());
            intent.putExtra("output", path);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Picking only checks read permission but requests read and write; on grant it launches the
     * same picker, and on denial nothing happens. The chosen image comes back as a content Uri in
     * data.getData().
     */
    private void pickPhoto(final int requestCode) {
        if (PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, requestCode);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                }
            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("lyt1", "onActivityResult: ");
        // A cancelled or failed pick or capture returns here, so the cases below can call
        // data.getData() for album results. A camera result uses a fixed path instead, because the
        // image was written to the output URI.
        if (resultCode != RESULT_OK) {
            Log.e("lyt1", "onActivityResult: not ok");
            return;
        }
        // Camera cases rebuild the path from the file name passed to takePhoto, so the two names
        // must match. Album cases turn the content Uri into a file path through FileUtils.
        switch (requestCode) {
            case CAMERA_HEALTH_QR_REQUEST_CODE:
                uploadImage("healthQr.jpg", requestCode, Environment.getExternalStorageDirectory().getPath() + "/healthQr.jpg");
                break;
            case ALUM_HEALTH_QR_REQUEST_CODE:
                uploadImage("healthQr.jpg", requestCode, FileUtils.getRealPathFromUri(this, data.getData()));
                break;
            case CAMERA_ROUTE_QR_REQUEST_CODE:
                uploadImage("routeQr.jpg", requestCode, Environment.getExternalStorageDirectory().getPath() + "/routeQr.jpg");
                break;
            case ALUM_ROUTE_QR_REQUEST_CODE:
                uploadImage("routeQr.jpg", requestCode, FileUtils.getRealPathFromUri(this, data.getData()));
                break;
            case CAMERA_NA_REPORT_REQUEST_CODE:
                uploadImage("naReport.jpg", requestCode, Environment.getExternalStorageDirectory().getPath() + "/naReport.jpg");
                break;
            case ALUM_NA_REPORT_REQUEST_CODE:
                uploadImage("naReport.jpg", requestCode, FileUtils.getRealPathFromUri(this, data.getData()));
                break;
            default:
                break;
        }
    }

    /**
     * Uploading takes two requests in order: ask for a signed "put" for the name under
     * "materialapp/", then send the file with that sign. flatMap makes the upload start only after
     * signing returns.
     */
    private void uploadImage(String fileName, final int requestCode, final String filePath) {
        Log.e("lyt1", "getSignFromQiyun request:" + requestCode);
        apiService.getSignedCosUrl("put", "/" + fileName, "materialapp" + "/")
                .flatMap(new Function<PostSignCosResult, Observable<Response<NoBodyEntity>>>() {
                    @Override
                    public Observable<Response<NoBodyEntity>> apply(PostSignCosResult result) throws Exception {
                        if (result.error.ErrorCode == 0) {
                            Log.e("lyt1", "filepath: " + filePath);
                            File file = new File(filePath);
                            // The request body is tied to the file at filePath, so a missing
                            // camera file or an unresolvable album path shows up only when the
                            // upload runs.
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                            // The stored address uses the GUID from the signing result, not
                            // fileName, so repeated uploads for one slot get distinct addresses.
                            tempImageUrl = System.getProperty("qiyun.storage", "https://storage.example/") + "materialapp/" + result.GUID + ".jpg";
                            Log.e("lyt1", "tempUrl: " + tempImageUrl);
                            return apiService.uploadFile(tempImageUrl, result.Sign, fileBody);
                        } else {
                            NoBodyEntity noBodyEntity = new NoBodyEntity();
                            noBodyEntity.errorCode = 1;
                            return Observable.just(Response.success(noBodyEntity));
                        }
                    }
                })
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {

                    @Override
                    public void onSuccess(Response<NoBodyEntity> result) {
                        Log.e("lyt1", "request:" + requestCode);
                        // A null body of a successful response counts as success, since the upload
                        // answers without one. An HTTP error status, or a non-zero errorCode such as
                        // the 1 set when signing is refused, counts as failure.
                        if (result != null && result.isSuccessful() && (result.body() == null || result.body().errorCode == 0)) {
                            // The address field is overwritten only after the upload succeeds, so
                            // a failed upload leaves the slot's previous image in place.
                            switch (requestCode) {
                                case CAMERA_HEALTH_QR_REQUEST_CODE:
                                case ALUM_HEALTH_QR_REQUEST_CODE:
                                    healthCodeAddress = tempImageUrl;
                                    mLayoutHealthQr.loadImage(healthCodeAddress, 5);
                                    mLayoutHealthQr.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                                case CAMERA_ROUTE_QR_REQUEST_CODE:
                                case ALUM_ROUTE_QR_REQUEST_CODE:
                                    tripCodeAddress = tempImageUrl;
                                    mLayoutRouteQr.loadImage(tripCodeAddress, 5);
                                    mLayoutRouteQr.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                                case CAMERA_NA_REPORT_REQUEST_CODE:
                                case ALUM_NA_REPORT_REQUEST_CODE:
                                    reportAddress = tempImageUrl;
                                    mLayoutNaReport.loadImage(reportAddress, 5);
                                    mLayoutNaReport.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                            }
                        } else {
                            // This branch resets the temporary address without a toast; only
                            // onFailure shows the upload error.
                            tempImageUrl = "";
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String msg) {
                        tempImageUrl = "";
                        showToastResId(R.string.driving_license_upload_error);
                    }
                }, this, true, false));
    }

    /**
     * All three address fields are sent as they stand, including empty ones, with s as the state.
     */
    private void uploadState(String s){
        PutOrderDriverHealthForAppRequest request = new PutOrderDriverHealthForAppRequest();
        request.OrderID = orderId;
        request.HealthCodeAddress = healthCodeAddress;
        request.TripCodeAddress = tripCodeAddress;
        request.ReportAddress = reportAddress;
        request.State = s;
        Log.e("mao", "uploadCovid: request" + request.toString());
        apiService.updateDriverHealth(request)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            // s is "1" or "2" from clickView. Save only confirms with a toast,
                            // while submit also returns RESULT_OK to the caller and closes the
                            // screen.
                            if (Integer.parseInt(s) == 1)
                                Toast.makeText(CovidProofActivity.this, R.string.covid_save_success, Toast.LENGTH_SHORT).show();
                            else if (Integer.parseInt(s) == 2) {
                                Toast.makeText(CovidProofActivity.this, R.string.covid_submit_success, Toast.LENGTH_SHORT).show();
                                CovidProofActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            Toast.makeText(CovidProofActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String msg) {
                        Toast.makeText(CovidProofActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    /**
     * Each slot is handled on its own: an empty address, as StringUtils.isEmpty judges it, resets
     * the slot to its default status, and otherwise the image is loaded and the status set to
     * change. This runs after the fetch; uploads update their slot directly.
     */
    private void refreshViews() {
        Log.e("mao", "redraw: HealthCodeAddress：" + healthCodeAddress + "StringUtils.isEmpty(HealthCodeAddress):" + StringUtils.isEmpty(healthCodeAddress));
        if (StringUtils.isEmpty(healthCodeAddress)) {
            mLayoutHealthQr.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
        } else {
            mLayoutHealthQr.loadImage(healthCodeAddress, 5);
            mLayoutHealthQr.setStatus(LicenceLayout.LicenceStatus.change);
        }
        if (StringUtils.isEmpty(tripCodeAddress)) {
            mLayoutRouteQr.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
        } else {
            mLayoutRouteQr.loadImage(tripCodeAddress, 5);
            mLayoutRouteQr.setStatus(LicenceLayout.LicenceStatus.change);
        }
        if (StringUtils.isEmpty(reportAddress)) {
            mLayoutNaReport.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
        } else {
            mLayoutNaReport.loadImage(reportAddress, 5);
            mLayoutNaReport.setStatus(LicenceLayout.LicenceStatus.change);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before unbinding; any of them is still null if its layout was
        // never tapped.
        dismissShowing(healthQrDialog, routeQrDialog, naReportDialog);
        // unbind clears the bound view fields, so nothing may use them after this.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }
}
