/*
 * Lets the user view an existing truck or register a new one by capturing its plate number,
 * driving-license pages and, for yellow plates, road-permit pages, then submitting them for
 * review. onCreate binds views, sizes the image slots and calls loadData, which either fetches the
 * truck named by the "truckId" intent extra or starts from empty models. fillTruckInfo copies
 * server data into the shared truckInfo and roadPermitInfo, after which refreshTruckCodeView,
 * refreshLicenseState and refreshApplyButton redraw the screen in that order. Tapping a license or
 * permit slot either previews the stored image or starts a camera activity whose request code (100
 * to 105) onActivityResult routes to OCR and then to uploadLicenseImage, which records the
 * uploaded URL in the models. plateColor and the two models' state fields decide both the apply
 * button and which parts submitApply sends; submitApply and deleteTruck each post "refreshCarList"
 * on RxBus after a success.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.baidu.ocr.ui.camera.license.CameraLicenseActivity;
import com.baidu.ocr.ui.util.ImageUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.FontUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.Utils.TruckKeyboardHelper;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.AddTruckAndTruckRoadPermitRequest;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.DeleteTruckInfoRequest;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostDriverTruckDetailResult;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.TencentGeneralResultModel;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseRequestModel;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseResultModel;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.Model.TruckRoadPermitInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.service.OcrRecognizer;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.LicenceLayout;
import com.evlatra.qiyun.widget.LoadingOverlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Keeps the truck being edited in truckInfo and roadPermitInfo; views are not bound to these
 * models, so after a model changes the code calls the matching refresh method
 * (refreshTruckCodeView, refreshLicenseState, refreshApplyButton or refreshActionVisibility) to
 * redraw.
 */
public class TruckDetailActivity extends RxBaseActivity {
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.tv_header_left)
    TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView tvHeaderCenter;
    @BindView(R.id.tv_header_right_text)
    TextView tvHeaderRightText;

    @BindView(R.id.img_driving_license_back)
    LicenceLayout mLayoutDrivingLicenseBack;
    @BindView(R.id.img_driving_license_font)
    LicenceLayout mLayoutDrivingLicenseFont;
    @BindView(R.id.img_driving_license_third)
    LicenceLayout mLayoutDrivingLicenseThird;
    @BindView(R.id.view_driving_license_empty)
    View mViewDrivingLicenseEmpty;
    @BindView(R.id.layout_driving_license_second_out)
    LinearLayout mLayoutDrivingLicenseSecondOut;

    @BindView(R.id.img_road_permit)
    LicenceLayout mLayoutImgRoadPermit;
    @BindView(R.id.img_road_permit_back)
    LicenceLayout mLayoutImgRoadPermitBack;
    @BindView(R.id.btn_apply)
    CustomTextView mBtnApply;

    @BindView(R.id.layout_road_trans_state)
    RelativeLayout layoutRoadPermitState;
    @BindView(R.id.layout_driving_license_state)
    RelativeLayout layoutLicenseState;
    @BindView(R.id.layout_road_permit)
    LinearLayout layoutRoadPermit;
    @BindView(R.id.layout_driving_license)
    LinearLayout layoutDrivingLicense;

    @BindView(R.id.road_trans_arrow)
    TextView tvRoadTransArrow;
    @BindView(R.id.driving_license_state)
    TextView tvDrivingLicenseState;
    @BindView(R.id.road_trans_state)
    TextView tvRoadTransState;

    @BindView(R.id.truck_code_type)
    TextView tvTruckCodeType;
    @BindView(R.id.tv_truck_code)
    TextView tvTruckCode;
    @BindView(R.id.et_truck_code)
    EditText etTruckCode;

    /**
     * Created in loadData and used for the detail fetch, OCR, signing, upload, submit and delete
     * requests, so no handler that calls it may run before loadData.
     */
    private QiyunHttpApi apiService;
    /**
     * Working copy of the truck: created in loadData, filled by fillTruckInfo, then changed by OCR
     * results, uploads, the plate-type sheet and the code field. Its state is reset to 0 unless
     * the server reports 1 or 4, and submitApply and deleteTruck send data from it.
     */
    private TruckInfoModel truckInfo;
    /**
     * Road-permit counterpart of truckInfo, created in loadData. Its state is reset to 0 unless
     * the server reports 1 or 2; the server's image URLs are copied only in those states,
     * otherwise the URLs come from uploads 102 and 105.
     */
    private TruckRoadPermitInfoModel roadPermitInfo;
    /**
     * Derived from truckInfo.truckCodeType each time refreshTruckCodeView runs; refreshApplyButton
     * and submitApply branch on it, so after the type changes refreshTruckCodeView must run before
     * either of them.
     */
    private PlateColor plateColor = PlateColor.YELLOW;

    /**
     * Set inside the flatMap of uploadLicenseImage to the address the file is uploaded to, then
     * read by that upload's onSuccess to store into the models; it is cleared to an empty string
     * when an upload fails.
     */
    private String uploadedImageUrl;//上传图片url

    /**
     * Built in initViews over layout_content; fetchTruckDetail shows it while loading, hides it on
     * success and switches it to its mask state on any error.
     */
    private LoadingOverlay loadingView;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Plate colour that picks the screen layout; value() is the label shown in tvTruckCodeType and
     * the string the plate-type sheet writes into truckCodeType.
     */
    enum PlateColor {
        YELLOW("黄牌"), BLUE("蓝牌");
        private String value;

        PlateColor(String str) {
            this.value = str;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * One handler for all clickable views, dispatched by id. License and road-permit slots open
     * the preview when the stored record is locked, and otherwise start the camera with a request
     * code that onActivityResult maps back to the same slot: 100 front, 101 back, 104 third page,
     * 102 and 105 road permit, 103 plate photo.
     */
    @OnClick
    void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left:
                finish();
                break;
            case R.id.tv_header_right_text:
                // The "more" menu has a single delete item, which goes through a confirmation
                // dialog before deleteTruck runs.
                ActionSheetDialog dialog = new ActionSheetDialog(this)//
                        .addItem(getString(R.string.delete), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                showDeleteConfirm();
                            }
                        })//
                        .initDialog();
                dialog.show();
                break;
            case R.id.btn_apply:
                // Submission needs an explicit confirmation; the dialog is dismissed before
                // submitApply starts the request.
                new CommonDialog.Builder(TruckDetailActivity.this)
                        .setTitle(getString(R.string.truck_apply_tip))
                        .setPositiveButton(getString(R.string.confirm), new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick2(int i, DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                                //提交资料审核
                                submitApply();
                            }
                        }).build().show();
                break;
            case R.id.layout_driving_license_font:
                // States 1 and 4 (shown as verified and verifying) are the ones fillTruckInfo
                // keeps together with the server image URLs; in them the page is locked to its
                // stored image and a tap previews it, while any other state lets the page be
                // recaptured.
                if (truckInfo != null && (truckInfo.state == 1 || truckInfo.state == 4)) {
                    openImagePreview(truckInfo.frontImgUrl);
                } else {
                    // 行驶证正面识别
                    Intent intent4 = new Intent(TruckDetailActivity.this, CameraLicenseActivity.class);
                    // The camera writes to a fixed file per page and onActivityResult and
                    // uploadLicenseImage read the same file back, so all three places must use the
                    // same FileUtils getter.
                    intent4.putExtra("outputFilePath",
                            FileUtils.getDrivingFrontFile(QiyunApplication.getInstance()).getAbsolutePath());
                    intent4.putExtra("contentType",
                            "driving_front");
                    startActivityForResult(intent4, 100);
                }
                break;
            case R.id.layout_driving_license_back:
                if (truckInfo != null && (truckInfo.state == 1 || truckInfo.state == 4)) {
                    openImagePreview(truckInfo.backImgUrl);
                } else {
                    // 行驶证背面识别
                    Intent intent = new Intent(TruckDetailActivity.this, CameraLicenseActivity.class);
                    intent.putExtra("outputFilePath",
                            FileUtils.getDrivingBackFile(QiyunApplication.getInstance()).getAbsolutePath());
                    intent.putExtra("contentType",
                            "driving_back");
                    startActivityForResult(intent, 101);
                }
                break;
            // The plate photo can be retaken in every state; request 103 sends the picture to
            // plate recognition rather than to upload.
            case R.id.img_take_photo:
                Intent intentCode = new Intent(TruckDetailActivity.this, CameraActivity.class);
                intentCode.putExtra("outputFilePath",
                        FileUtils.getTruckCodePhotoFile(QiyunApplication.getInstance()).getAbsolutePath());
                intentCode.putExtra("contentType",
                        "general");
                startActivityForResult(intentCode, 103);
                break;
            case R.id.layout_driving_license_third:
                // The third page follows the same lock rule, previewing imgUrl3 or capturing with
                // request code 104.
                if (truckInfo != null && (truckInfo.state == 1 || truckInfo.state == 4)) {
                    openImagePreview(truckInfo.imgUrl3);
                } else {
                    // 行驶证第三页识别
                    Intent intent3 = new Intent(TruckDetailActivity.this, CameraLicenseActivity.class);
                    intent3.putExtra("outputFilePath", FileUtils
                            .getDrivingThirdFile(QiyunApplication.getInstance()).getAbsolutePath());
                    intent3.putExtra("contentType",
                            "driving_third");
                    startActivityForResult(intent3, 104);
                }
                break;
            case R.id.layout_img_road_permit:
                // Road permits lock on states 1 and 2, and a null model counts as unlocked; the
                // test is written the other way round from the license cases, so the capture
                // branch comes first here.
                if (roadPermitInfo == null || (roadPermitInfo.state != 1 && roadPermitInfo.state != 2)) {
                    // 道路允许证正面
                    Intent intent5 = new Intent(TruckDetailActivity.this, CameraLicenseActivity.class);
                    intent5.putExtra("outputFilePath", FileUtils
                            .getRoadPermitFrontFile(QiyunApplication.getInstance()).getAbsolutePath());
                    intent5.putExtra("contentType",
                            "road");
                    startActivityForResult(intent5, 102);
                } else {
                    openImagePreview(roadPermitInfo.frontImgUrl);
                }
                break;
            case R.id.layout_img_road_permit_back:
                if (roadPermitInfo == null || (roadPermitInfo.state != 1 && roadPermitInfo.state != 2)) {
                    // 道路允许证第二页
                    Intent intent6 = new Intent(TruckDetailActivity.this, CameraLicenseActivity.class);
                    intent6.putExtra("outputFilePath", FileUtils
                            .getRoadPermitBackFile(QiyunApplication.getInstance()).getAbsolutePath());
                    intent6.putExtra("contentType",
                            "road");
                    startActivityForResult(intent6, 105);
                } else {
                    openImagePreview(roadPermitInfo.backImgUrl);
                }
                break;
            case R.id.layout_truck_code_type:
                // Each choice writes PlateColor's label into truckCodeType; refreshTruckCodeView
                // then maps it back to plateColor and shows or hides the road-permit section, and
                // only after that does refreshApplyButton re-evaluate, because it reads
                // plateColor.
                ActionSheetDialog dialogTruck = new ActionSheetDialog(this)//
                        .addItem(getString(R.string.car_yellow_licence_short),
                                ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int which) {
                                        truckInfo.truckCodeType = PlateColor.YELLOW.value();
                                        refreshTruckCodeView();
                                        refreshApplyButton();
                                    }
                                })//
                        .addItem(getString(R.string.car_blue_licence_short), ActionSheetDialog.SheetTextColor.Black,
                                new ActionSheetDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int which) {
                                        truckInfo.truckCodeType = PlateColor.BLUE.value();
                                        refreshTruckCodeView();
                                        refreshApplyButton();
                                    }

                                })//
                        .initDialog();
                dialogTruck.show();
                break;
        }
    }

    /**
     * initViews must run before loadData: fetchTruckDetail uses loadingView, which initViews
     * builds, and the first refresh calls need the bound and configured views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_detail);
        unbinder = ButterKnife.bind(this);
        initViews();
        loadData();
    }

    private void initViews() {
        initHeader();
        initImageLayouts();
        setWhiteStatusBar();
        loadingView = new LoadingOverlay.LoadingOverlayBuilder(findViewById(R.id.layout_content)).build();
        // Clearing focusable-in-touch-mode and the key listener stops the system keyboard and
        // direct typing; text reaches the field only through the TruckKeyboardHelper popup or
        // through refreshTruckCodeView.
        etTruckCode.setFocusableInTouchMode(false);
        etTruckCode.setKeyListener(null);
        etTruckCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The helper is created on the first touch and reused, so disableSystemKeyboard
                // runs once; every later touch just shows the popup again.
                if (touchPopupHelper == null) {
                    touchPopupHelper = new TruckKeyboardHelper(TruckDetailActivity.this, etTruckCode);
                    touchPopupHelper.disableSystemKeyboard();
                }
                touchPopupHelper.show();
                // Returning false leaves the touch unconsumed, so the EditText still handles it as
                // usual.
                return false;
            }
        });
    }

    /**
     * Styles the header as a white bar with a back icon, the title and a "more" icon; the right
     * icon is made visible here, but refreshActionVisibility later hides it for a truck without an
     * id.
     */
    private void initHeader() {
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(this.getResources(), R.color.high_black));
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderCenter.setText(R.string.car_detail_title);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(this.getResources(), R.color.high_black));
        layoutHeader.setBackgroundColor(ColorUtils.getColor(this.getResources(), R.color.white));
        tvHeaderRightText.setText(R.string.more);
        tvHeaderRightText.setTextColor(ColorUtils.getColor(R.color.high_black));
        tvHeaderRightText.setVisibility(View.VISIBLE);
        tvHeaderRightText.setTextSize(16);
        FontUtils.applyIconFont(tvHeaderRightText);
    }

    /**
     * Sets default, placeholder and error images for the five slots, then fixes each slot's height
     * from its width so it keeps the card's aspect ratio.
     */
    private void initImageLayouts() {
        mLayoutDrivingLicenseFont.setDefaultImage(R.mipmap.img_driving_license_font_default)
                .setPlaceholderImage(R.mipmap.img_loading_placeholder).setErrorImage(R.mipmap.img_loading_error);
        mLayoutDrivingLicenseBack.setDefaultImage(R.mipmap.img_driving_license_back_default)
                .setPlaceholderImage(R.mipmap.img_loading_placeholder).setErrorImage(R.mipmap.img_loading_error);
        mLayoutDrivingLicenseThird.setDefaultImage(R.mipmap.img_driving_license_third_default)
                .setPlaceholderImage(R.mipmap.img_loading_placeholder).setErrorImage(R.mipmap.img_loading_error);
        mLayoutImgRoadPermit.setDefaultImage(R.mipmap.img_road_permit_default)
                .setPlaceholderImage(R.mipmap.img_loading_placeholder_vertical).setErrorImage(R.mipmap.img_loading_error_vertical);
        mLayoutImgRoadPermitBack.setDefaultImage(R.mipmap.img_road_permit_back_default)
                .setPlaceholderImage(R.mipmap.img_loading_placeholder_vertical).setErrorImage(R.mipmap.img_loading_error_vertical);
        // Posted so it runs after the first layout pass; before that getWidth returns 0 and the
        // height would collapse to 0.
        mLayoutDrivingLicenseFont.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutDrivingLicenseFont.getLayoutParams();
                layoutParams.width = mLayoutDrivingLicenseFont.getWidth();
                // License slots use width divided by 1.68: a slot 840 px wide gets (int)(840 /
                // 1.68) = 500 px height.
                layoutParams.height = (int) (layoutParams.width / 1.68);
                mLayoutDrivingLicenseFont.setLayoutParams(layoutParams);
            }
        });

        mLayoutDrivingLicenseBack.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutDrivingLicenseBack.getLayoutParams();
                layoutParams.width = mLayoutDrivingLicenseBack.getWidth();
                layoutParams.height = (int) (layoutParams.width / 1.68);
                mLayoutDrivingLicenseBack.setLayoutParams(layoutParams);
            }
        });

        mLayoutDrivingLicenseThird.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutDrivingLicenseThird.getLayoutParams();
                layoutParams.width = mLayoutDrivingLicenseThird.getWidth();
                layoutParams.height = (int) (layoutParams.width / 1.68);
                mLayoutDrivingLicenseThird.setLayoutParams(layoutParams);
            }
        });

        // The empty spacer view gets the same ratio as the license slots so it takes the same
        // height.
        mViewDrivingLicenseEmpty.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewDrivingLicenseEmpty.getLayoutParams();
                layoutParams.width = mViewDrivingLicenseEmpty.getWidth();
                layoutParams.height = (int) (layoutParams.width / 1.68);
                mViewDrivingLicenseEmpty.setLayoutParams(layoutParams);
            }
        });

        // Road-permit slots are sized from the screen rather than from their own width, so no post
        // is needed: on a 1080 px wide screen the width is (int)(1080 * 0.352) = 380 and the
        // height (int)(380 / 0.694) = 547.
        LinearLayout.LayoutParams mLayoutImgRoadPermitLayoutParams = (LinearLayout.LayoutParams) mLayoutImgRoadPermit.getLayoutParams();
        LinearLayout.LayoutParams mLayoutImgRoadPermitBackLayoutParams = (LinearLayout.LayoutParams) mLayoutImgRoadPermit.getLayoutParams();
        mLayoutImgRoadPermitLayoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.352f);
        mLayoutImgRoadPermitBackLayoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.352f);
        mLayoutImgRoadPermitLayoutParams.height = (int) (mLayoutImgRoadPermitLayoutParams.width / 0.694f);
        mLayoutImgRoadPermitBackLayoutParams.height = (int) (mLayoutImgRoadPermitLayoutParams.width / 0.694f);
        mLayoutImgRoadPermit.setLayoutParams(mLayoutImgRoadPermitBackLayoutParams);
        mLayoutImgRoadPermitBack.setLayoutParams(mLayoutImgRoadPermitBackLayoutParams);
    }

    /**
     * Models are created fresh here before anything reads them. With a "truckId" extra the detail
     * is fetched and the refreshes run when it arrives; without one, an empty result goes through
     * fillTruckInfo and the screen is drawn for a new truck.
     */
    private void loadData() {
        apiService = new QiyunHttpApi();
        roadPermitInfo = new TruckRoadPermitInfoModel();
        truckInfo = new TruckInfoModel();
        String strTruckId = getIntent().getStringExtra("truckId");
        truckInfo.truckID = strTruckId;
        // Yellow is the starting type until the server result, the sheet or plate OCR sets
        // another.
        truckInfo.truckCodeType = PlateColor.YELLOW.value();
        if (!StringUtils.isEmpty(truckInfo.truckID)) {
            fetchTruckDetail();
        } else {
            fillTruckInfo(new PostDriverTruckDetailResult());
            refreshTruckCodeView();
            refreshLicenseState();
        }
        // Runs at once in both branches, since it depends only on whether a truck id is present.
        refreshActionVisibility();
        // RxBinding emits the current text on subscribe and on every change, including the setText
        // in refreshTruckCodeView, which keeps truckCode in step with the field and re-evaluates
        // the apply button after each edit or OCR result.
        RxTextView.textChanges(etTruckCode).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                truckInfo.truckCode = charSequence.toString();
                refreshApplyButton();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    //fetch detail
    private void fetchTruckDetail() {
        // Guard for callers other than loadData: with no id there is nothing to fetch.
        if (StringUtils.isEmpty(truckInfo.truckID)) return;

        // The overlay covers the content until the response arrives; bindToLifecycle disposes the
        // request with the activity so its callbacks do not reach destroyed views.
        loadingView.showLoading();
        apiService.getTruckDetail(truckInfo.truckID)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<PostDriverTruckDetailResult>() {
                    @Override
                    public void onSuccess(PostDriverTruckDetailResult result) {
                        // ErrorCode 0 is success. The models are filled first, then redrawn in the
                        // order refreshTruckCodeView, refreshLicenseState, refreshApplyButton,
                        // because the second reads the road-permit visibility and the third reads
                        // plateColor, both set by the first.
                        if (result.error.ErrorCode == 0) {
                            fillTruckInfo(result);
                            refreshTruckCodeView();
                            refreshLicenseState();
                            refreshApplyButton();
                            loadingView.hide();
                        } else {
                            Toast.makeText(TruckDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            // On a server error the toast shows the server's message and the
                            // overlay switches to its mask instead of hiding.
                            loadingView.showMask();
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        Toast.makeText(TruckDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        loadingView.showMask();
                    }
                }, this, false));
    }

    /**
     * Copies a server result into the existing models instead of replacing them, so fields the
     * result does not touch, such as OCR data, are kept.
     */
    private void fillTruckInfo(PostDriverTruckDetailResult result) {
        if (result.truckInfo != null) {
            // Only states 1 and 4 keep the server state and image URLs; every other state, and a
            // missing truckInfo, becomes 0, which unlocks the slots for recapture. For example a
            // server state of 3 is stored as 0 and the local URLs are left as they were.
            if (result.truckInfo.state == 1 || result.truckInfo.state == 4) {
                truckInfo.state = result.truckInfo.state;
                truckInfo.frontImgUrl = result.truckInfo.frontImgUrl;
                truckInfo.backImgUrl = result.truckInfo.backImgUrl;
                truckInfo.imgUrl3 = result.truckInfo.imgUrl3;
            } else {
                truckInfo.state = 0;
            }
            // Id, plate type and code are copied whatever the state.
            truckInfo.truckID = result.truckInfo.truckID;
            truckInfo.truckCodeType = result.truckInfo.truckCodeType;
            truckInfo.truckCode = result.truckInfo.truckCode;
        } else {
            truckInfo.state = 0;
        }
        // Same rule for the road permit with states 1 and 2: any other state, or no permit in the
        // result, becomes 0.
        if (result.truckRoadPermitInfo != null &&
                (result.truckRoadPermitInfo.state == 1 || result.truckRoadPermitInfo.state == 2)) {
            roadPermitInfo.state = result.truckRoadPermitInfo.state;
            roadPermitInfo.frontImgUrl = result.truckRoadPermitInfo.frontImgUrl;
            roadPermitInfo.backImgUrl = result.truckRoadPermitInfo.backImgUrl;
        } else {
            roadPermitInfo.state = 0;
        }
    }

    /**
     * Null type or code is treated as an empty string, so setSelection below gets a valid length
     * even when no code is set.
     */
    private void refreshTruckCodeView() {
        String truckCodeType = StringUtils.nullToEmpty(truckInfo.truckCodeType);
        String truckCode = StringUtils.nullToEmpty(truckInfo.truckCode);
        // StringUtils.isBlue decides the colour; any type it rejects, including an empty one,
        // counts as yellow, and a blue plate hides the whole road-permit section.
        if (StringUtils.isBlue(truckCodeType)) {
            plateColor = PlateColor.BLUE;
            layoutRoadPermit.setVisibility(View.GONE);
        } else {
            plateColor = PlateColor.YELLOW;
            layoutRoadPermit.setVisibility(View.VISIBLE);
        }
        tvTruckCodeType.setText(plateColor.value());
        tvTruckCode.setText(truckCode);
        // Setting the edit text also fires the text-change subscription from loadData, which
        // writes the same code back into truckInfo and refreshes the apply button.
        etTruckCode.setText(truckCode);
        etTruckCode.setSelection(truckCode.length());
    }

    /**
     * Shows the license status label for states 1 and 4, with anything else labelled unverified,
     * loads the stored license images only for those two states, and then, if the road-permit
     * section is visible, does the same for the permit with states 1 and 2.
     */
    private void refreshLicenseState() {
        //行驶证状态
        switch (truckInfo.state) {
            case 1:
                tvDrivingLicenseState.setText(R.string.truck_verified);
                tvDrivingLicenseState.setTextColor(ColorUtils
                        .getColor(this.getResources(), R.color.mid_black));
                break;
            case 4:
                tvDrivingLicenseState.setText(R.string.truck_verifying);
                tvDrivingLicenseState.setTextColor(ColorUtils
                        .getColor(this.getResources(), R.color.colorPrimary));
                break;
            default: //其他状态默认都设置为 未验证
                tvDrivingLicenseState.setText(R.string.truck_un_verified);
                tvDrivingLicenseState.setTextColor(ColorUtils
                        .getColor(this.getResources(), R.color.color_grey4));
        }
        // Images are loaded only for locked states; in state 0 the slots keep what they show, such
        // as the default image or a fresh upload.
        if (truckInfo.state == 1 || truckInfo.state == 4) {
            mLayoutDrivingLicenseFont.loadImage(truckInfo.frontImgUrl, 5);
            mLayoutDrivingLicenseBack.loadImage(truckInfo.backImgUrl, 5);
            mLayoutDrivingLicenseFont.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
            mLayoutDrivingLicenseBack.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
            // Without a stored third page the whole second row is hidden, so a locked truck shows
            // no empty slot for it.
            if (StringUtils.isEmpty(truckInfo.imgUrl3)) {
                mLayoutDrivingLicenseSecondOut.setVisibility(View.GONE);
            } else {
                mLayoutDrivingLicenseSecondOut.setVisibility(View.VISIBLE);
                mLayoutDrivingLicenseThird.loadImage(truckInfo.imgUrl3, 5);
                mLayoutDrivingLicenseThird.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
            }
        }
        // Depends on refreshTruckCodeView having run first, since that sets this section's
        // visibility from the plate colour.
        if (layoutRoadPermit.getVisibility() == View.VISIBLE) {
            //道路允许证状态
            switch (roadPermitInfo.state) {
                case 1:
                    mLayoutImgRoadPermit.loadImage(roadPermitInfo.frontImgUrl, 5);
                    mLayoutImgRoadPermit.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    // A permit stored without a back page hides the back slot with INVISIBLE,
                    // which keeps its space so the front slot does not move.
                    if (StringUtils.isEmpty(roadPermitInfo.backImgUrl)) {
                        mLayoutImgRoadPermitBack.setVisibility(View.INVISIBLE);
                    } else {
                        mLayoutImgRoadPermitBack.setVisibility(View.VISIBLE);
                        mLayoutImgRoadPermitBack.loadImage(roadPermitInfo.backImgUrl, 5);
                        mLayoutImgRoadPermitBack.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    }
                    tvRoadTransState.setText(R.string.truck_verifying);
                    tvRoadTransState.setTextColor(ColorUtils
                            .getColor(this.getResources(), R.color.colorPrimary));
                    break;
                case 2:
                    mLayoutImgRoadPermit.loadImage(roadPermitInfo.frontImgUrl, 5);
                    mLayoutImgRoadPermit.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    if (StringUtils.isEmpty(roadPermitInfo.backImgUrl)) {
                        mLayoutImgRoadPermitBack.setVisibility(View.INVISIBLE);
                    } else {
                        mLayoutImgRoadPermitBack.setVisibility(View.VISIBLE);
                        mLayoutImgRoadPermitBack.loadImage(roadPermitInfo.backImgUrl, 5);
                        mLayoutImgRoadPermitBack.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    }
                    tvRoadTransState.setText(R.string.truck_verified);
                    tvRoadTransState.setTextColor(ColorUtils
                            .getColor(this.getResources(), R.color.mid_black));
                    break;
                default:
                    tvRoadTransState.setText(R.string.truck_un_verified);
                    tvRoadTransState.setTextColor(ColorUtils.getColor(this.getResources(),
                            R.color.color_grey4));
            }
        }
    }

    /**
     * A non-empty truck id means an existing truck: the plate shows as read-only text, the type
     * arrow is removed, the type row is disabled and the "more" menu for deleting appears. Without
     * an id the edit field and type picker show and the menu is hidden.
     */
    private void refreshActionVisibility() {
        boolean isExist = !StringUtils.isEmpty(truckInfo.truckID);
        findViewById(R.id.layout_truck_code_edit).setVisibility(isExist ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.tv_truck_code).setVisibility(isExist ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.tv_truck_code_type_arrow).setVisibility(isExist ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_truck_code_type).setEnabled(!isExist);
        tvHeaderRightText.setVisibility(isExist ? View.VISIBLE : View.INVISIBLE);
    }

    //添加审核
    private void submitApply() {
        // The flags pick what the request carries. hasTruckInfo and hasRoadPermitInfo mean the
        // server already holds a locked license or permit; updateRoadPermit true keeps the permit
        // URLs out of the request, updateTruckInfo true keeps the license data out, and addTruck
        // leaves the truck id unset.
        boolean hasTruckInfo = truckInfo.state == 1 || truckInfo.state == 4;
        boolean hasRoadPermitInfo = roadPermitInfo.state == 1 || roadPermitInfo.state == 2;
        // Blue plate gives updateRoadPermit true, so license data and plate are sent with the id.
        // Yellow with a locked license and no locked permit gives updateTruckInfo true, so permit
        // URLs and plate are sent. Yellow with only a locked permit gives updateRoadPermit true.
        // Yellow with neither locked sends both sets, and addTruck is true when the id is empty.
        boolean updateRoadPermit = plateColor == PlateColor.BLUE
                || (plateColor == PlateColor.YELLOW && !hasTruckInfo && hasRoadPermitInfo);
        boolean updateTruckInfo = plateColor == PlateColor.YELLOW && hasTruckInfo && !hasRoadPermitInfo;
        boolean addTruck = !updateRoadPermit && !updateTruckInfo && StringUtils.isEmpty(truckInfo.truckID);
        AddTruckAndTruckRoadPermitRequest request = new AddTruckAndTruckRoadPermitRequest();
        // Every case except addTruck sends the current id, which may itself be empty.
        if (!addTruck) {
            request.setTruckID(truckInfo.truckID);
        }
        if (!updateRoadPermit) {
            request.setFrontImgUrl(roadPermitInfo.frontImgUrl);//正面
            request.setBackImgUrl(roadPermitInfo.backImgUrl);//反面
        }
        if (!updateTruckInfo) {
            request.setImgUrl(truckInfo.frontImgUrl);//行驶证正面
            request.setImgUrl2(truckInfo.backImgUrl);//行驶证反面
            request.setImgUrl3(truckInfo.imgUrl3);//行驶证第三页
            request.setMaxLoad(truckInfo.maxLoad);//最大载重
            request.setOwnerName(truckInfo.ownerName);//所有人名称
            request.setVehicleIDNumber(truckInfo.vehicleIDNumber);//车辆VIN
            request.setEngineNumber(truckInfo.engineNumber);//发动机型号
            request.setRegistrationDate(truckInfo.registrationDate);//注册日期
            request.setDocumentDate(truckInfo.documentDate);//发证日期
            request.setTotalWeight(truckInfo.totalWeight);//总质量
            request.setEquipmentWeight(truckInfo.equipmentWeight);//整车质量
            request.setTractionLoad(truckInfo.tractionLoad);//准牵引总质量
            request.setCarrigeType(truckInfo.carrigeType);//车辆类型
            request.setExternalSize(truckInfo.externalSize);//外廓尺寸
            request.setVehicleLicenseAddress(truckInfo.vehicleLicenseAddress);//住址
            request.setUseCharacter(truckInfo.useCharacter);//使用性质
            request.setModel(truckInfo.model);//品牌型号
            request.setSeal(truckInfo.seal);//公安交通管理局行驶证专用章
            request.setFileNo(truckInfo.fileNo);//档案编号
            request.setAllowNum(truckInfo.allowNum);//核定载人数
            request.setMarks(truckInfo.marks);//主副页强制检验记录
            request.setRecord(truckInfo.record);//副页记录
        }
        // Plate code and type are sent in every case.
        request.setTruckCode(truckInfo.truckCode);
        request.setTruckCodeType(truckInfo.truckCodeType);
        // The response is handled like a fetched detail, with the same fill-and-refresh order;
        // refreshActionVisibility is added because the result may now carry an id, and the car
        // list is told to reload through RxBus.
        apiService.addTruckWithPermit(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<PostDriverTruckDetailResult>() {
                    @Override
                    public void onSuccess(PostDriverTruckDetailResult result) {
                        if (result.error.ErrorCode == 0) {
                            fillTruckInfo(result);
                            refreshTruckCodeView();
                            refreshLicenseState();
                            refreshApplyButton();
                            refreshActionVisibility();
                            RxBus.getInstance().post("refreshCarList");
                        } else {
                            showToast(result.error.ErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        showToast(message);
                    }
                }, this, true, false, false));
    }

    /**
     * Decides visibility and enabled state of the apply button from plateColor, the locked states
     * and which images and code are present; the button is hidden when the needed records are
     * already locked.
     */
    private void refreshApplyButton() {
        boolean hasTruckInfo = truckInfo.state == 1 || truckInfo.state == 4;
        boolean hasRoadPermitInfo = roadPermitInfo.state == 1 || roadPermitInfo.state == 2;
        boolean applyState = false;
        boolean isShow = false;
        boolean hasDrivingInfo = !StringUtils.isEmpty(truckInfo.frontImgUrl)
                && !StringUtils.isEmpty(truckInfo.backImgUrl);
        boolean hasFront = !StringUtils.isEmpty(roadPermitInfo.frontImgUrl);
        boolean hasTruckCode = !StringUtils.isEmpty(truckInfo.truckCode);
        // Yellow: license and permit both locked hides the button; license locked only needs a
        // permit front image and a plate code; permit locked only needs license front and back
        // images; neither locked needs license front and back, a permit front and a code. For
        // example a yellow truck with both license URLs but no permit front shows the button
        // disabled.
        if (plateColor == PlateColor.YELLOW) {
            if (hasTruckInfo) {
                if (hasRoadPermitInfo) {
                    applyState = false;
                    isShow = false;
                } else {
                    applyState = hasFront && hasTruckCode;
                    isShow = true;
                }
            } else {
                if (hasRoadPermitInfo) {
                    applyState = hasDrivingInfo;
                    isShow = true;
                } else {
                    applyState = hasDrivingInfo && hasFront && hasTruckCode;
                    isShow = true;
                }
            }
        } else if (plateColor == PlateColor.BLUE) {
            if (hasTruckInfo) {
                applyState = false;
                isShow = false;
            } else {
                applyState = hasDrivingInfo && hasTruckCode;
                isShow = true;
            }
        }
        mBtnApply.setEnabled(applyState);
        mBtnApply.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Built on first use by showDeleteConfirm and reused afterwards; onDestroy passes it to
     * dismissShowing.
     */
    private CommonDialog deleteDialog;

    // ask for confirmation before deleting the truck
    private void showDeleteConfirm() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog.Builder(this)
                    .setTitle(R.string.del_confirm_car)
                    .setPositiveButton(getString(R.string.ok), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int i, DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            deleteTruck();
                        }
                    })
                    .build();
        }
        deleteDialog.show();
    }

    // delete truck
    private void deleteTruck() {
        DeleteTruckInfoRequest request = new DeleteTruckInfoRequest();
        // The whole truckInfo model is sent with the request, not only its id.
        request.truckInfo = truckInfo;
        apiService.deleteTruck(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            Toast.makeText(TruckDetailActivity.this, R.string.bank_delete_success, Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the caller the truck was deleted; finish only
                            // schedules the close, so the RxBus post after it still runs.
                            setResult(RESULT_OK);
                            finish();
                            RxBus.getInstance().post("refreshCarList");
                        } else {
                            Toast.makeText(TruckDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        Toast.makeText(TruckDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    // open image preview
    private void openImagePreview(String url) {
        // The preview screen takes a list of URLs and a start position; a one-item list at
        // position 0 shows just this image.
        ArrayList<String> list = new ArrayList<String>();
        list.add(url);
        Intent intent = new Intent(TruckDetailActivity.this, ReceiptImageViewActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("urls", list);
        startActivity(intent);
    }

    /**
     * 接收摄像头返回的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns without touching the models.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:// front
                recognizeFrontBackLicense(FileUtils
                        .getDrivingFrontFile(QiyunApplication.getInstance()).getAbsolutePath(), "FRONT");
                break;
            case 101:// back
                recognizeFrontBackLicense(FileUtils
                        .getDrivingBackFile(QiyunApplication.getInstance()).getAbsolutePath(), "BACK");
                break;
            case 102:// road permit
                // Road-permit pages are uploaded as captured, with no OCR; when
                // ImageUtil.getFileSize reports more than 10 * 1024 for the file, a size warning
                // is shown and the upload is skipped.
                boolean isRoadPermitSizeOk = ImageUtil.getFileSize(FileUtils.getRoadPermitFrontFile(this)) > 10 * 1024;
                if (isRoadPermitSizeOk) {
                    showToast(getText(R.string.waring_image_size));
                    return;
                }
                // The name is used only to request the signature; which local file is sent is
                // chosen by the request code inside uploadLicenseImage.
                uploadLicenseImage("roadtrans.jpg", 102);
                break;
            case 103:// truck code photo
                recognizeTruckCodeFromPhoto();
                break;
            case 104:// driving third
                // License pages go through OCR first; the upload starts only from the OCR success
                // callback, so an OCR failure leaves the slot unchanged.
                recognizeThirdPageLicense(FileUtils
                        .getDrivingThirdFile(QiyunApplication.getInstance()).getAbsolutePath());
                break;
            case 105:// road permit back
                boolean size2Ok = ImageUtil.getFileSize(FileUtils.getRoadPermitBackFile(this)) > 10 * 1024;
                if (size2Ok) {
                    showToast(getText(R.string.waring_image_size));
                    return;
                }
                uploadLicenseImage("roadtransback.jpg", 105);
                break;
        }
    }

    // OCR文字识别
    private void recognizeFrontBackLicense(final String filePath, final String cardSide) {
        // Same size rule as the road-permit path: above 10 * 1024 as reported by
        // ImageUtil.getFileSize, a warning is shown and nothing is sent. If the file cannot be
        // decoded, the method returns with no message.
        boolean isSize1Ok = ImageUtil.getFileSize(filePath) > 10 * 1024;
        if (isSize1Ok) {
            showToast(getText(R.string.waring_image_size));
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) return;
        // The OCR request carries the whole image as Base64 together with the side, FRONT or BACK.
        String strBmp64 = FileUtils.bitmapToBase64(bitmap);
        TencentVehicleLicenseRequestModel tencentRequest = new TencentVehicleLicenseRequestModel();
        tencentRequest.Type = 1;
        tencentRequest.ImageBase64 = strBmp64;
        tencentRequest.CardSide = cardSide;
        // Picked before the callback: any side other than "FRONT" uses the back-page error text.
        final int textErrorId = "FRONT".equals(cardSide) ? R.string.tencent_ocr_driving_license_front_error
                : R.string.tencent_ocr_driving_license_back_error;
        apiService.recognizeVehicleLicense(tencentRequest)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<TencentVehicleLicenseResultModel>() {
            @Override
            public void onSuccess(TencentVehicleLicenseResultModel model) {
                // Fields are copied only when the response and the matching side's info are
                // present; either way the callback goes on to the upload below.
                switch (cardSide) {
                    case "FRONT":
                        if (model.getResponse() != null && model.getResponse().getFrontInfo() != null){
                            TencentVehicleLicenseResultModel.ResponseBean.FrontInfoBean frontInfo = model.getResponse().getFrontInfo();
                            truckInfo.carrigeType = frontInfo.getVehicleType();
                            truckInfo.engineNumber = frontInfo.getEngineNo();
                            truckInfo.registrationDate = frontInfo.getRegisterDate();
                            truckInfo.vehicleIDNumber = frontInfo.getVin();
                            truckInfo.ownerName = frontInfo.getOwner();
                            truckInfo.documentDate = frontInfo.getIssueDate();
                            truckInfo.vehicleLicenseAddress = frontInfo.getAddress();
                            truckInfo.useCharacter = frontInfo.getUseCharacter();
                            truckInfo.model = frontInfo.getModel();
                            truckInfo.seal = frontInfo.getSeal();
                        }
                        break;
                    case "BACK":
                        if (model.getResponse() != null && model.getResponse().getBackInfo() != null){
                            TencentVehicleLicenseResultModel.BackInfoBean backInfo = model.getResponse().getBackInfo();
                            // Units are stripped from the recognized values: a total mass of
                            // "4500kg" is stored as "4500", the external size loses its "mm", and
                            // the seat count drops its "人" suffix.
                            truckInfo.totalWeight = backInfo.getTotalMass().replace("kg", "");
                            truckInfo.equipmentWeight = backInfo.getCurbWeight().replace("kg", "");
                            truckInfo.tractionLoad = backInfo.getTotalQuasiMass();
                            truckInfo.externalSize = backInfo.getExternalSize().replace("mm", "");
                            truckInfo.maxLoad = backInfo.getLoadQuality();
                            truckInfo.fileNo = backInfo.getFileNo();
                            truckInfo.allowNum = backInfo.getAllowNum().replace("人", "");
                            truckInfo.marks = backInfo.getMarks();
                            // The back-page text is kept on its own so that record can be rebuilt
                            // as back text followed by third-page text, whichever of the two pages
                            // is recognized last.
                            truckInfo.localBackRecord = backInfo.getRecord();
                            truckInfo.record = truckInfo.localBackRecord + truckInfo.localThirdrecord;
                        }
                        break;
                }
                    // trigger upload license image
                if (cardSide.equals("FRONT")) {
                    uploadLicenseImage("drivingback.jpg", 100);
                } else if (cardSide.equals("BACK")) {
                    uploadLicenseImage("drivingback.jpg", 101);
                }
            }

                    @Override
                    public void onFailure(int status, String message) {
                        showToastResId(textErrorId);
                    }
                }, this, false));
    }

    // OCR文字识别 第三页
    private void recognizeThirdPageLicense(String filePath) {
        // Mirrors the size and decode checks of recognizeFrontBackLicense.
        boolean isSize1Ok = ImageUtil.getFileSize(filePath) > 10 * 1024;
        if (isSize1Ok) {
            showToast(getText(R.string.waring_image_size));
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) return;
        String strBmp64 = FileUtils.bitmapToBase64(bitmap);
        TencentVehicleLicenseRequestModel tencentRequest = new TencentVehicleLicenseRequestModel();
        tencentRequest.Type = 3;
        tencentRequest.ImageBase64 = strBmp64;
        // The third page goes to general text recognition; its result is only joined into the
        // record, with no structured fields read.
        apiService.recognizeGeneralText(tencentRequest)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<TencentGeneralResultModel>() {
                    @Override
                    public void onSuccess(TencentGeneralResultModel result) {
                        String strRecord = "";
                        // All detected lines are joined in order with no separator, e.g. lines
                        // "A1" and "B2" give "A1B2"; a null list leaves an empty record.
                        List<TencentGeneralResultModel.ResponseBean.TextDetectionBean> textDetections = result.getResponse().getTextDetections();
                        if (textDetections != null) {
                            for (int i = 0; i < textDetections.size(); i++) {
                                strRecord += textDetections.get(i).getDetectedText();
                            }
                        }
                        truckInfo.localThirdrecord = strRecord;
                        // Rebuilt from both parts, so the back-page text stays ahead of the
                        // third-page text whichever page finished last.
                        truckInfo.record = truckInfo.localBackRecord + truckInfo.localThirdrecord;
                        // trigger upload license image
                        uploadLicenseImage("drivingback.jpg", 104);
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        showToastResId(R.string.tencent_ocr_driving_license_third_error);
                    }
                }, this, false));
    }

    //driving license or road permit image upload
    private void uploadLicenseImage(String imageName, final int index) {
        // Two steps chained with flatMap: the server first signs a PUT for the image name in the
        // material folder, then the local file is uploaded with that signature. index is one of
        // the request codes 100, 101, 102, 104 or 105 and selects both the local file here and the
        // model field and slot in onSuccess.
        apiService.getSignedCosUrl("put", "/" + imageName, "materialapp" + "/")
                .flatMap(new Function<PostSignCosResult, Observable<Response<NoBodyEntity>>>() {
                    @Override
                    public Observable<Response<NoBodyEntity>> apply(final PostSignCosResult result) {
                        // A signing error does not break the chain: a successful Response wrapping
                        // a body with errorCode 1 is emitted instead, which the success callback
                        // turns into the upload-error toast.
                        if (result.error.ErrorCode == 0) {
                            File file = null;
                            switch (index) {
                                case 100:// driving front
                                    file = FileUtils
                                            .getDrivingFrontFile(TruckDetailActivity.this);
                                    break;
                                case 101:// driving back
                                    file = FileUtils
                                            .getDrivingBackFile(TruckDetailActivity.this);
                                    break;
                                case 102:// road permit front
                                    file = FileUtils
                                            .getRoadPermitFrontFile(TruckDetailActivity.this);
                                    break;
                                case 104:// driving third
                                    file = FileUtils
                                            .getDrivingThirdFile(TruckDetailActivity.this);
                                    break;
                                case 105:// road permit back
                                    file = FileUtils
                                            .getRoadPermitBackFile(TruckDetailActivity.this);
                                    break;
                            }
                            RequestBody imgBody = RequestBody.create(MediaType
                                    .parse("image/jpg"), file);
                            // The target URL is the base from the qiyun.cos system property, or
                            // its built-in default, plus "materialapp/", the GUID returned by
                            // signing and ".jpg"; it goes into the field so onSuccess can record
                            // it.
                            uploadedImageUrl = System.getProperty("qiyun.cos", "https://cos-bucket.example/") +
                                    "materialapp/" + result.GUID + ".jpg";
                            // The signature from the first step goes with the upload to that URL.
                            return apiService.uploadFile(uploadedImageUrl, result.Sign, imgBody);
                        } else {
                            NoBodyEntity body = new NoBodyEntity();
                            body.errorCode = 1;
                            return Observable.just(Response.success(body));
                        }
                    }
                })
                .subscribe(new ProgressSubscriber(new ProgressSubscriber
                        .ProgressResultListener<Response<NoBodyEntity>>() {
                    @Override
                    public void onSuccess(Response<NoBodyEntity> result) {
                        // A missing body of a successful response counts as success, as does
                        // errorCode 0. An HTTP error status, or the response built after a failed
                        // signing step (errorCode 1), lands in the else branch with the same toast
                        // as a network failure.
                        if ((result != null && result.isSuccessful() && result.body() == null)
                                || (result != null && result.isSuccessful() && result.body().errorCode == 0)) {
                            // The uploaded URL becomes the slot's stored URL and the slot is
                            // redrawn with the change status; the apply button is then
                            // re-evaluated because its rules depend on these URLs.
                            switch (index) {
                                case 100:// driving front
                                    truckInfo.frontImgUrl = uploadedImageUrl;
                                    mLayoutDrivingLicenseFont
                                            .loadImage(uploadedImageUrl, 5);
                                    mLayoutDrivingLicenseFont.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                                case 101:// driving back
                                    truckInfo.backImgUrl = uploadedImageUrl;
                                    mLayoutDrivingLicenseBack
                                            .loadImage(uploadedImageUrl, 5);
                                    mLayoutDrivingLicenseBack.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                                case 102:// road permit front
                                    roadPermitInfo.frontImgUrl = uploadedImageUrl;
                                    mLayoutImgRoadPermit.loadImage(uploadedImageUrl, 5);
                                    mLayoutImgRoadPermit.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                                case 104:// driving third
                                    truckInfo.imgUrl3 = uploadedImageUrl;
                                    mLayoutDrivingLicenseThird
                                            .loadImage(uploadedImageUrl, 5);
                                    mLayoutDrivingLicenseThird.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                                case 105:// road permit back
                                    roadPermitInfo.backImgUrl = uploadedImageUrl;
                                    mLayoutImgRoadPermitBack
                                            .loadImage(uploadedImageUrl, 5);
                                    mLayoutImgRoadPermitBack.setStatus(LicenceLayout.LicenceStatus.change);
                                    break;
                            }
                            refreshApplyButton();
                        } else {
                            // On failure the shared URL is cleared, the model keeps its previous
                            // URL and the apply button is not re-evaluated.
                            uploadedImageUrl = "";
                            showToastResId(R.string.driving_license_upload_error);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        uploadedImageUrl = "";
                        showToastResId(R.string.driving_license_upload_error);
                    }
                }, this, true, false));

    }

    //OCR车牌识别
    private void recognizeTruckCodeFromPhoto() {
        // Plate recognition runs through OcrRecognizer on the saved plate photo and hands back a
        // JSON string.
        OcrRecognizer.recognizeLicensePlate2(FileUtils
                .getTruckCodePhotoFile(QiyunApplication.getInstance()).getAbsolutePath(), new OcrRecognizer.RecognitionCallback() {
            @Override
            public void onRecognized(String sample) {

                try {
                    JSONObject obj = new JSONObject(sample);
                    // A missing words_result object means nothing was recognized; getString throws
                    // when number or color is absent, and the catch below turns that into the same
                    // error toast.
                    JSONObject result = obj.optJSONObject("words_result");
                    if (result == null) {
                        showToastResId(R.string.truck_code_error);
                    } else {
                        String number = result.getString("number");
                        String color = result.getString("color");
                        if (StringUtils.isEmpty(number) || StringUtils.isEmpty(color)) {
                            showToastResId(R.string.truck_code_error);
                        } else {
                            // Only "yellow" and "blue" change the plate type, using the short
                            // label strings; any other colour keeps the current type.
                            if ("yellow".equals(color)) {
                                truckInfo.truckCodeType =
                                        TruckDetailActivity.this.getString(R.string.car_yellow_licence_short);
                            } else if ("blue".equals(color)) {
                                truckInfo.truckCodeType =
                                        TruckDetailActivity.this.getString(R.string.car_blue_licence_short);
                            }
                            // The number is upper-cased before storing; refreshTruckCodeView then
                            // updates plateColor and the field, and the field's text-change
                            // subscription refreshes the apply button.
                            number = number.toUpperCase();
                            truckInfo.truckCode = number;
                            refreshTruckCodeView();
                        }
                    }
                } catch (Exception e) {
                    showToastResId(R.string.truck_code_error);
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        // The delete dialog is dismissed before the activity is torn down, and the views are
        // unbound after super.onDestroy; unbinder is null only if onCreate never reached the bind.
        dismissShowing(deleteDialog);
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
