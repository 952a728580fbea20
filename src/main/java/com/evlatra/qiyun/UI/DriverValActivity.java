/*
 * Runs a screen where a driver adds an avatar, both sides of an identity card and a driving
 * licence, then submits them for verification. On start it fetches the ID-card and licence states
 * and folds them into the single code licenseState. It then loads the profile to fill images, text
 * fields and request objects. Captured photos are recognized, uploaded through a signed URL, and
 * the URL is kept in idCardRequest or licenseInfo. The submit button dispatches on licenseState,
 * and several paths refresh state so that showUserInfo, using lastLicenseState, chains a licence
 * submit or update.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.license.CameraLicenseActivity;
import com.baidu.ocr.ui.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.yalantis.ucrop.UCrop;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.glide.CircleCropTransform;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.Model.PostUserDriverLicenseCardInfoRequest;
import com.evlatra.qiyun.httpservice.Model.PostUserIDCardInfoRequest;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseRequestModel;
import com.evlatra.qiyun.httpservice.Model.TencentVehicleLicenseResultModel;
import com.evlatra.qiyun.httpservice.Model.UploadAvatarRequest;
import com.evlatra.qiyun.httpservice.Model.UserIDCardAndLicenseStateResult;
import com.evlatra.qiyun.httpservice.Model.UserInfoModel;
import com.evlatra.qiyun.httpservice.Model.UserInfoResult;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.LicenceLayout;
import com.evlatra.qiyun.widget.LoadingOverlay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Response;

/**
 * Calls such as showToast, showToastResId, showProgress, hideProgress, dismissShowing and the
 * iconTypeface field are not declared here, so they come from RxBaseActivity.
 */
public class DriverValActivity extends RxBaseActivity {

    @BindView(R.id.layout_avatar)
    RelativeLayout mLayoutAvatar;

    @BindView(R.id.layout_license)
    LicenceLayout mLayoutDriverLicense;
    @BindView(R.id.layout_icid_portrait)
    LicenceLayout mLayoutIcidPortrait;
    @BindView(R.id.layout_icid_emblem)
    LicenceLayout mLayoutIcidEmblem;
    @BindView(R.id.tv_img_avatar)
    TextView mTvImgAvatar;
    @BindView(R.id.tv_avatar)
    TextView mTvAvatar;
    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.et_name_edit)
    EditText mEtNameEdit;
    @BindView(R.id.layout_ICID)
    RelativeLayout mLayoutICID;
    @BindView(R.id.et_ICID_edit)
    EditText mEtICIDEdit;
    @BindView(R.id.layout_name)
    RelativeLayout mLayoutName;
    @BindView(R.id.tv_ic_title)
    TextView mTvIcTitle;
    @BindView(R.id.tv_license_title)
    TextView mTvLicenseTitle;
    @BindView(R.id.btn_driver_val)
    CustomTextView mBtnDriverVerify;
    /**
     * Overlay placed over the scroll content. loadUserState shows it as loading, then hides it on
     * a good profile or masks the content on any error.
     */
    private LoadingOverlay stateLayout;
    private ActionSheetDialog avatarDialog;
    private Unbinder unbinder;
    private QiyunHttpApi api;

    /**
     * URL of the most recently signed upload. uploadImage writes it in its signing step and reads
     * it back in its success callback to store it for the matching request code.
     */
    private String uploadedUrl = "";
    /**
     * Bitmap decoded from the crop result and sent by uploadAvatar. onDestroy recycles it.
     */
    private Bitmap avatarBitmap;
    /**
     * Combined code 0–8 set by resolveState from the ID and licence states. It picks the submit
     * path in finishDriverVerify, which images showUserInfo loads and which URLs it seeds, and
     * which checks updateDriver_license runs. Example: idState 5 with driverLicenseState 2 gives
     * 4, so the button calls submitFrontCardOnly.
     */
    public int licenseState = 0;
    /**
     * The licenseState seen by the previous showUserInfo call. After a submit-and-refresh chain,
     * showUserInfo reads it to decide whether the licence is then submitted or updated.
     */
    public int lastLicenseState = 0;

    @BindView(R.id.tv_ICID)
    TextView mTvICID;
    @BindView(R.id.name_tv)
    TextView mTvName;
    /**
     * Set from the last successful front-side recognition and copied into the edits. No other code
     * here reads these two fields.
     */
    private String idNumber;
    private String userName;
    /**
     * Stays true until the first successful showUserInfo. URLs are seeded from the profile only on
     * that call, and the follow-up licence submission runs only on later calls.
     */
    private Boolean firstLoad = true;

    /**
     * Licence data that is actually submitted. buildLicenseRequest takes URL, level, name, number
     * and expiry from here. onActivityResult replaces the whole object with the one returned by
     * the edit screen under request code 1005.
     */
    private PostUserDriverLicenseCardInfoRequest driverLicenseRequest;
    /**
     * ID-card data gathered from the profile, from recognition (birth date, gender, nationality,
     * expiry) and from uploads (both URLs). The submit methods copy it into fresh request objects.
     */
    private PostUserIDCardInfoRequest idCardRequest;
    /**
     * Licence data filled by recognizing the licence photo, plus the uploaded licence URL. It is
     * handed to the edit screen, and buildLicenseRequest takes gender, nationality, address,
     * birthday, start date and first-issue date from it.
     */
    private PostUserDriverLicenseCardInfoRequest licenseInfo;
    /**
     * IsArtificial value returned by the edit screen, 0 unless that screen sends another. When it
     * is 1, a successful licence submit or update shows the wait dialog instead of closing the
     * screen.
     */
    private int isArtificial = 0;

    /**
     * Both dialogs are built lazily on first use, reused afterwards, and dismissed in onDestroy.
     */
    private CommonDialog licenseNotClearDialog;
    private CommonDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_val);
        // Binding must come before initViews, because every @BindView field it touches is null
        // until then.
        unbinder = ButterKnife.bind(this);
        // Pan mode moves the window so a focused edit stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        initData();
    }

    private void initViews() {
        stateLayout = new LoadingOverlay.LoadingOverlayBuilder(findViewById(R.id.sv_content)).build();
        initHeader();
        mTvImgAvatar.setTypeface(iconTypeface);
        mTvIcTitle.setText(HtmlUtils.fromHtml(getResources().getString(R.string.driver_val_ic_title)));
        mTvLicenseTitle.setText(HtmlUtils.fromHtml(getResources().getString(R.string.driver_val_license_title)));
        mLayoutDriverLicense.setImageRes(R.mipmap.img_license_default)
                .setErrorRes(R.mipmap.img_loading_error)
                .setPlaceholder(R.mipmap.img_loading_placeholder);
        mLayoutIcidPortrait.setImageRes(R.mipmap.img_icid_font_default)
                .setErrorRes(R.mipmap.img_loading_error)
                .setPlaceholder(R.mipmap.img_loading_placeholder);
        mLayoutIcidEmblem.setImageRes(R.mipmap.img_icid_back_default)
                .setErrorRes(R.mipmap.img_loading_error)
                .setPlaceholder(R.mipmap.img_loading_placeholder);
        // Both edits keep only input accepted by the shared InputFilterUtils pattern, with at most
        // 200 characters.
        mEtICIDEdit.setFilters(new InputFilter[]{InputFilterUtils.createInputFilter(InputFilterUtils.filterPattern), new InputFilter.LengthFilter(200)});
        mEtNameEdit.setFilters(new InputFilter[]{InputFilterUtils.createInputFilter(InputFilterUtils.filterPattern), new InputFilter.LengthFilter(200)});
    }

    private void initHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        TextView leftTextView = (TextView) findViewById(R.id.tv_header_left);
        TextView centerTextView = (TextView) findViewById(R.id.tv_header_center);
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layout_header);

        leftTextView.setTypeface(iconTypeface);
        leftTextView.setText(R.string.header_icon_back);
        centerTextView.setText(R.string.driver_edit_title);
        leftTextView.setTextColor(ColorUtils.getColorRes(getResources(), R.color.black));
        centerTextView.setTextColor(ColorUtils.getColorRes(getResources(), R.color.black));
        headerLayout.setBackgroundColor(ColorUtils.getColorRes(getResources(), R.color.white));
    }

    private void initData() {
        // The client must exist before loadUserState, which issues its first request through it.
        api = new QiyunHttpApi();

        // 检查用户资料是否完善
        loadUserState();
        // showUserInfo and the capture callbacks write into these three objects, so they must
        // exist by the time the state response is handled.
        idCardRequest = new PostUserIDCardInfoRequest();
        driverLicenseRequest = new PostUserDriverLicenseCardInfoRequest();
        licenseInfo = new PostUserDriverLicenseCardInfoRequest();
    }

    private void loadUserState() {
        stateLayout.showLoading();
        // State request, then resolveState, which sets up the layouts and returns either the
        // profile request or a wrapped error, then the listener. The raw Function casts each
        // emitted value to the expected type.
        api.getIdAndLicenseState().flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return resolveState((UserIDCardAndLicenseStateResult) o);
            }

            public Observable<UserInfoResult> resolveState(UserIDCardAndLicenseStateResult data) {
                return DriverValActivity.this.resolveState(data);
            }
        }).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                // Error codes from either step land here, because resolveState turns a state
                // failure into a UserInfoResult that carries the error.
                if (data.error.ErrorCode == 0) {
                    stateLayout.hide();
                    showUserInfo(data);
                } else {
                    stateLayout.showMask();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                stateLayout.showMask();
                showToast(errorMsg);
            }
        }, this, false));
    }

    /**
     * 根据证件状态配置界面显示
     */
    private Observable<UserInfoResult> resolveState(UserIDCardAndLicenseStateResult data) {
        if (data.error.ErrorCode == 0) {
            // Mapping of (idState, driverLicenseState) to this.licenseState: id 0 with licence 1
            // gives 0; id 2 gives 7 for 1 and 8 for 3; id 4 gives 2, 1, 3 for 1, 2, 3; id 5 gives
            // 5, 4, 6 for 1, 2, 3. Any other pair, or an id state outside 0, 2, 4 and 5, leaves
            // the field at its previous value.
            int idCardState = data.idState;
            // This local shadows the field, so assignments below must go through
            // this.licenseState.
            int licenseState = data.driverLicenseState;
            // 根据证件信息状态决定状态页面展示的图片和边框颜色
            switch (idCardState) {
                case 0:
                    if (licenseState == 1) {
                        this.licenseState = 0;
                    }
                    // ID state 0 leaves both sides open for capture in the default look.
                    mLayoutIcidPortrait.setEnabled(true);
                    mLayoutIcidEmblem.setEnabled(true);
                    mLayoutIcidPortrait.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    mLayoutIcidEmblem.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    break;
                case 2:
                    if (licenseState == 1) {
                        this.licenseState = 7;
                    } else if (licenseState == 3) {
                        this.licenseState = 8;
                    }
                    // ID state 2 locks both sides, so only licence work remains (codes 7 and 8).
                    mLayoutIcidPortrait.setEnabled(false);
                    mLayoutIcidEmblem.setEnabled(false);
                    mLayoutIcidPortrait.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    mLayoutIcidEmblem.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    break;
                case 4:
                    if (licenseState == 1) {
                        this.licenseState = 2;
                    } else if (licenseState == 2) {
                        this.licenseState = 1;
                    } else if (licenseState == 3) {
                        this.licenseState = 3;
                    }
                    // ID state 4 opens both sides and marks them overDuo for recapture.
                    mLayoutIcidPortrait.setEnabled(true);
                    mLayoutIcidEmblem.setEnabled(true);
                    mLayoutIcidPortrait.setStatus(LicenceLayout.LicenceStatus.overDuo);
                    mLayoutIcidEmblem.setStatus(LicenceLayout.LicenceStatus.overDuo);
                    break;
                case 5:
                    if (licenseState == 1) {
                        this.licenseState = 5;
                    } else if (licenseState == 2) {
                        this.licenseState = 4;
                    } else if (licenseState == 3) {
                        this.licenseState = 6;
                    }
                    // ID state 5 locks the portrait side and opens only the emblem side. The
                    // emblem capture fills idcardFrontUrl, the one URL that submitFrontCard and
                    // submitFrontCardOnly send.
                    mLayoutIcidPortrait.setEnabled(false);
                    mLayoutIcidEmblem.setEnabled(true);
                    mLayoutIcidPortrait.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    mLayoutIcidEmblem.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
                    break;
                default:
            }
            
            // Licence layout: state 1 is open and default, 2 is locked, 3 is open and marked
            // overDuo. Other values leave the layout unchanged.
            if (data.driverLicenseState == 1) {
                mLayoutDriverLicense.setEnabled(true);
                mLayoutDriverLicense.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
            } else if (data.driverLicenseState == 2) {
                mLayoutDriverLicense.setEnabled(false);
                mLayoutDriverLicense.setStatus(LicenceLayout.LicenceStatus.defaultStatus);
            } else if (data.driverLicenseState == 3) {
                mLayoutDriverLicense.setEnabled(true);
                mLayoutDriverLicense.setStatus(LicenceLayout.LicenceStatus.overDuo);
            }

            // With a valid state the name and ID edits become read-only. They reopen only after a
            // successful front-side recognition or on the error branch below.
            setInputsEnabled(false);
            return api.getUserInfo();
        } else {
            // Wrapping the error keeps the stream going, so subscribers get it in onSuccess and
            // showUserInfo toasts ErrorMsg instead of a stream failure.
            UserInfoResult result = new UserInfoResult();
            result.error = data.error;
            // 错误回调需要手动设置证件号可以输入
            setInputsEnabled(true);
            return Observable.just(result);
        }
    }

    /**
     * 显示获取的驾驶员数据
     */
    private void showUserInfo(UserInfoResult data) {
        // The response can arrive after the screen is closed, and Glide rejects loads for a
        // destroyed activity. isDestroyed exists only from API 17, so older devices skip this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        if (data.error.ErrorCode == 0) {
            UserInfoModel userInfo = data.userInfo;
            // The avatar is circle-cropped, with the default driver avatar as both placeholder and
            // error image.
            Glide.with(this)
                    .load(StringUtils.getImageUrl(userInfo.ImgUser))
                    .asBitmap()
                    .centerCrop()
                    .error(R.mipmap.avatar_default_driver_circle)
                    .placeholder(R.mipmap.avatar_default_driver_circle)
                    .transform(new BitmapTransformation[]{new CircleCropTransform(this)}).into(mImgAvatar);
            // Pairing used throughout: the portrait layout shows IdCardBackUrl and the emblem
            // layout shows IdCardFrontUrl. Likewise, uploads with code 1001 write idcardBackUrl
            // and code 1002 writes idcardFrontUrl. At code 0 no card image is loaded.
            if (licenseState != 0) {
                mLayoutIcidPortrait.loadImage(StringUtils.getImageUrl(userInfo.IdCardBackUrl), 8);
            }
            // The emblem image is skipped for codes 0, 4, 5 and 6. The licence image below is
            // skipped for 0, 2, 5 and 7.
            if (licenseState != 0 && licenseState != 4 && licenseState != 6 && licenseState !=5) {
                mLayoutIcidEmblem.loadImage(StringUtils.getImageUrl(userInfo.IdCardFrontUrl), 8);
            }
            if (licenseState != 0 && licenseState != 7 && licenseState != 2 && licenseState != 5){
                mLayoutDriverLicense.loadImage(StringUtils.getImageUrl(userInfo.DriverLicenseUrl), 8);
            }

            // On the first load only, the back URL is cleared for codes 1, 2 and 3, which forces a
            // fresh portrait-side capture before submit. Other codes keep the server URL.
            if (userInfo.IdCardBackUrl != null && firstLoad) {
                if (licenseState == 1 || licenseState == 2 || licenseState ==3) {
                    idCardRequest.idcardBackUrl = "";
                } else {
                    idCardRequest.idcardBackUrl = userInfo.IdCardBackUrl;
                }
            }
            // The front URL is kept only for codes 7 and 8. Example: at code 5 it becomes "", so
            // updateDriver_license refuses to open the licence camera until the emblem side is
            // captured again.
            if (userInfo.IdCardFrontUrl != null && firstLoad) {
                if (licenseState == 7 || licenseState == 8) {
                    idCardRequest.idcardFrontUrl = userInfo.IdCardFrontUrl;
                } else {
                    idCardRequest.idcardFrontUrl = "";
                }
            }
            // The licence URL is cleared for codes 3, 6 and 8, which require a new licence
            // capture. Other codes keep the server URL.
            if (userInfo.DriverLicenseUrl != null && firstLoad) {
                if (licenseState == 8 || licenseState == 3 || licenseState == 6) {
                    driverLicenseRequest.driverLicenseUrl = "";
                } else {
                    driverLicenseRequest.driverLicenseUrl = userInfo.DriverLicenseUrl;
                }
            }
            // Every call overwrites name and ID number from the profile, replacing values that
            // recognition stored earlier.
            idCardRequest.name = userInfo.UserName;
            idCardRequest.idNo = userInfo.ICCode;
            
            // The name is shown only when the code is non-zero. The ID number is shown whenever
            // the profile has one.
            if (!StringUtils.isEmpty(idCardRequest.name) && licenseState !=0) {
                mEtNameEdit.setText(idCardRequest.name);
            }
            if (!StringUtils.isEmpty(idCardRequest.idNo)) {
                mEtICIDEdit.setText(idCardRequest.idNo);
            }

            // On refreshes after a submit, the follow-up depends on the code from before the
            // refresh. Example: at code 2 the button runs submitIdCardAndState, the refresh lands
            // here with lastLicenseState 2, and submitDriverLicense follows. Codes 0 and 5 also
            // submit, 3 and 6 update, and any other code adds nothing.
            if (!firstLoad) {
                switch (lastLicenseState) {
                    case 0:
                    case 2:
                    case 5:
                        submitDriverLicense();
                        break;
                    case 3:
                    case 6:
                        // 只是更新驾驶证
                        updateDriverLicense();
                        break;
                    default:
                }
            } else {
                firstLoad = false;
            }

            // Saved so the next refresh can compare against this code.
            lastLicenseState = licenseState;
        } else {
            showToast(data.error.ErrorMsg);
        }
    }

    @SuppressLint("CheckResult")
    private void uploadAvatar() {
        String avatarBase64 = FileUtils.toBase64(avatarBitmap);
        UploadAvatarRequest request = new UploadAvatarRequest();
        UploadAvatarRequest.UserInfoBean userInfoBean = new UploadAvatarRequest.UserInfoBean();
        UploadAvatarRequest.UserInfoBean.CImgUserBean cImgUserBean = new UploadAvatarRequest.UserInfoBean.CImgUserBean();
        // The name is a fourteen-digit local timestamp from year to second plus ".png".
        // SimpleDateFormat uses the default locale here.
        cImgUserBean.setImgFileName(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString() + ".png");
        cImgUserBean.setFileBase64(avatarBase64);
        userInfoBean.setSetType(1);
        userInfoBean.setCImgUser(cImgUserBean);
        request.setUserInfo(userInfoBean);
        // The Disposable is not kept, which is what the CheckResult suppression covers. A failure
        // is only logged, with no toast.
        api.uploadAvatar(request).subscribe(new Consumer<UserInfoResult>(){
            @Override
            public void accept(UserInfoResult result) {
                // On success the avatar is reloaded from the path the server returns in cImgUser,
                // not from the local bitmap.
                if (result.error.ErrorCode == 0) {
                    Glide.with(DriverValActivity.this)
                            .load(StringUtils.getImageUrl(result.userInfo.cImgUser))
                            .asBitmap()
                            .centerCrop()
                            .error(R.mipmap.avatar_default_driver_circle)
                            .placeholder(R.mipmap.avatar_default_driver_circle)
                            .transform(new BitmapTransformation[]{new CircleCropTransform(DriverValActivity.this)})
                            .into(mImgAvatar);
                    showToastResId(R.string.user_info_upload_avatar_success);
                } else {
                    showToast(result.error.ErrorMsg);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.logError("DriverVal", String.valueOf(throwable));
            }
        });
    }

    @OnClick(R.id.layout_back)
    void finishActivity() {
        finish();
    }

    @OnClick(R.id.btn_driver_val)
    void finishDriverVerify() {
        // 根据证件上传情况来判断提交类型
        switch (licenseState) {
            case 0:
                submitIdCard();
                break;
            case 1:
                updateIdCardInfo();
                break;
            case 2:
            case 3:
                submitIdCardAndState();
                break;
            case 4:
                submitFrontCardOnly();
                break;
            case 5:
            case 6:
                submitFrontCard();
                break;
            case 7:
                submitDriverLicense();
                break;
            case 8:
                updateDriverLicense();
                break;
            default:
                break;
        }
    }

    /**
     * 提交身份证信息
     * licenseState == 0
     */
    private void submitIdCard() {
        // Name and ID number come from the edits, so user corrections after recognition are sent.
        // Everything else comes from idCardRequest.
        final PostUserIDCardInfoRequest request = new PostUserIDCardInfoRequest();
        request.name = mEtNameEdit.getText().toString();
        request.idNo = mEtICIDEdit.getText().toString();
        request.idcardFrontUrl = idCardRequest.idcardFrontUrl;
        request.idcardBackUrl = idCardRequest.idcardBackUrl;
        request.expiredDate = idCardRequest.expiredDate;
        request.birthDate = idCardRequest.birthDate;
        request.gender = idCardRequest.gender;
        request.nationality = idCardRequest.nationality;
        // After a successful submit the state and profile are fetched again. With firstLoad
        // already false and lastLicenseState 0, showUserInfo then calls submitDriverLicense.
        api.submitIdCardInfo(request)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return checkResult((CommonResult) o);
                    }

                    public Observable<UserIDCardAndLicenseStateResult> checkResult(CommonResult result) {
                        // A submit error is wrapped as a state result. resolveState then takes its
                        // error branch, which reopens the inputs, and passes the error on for
                        // showUserInfo to toast.
                        if (result.error.ErrorCode == 0) {
                            return api.getIdAndLicenseState();
                        } else {
                            UserIDCardAndLicenseStateResult resultData = new UserIDCardAndLicenseStateResult();
                            resultData.error = result.error;
                            return Observable.just(resultData);
                        }
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return resolveState((UserIDCardAndLicenseStateResult) o);
                    }

                    public Observable<UserInfoResult> resolveState(UserIDCardAndLicenseStateResult data) {
                        return DriverValActivity.this.resolveState(data);
                    }
                })
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult data) {
                        showUserInfo(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     *  提交驾驶证
     */
    private void submitDriverLicense() {
        // final so the callback can read IsArtificial from the exact request that was sent.
        final PostUserDriverLicenseCardInfoRequest request = buildLicenseRequest();
        api.submitDriverLicenseInfo(request)
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>(){
                    @Override
                    public void onSuccess(CommonResult data) {
                        if (data.error.ErrorCode == 0) {
                            // A manual flag of 1 keeps the screen open behind the wait dialog.
                            // Otherwise success closes it.
                            if (request.IsArtificial == 1) {
                                showWaitDialog();
                            } else {
                                finish();
                            }
                        } else {
                            showToast(data.error.ErrorMsg);
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     *  提交身份证正、反面信息，对应licenseState: 1
     */
    private void updateIdCardInfo() {
        // Code 1 needs only this single update, and success closes the screen.
        api.updateIdCardInfo(buildIdCardRequest())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult data) {
                        if (data.error.ErrorCode == 0) {
                            finish();
                        } else {
                            showToast(data.error.ErrorMsg);
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     *  提交身份证信息后刷新证件状态
     *  licenseState: 2, 3
     */
    private void submitIdCardAndState() {
        // Same chain as submitIdCard but through the update endpoint with buildIdCardRequest. The
        // refreshed showUserInfo then submits the licence for code 2 or updates it for code 3.
        api.updateIdCardInfo(buildIdCardRequest())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return checkResult((CommonResult) o);
                    }

                    public Observable<UserIDCardAndLicenseStateResult> checkResult(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            return api.getIdAndLicenseState();
                        } else {
                            UserIDCardAndLicenseStateResult resultData = new UserIDCardAndLicenseStateResult();
                            resultData.error = result.error;
                            return Observable.just(resultData);
                        }
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return resolveState((UserIDCardAndLicenseStateResult) o);
                    }

                    public Observable<UserInfoResult> resolveState(UserIDCardAndLicenseStateResult data) {
                        return DriverValActivity.this.resolveState(data);
                    }
                })
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult data) {
                        showUserInfo(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     * 提交身份证证件照，对应licenseState: 5, 6
     */
    private void submitFrontCard() {
        // Sends only the front URL and expiry, the two values set by the emblem-side capture and
        // back-side recognition. The refresh then submits the licence for code 5 or updates it for
        // code 6.
        PostUserIDCardInfoRequest request = new PostUserIDCardInfoRequest();
        request.idcardFrontUrl = idCardRequest.idcardFrontUrl;
        request.expiredDate = idCardRequest.expiredDate;
        api.verifyIdCardInfo(request)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return checkResult((CommonResult) o);
                    }

                    public Observable<UserIDCardAndLicenseStateResult> checkResult(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            return api.getIdAndLicenseState();
                        } else {
                            UserIDCardAndLicenseStateResult resultData = new UserIDCardAndLicenseStateResult();
                            resultData.error = result.error;
                            return Observable.just(resultData);
                        }
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return resolveState((UserIDCardAndLicenseStateResult) o);
                    }

                    public Observable<UserInfoResult> resolveState(UserIDCardAndLicenseStateResult data) {
                        return DriverValActivity.this.resolveState(data);
                    }
                })
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult data) {
                        showUserInfo(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     * 提交身份证正面，对应licenseState: 4
     */
    private void submitFrontCardOnly() {
        // Same payload as submitFrontCard, but without the refresh chain. Success closes the
        // screen.
        PostUserIDCardInfoRequest request = new PostUserIDCardInfoRequest();
        request.idcardFrontUrl = idCardRequest.idcardFrontUrl;
        request.expiredDate = idCardRequest.expiredDate;
        api.verifyIdCardInfo(request)
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult data) {
                        if (data.error.ErrorCode == 0) {
                            finish();
                        } else {
                            showToast(data.error.ErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     * 更新驾驶证，对应licenseState: 8
     */
    private void updateDriverLicense() {
        // Mirrors submitDriverLicense, but uses the update endpoint and is reached for codes 3, 6
        // and 8.
        final PostUserDriverLicenseCardInfoRequest request = buildLicenseRequest();
        api.updateDriverLicenseInfo(request)
                .subscribe(new ProgressSubscriber<>( new ProgressSubscriber.ProgressResultListener<CommonResult>(){
                    @Override
                    public void onSuccess(CommonResult data) {
                        if (data.error.ErrorCode == 0) {
                            if (request.IsArtificial == 1) {
                                showWaitDialog();
                            } else {
                                finish();
                            }
                        } else {
                            showToast(data.error.ErrorMsg);
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                }, this, true));
    }

    /**
     * 构建驾驶证提交信息
     */
    private PostUserDriverLicenseCardInfoRequest buildLicenseRequest() {
        // The request draws on two sources. Core fields come from driverLicenseRequest, the edit
        // screen's output, and personal details come from licenseInfo, the recognition result. The
        // level text is always sent as null, so only the parsed numeric level goes out.
        PostUserDriverLicenseCardInfoRequest request = new PostUserDriverLicenseCardInfoRequest();
        request.driverLicenseUrl = driverLicenseRequest.driverLicenseUrl;
        request.driverLicenseLevel = driverLicenseRequest.driverLicenseLevel;
        request.name = driverLicenseRequest.name;
        request.driverLicenseCardNo = driverLicenseRequest.driverLicenseCardNo;
        request.expiredDate = driverLicenseRequest.expiredDate;
        request.driverLicenseLevelString = null;
        request.IsArtificial = this.isArtificial;
        request.licenseGender = licenseInfo.licenseGender;
        request.licenseNationality = licenseInfo.licenseNationality;
        request.licenseAddress = licenseInfo.licenseAddress;
        request.licenseBirthday = licenseInfo.licenseBirthday;
        request.licenseBeginTime = licenseInfo.licenseBeginTime;
        request.licenseFirstDate = licenseInfo.licenseFirstDate;
        return request;
    }

    /**
     * 构建身份证提交信息
     */
    private PostUserIDCardInfoRequest buildIdCardRequest() {
        // URLs and expiry come from captured state, and name and ID number from the current edit
        // text.
        PostUserIDCardInfoRequest request = new PostUserIDCardInfoRequest();
        request.idcardFrontUrl = idCardRequest.idcardFrontUrl;
        request.idcardBackUrl = idCardRequest.idcardBackUrl;
        request.name = mEtNameEdit.getText().toString();
        request.idNo = mEtICIDEdit.getText().toString();
        request.expiredDate = idCardRequest.expiredDate;
        return request;
    }

    @OnClick(R.id.layout_avatar)
    void updateAvatar() {
        // The sheet is built on first tap and reused. Its two items start the camera or gallery
        // flow.
        if (avatarDialog == null) {
            avatarDialog = new ActionSheetDialog(this)
                    .initDialog()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            takePhoto();
                        }
                    })
                    .addItem(getResources().getString(R.string.select_photo), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            pickPhoto();
                        }
                    });
        }
        avatarDialog.show();
    }

    @OnClick(R.id.layout_icid_portrait)
    void updateIcid_portrait(){
        // The OCR camera writes to outputFilePath. onActivityResult reads the same path back for
        // code 1001, so both sides must use the same FileUtils file. The token and native flag
        // come from the OCR SDK instance.
        Intent intent = new Intent(DriverValActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtils.getIdCardFrontFile(getApplication()).getAbsolutePath());
        intent.putExtra("nativeToken", OCR.getInstance().getLicense());
        intent.putExtra("nativeEnable", true);
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, 1001);
    }

    @OnClick(R.id.layout_icid_emblem)
    void updateIcid_emblem() {
        // Same launch as the portrait side, but with the back-side file and content type,
        // returning under 1002.
        Intent intent = new Intent(DriverValActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtils.getIdCardBackFile(getApplication()).getAbsolutePath());
        intent.putExtra("nativeToken", OCR.getInstance().getLicense());
        intent.putExtra("nativeEnable", true);
        intent.putExtra("contentType", "IDCardBack");
        startActivityForResult(intent, 1002);
    }

    @OnClick(R.id.layout_license)
    void updateDriver_license() {
        // Checks before licence capture. For 0, 2 and 3 both ID URLs must be non-empty; control
        // then falls into the 5 and 6 case, which checks the front again. For 5 and 6 only the
        // front is needed. Other codes open the camera at once. Example: code 5 with an empty
        // front URL shows a toast and no camera.
        switch (licenseState) {
            case 0:
            case 2:
            case 3:
                if (StringUtils.isEmpty(idCardRequest.idcardBackUrl)) {
                    showToastResId(R.string.driver_val_ic_back_null);
                    return;
                }
                if (StringUtils.isEmpty(idCardRequest.idcardFrontUrl)) {
                    showToastResId(R.string.driver_val_ic_font_null);
                    return;
                }
            case 5:
            case 6:
                if (StringUtils.isEmpty(idCardRequest.idcardFrontUrl)) {
                    showToastResId(R.string.driver_val_ic_font_null);
                    return;
                }
                break;
            default:
                break;
        }
        Intent intent = new Intent(DriverValActivity.this, CameraLicenseActivity.class);
        // The licence camera writes here, and onActivityResult reads this same file for code 1003.
        intent.putExtra("outputFilePath", FileUtils.getDriverLicenseFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "driver");
        startActivityForResult(intent, 1003);
    }

    private void takePhoto() {
        // Capture needs camera and storage permissions. The photo goes to photo.jpg at the
        // external storage root through the FileProvider authority, and onActivityResult rebuilds
        // the same URI for code 100. All three places must name the same authority and path.
        if (PermissionsUtil.hasPermission(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            DriverValActivity.this,
                            "com.evlatra.qiyun.fileprovider",
                            new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg")
                    )
            );
            startActivityForResult(intent, 100);
        } else {
            PermissionsUtil.requestPermission(this,
                    new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissionsName) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(
                                            DriverValActivity.this,
                                            "com.evlatra.qiyun.fileprovider",
                                            new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg")
                                    )
                            );
                            startActivityForResult(intent, 100);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissionsName) {

                        }
                    }, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void pickPhoto() {
        // Only the read permission is checked, but the request also asks for write access.
        if (PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
        } else {
            PermissionsUtil.requestPermission(this,
                    new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissionsName) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 101);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissionsName) {
                        }
                    }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For 1001 and 1002 only a non-null data is required; resultCode is not checked. The
        // normalized shooting mode is passed on so manual shots get a higher image quality.
        if (requestCode == 1001) {
            if (data != null) {
                String mModeExtra;
                mModeExtra = StringUtils.normalizeShootingMode(data.getStringExtra("shooting_mode"));
                recognizeIdCard("front",
                        FileUtils.getIdCardFrontFile(getApplicationContext()).getAbsolutePath(), mModeExtra);
            }
        } else if (requestCode == 1002) {
            if (data != null) {
                String mModeExtra;
                mModeExtra = StringUtils.normalizeShootingMode(data.getStringExtra("shooting_mode"));
                recognizeIdCard("back", FileUtils.getIdCardBackFile(getApplicationContext()).getAbsolutePath(), mModeExtra);
            }
        } else if (requestCode == 1003) {
            if (data != null) {
                // The licence path needs both data and RESULT_OK before recognition runs.
                if (resultCode == RESULT_OK) {
                    recognizeDriverLicense(FileUtils.getDriverLicenseFile(getApplicationContext()).getAbsolutePath(),
                            "FRONT");
                }
            }
        } else if (requestCode == 100) {
            // The camera was given EXTRA_OUTPUT, so the photo is read from that fixed file rather
            // than from data.
            if (resultCode == RESULT_OK) {
                Uri inputUri = FileProvider.getUriForFile(
                        DriverValActivity.this,
                        "com.evlatra.qiyun.fileprovider",
                        new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg")
                );
                cropImage(inputUri);
            }
        } else if (requestCode == 101) {
            if (data != null && resultCode == RESULT_OK) {
                Uri inputUri = data.getData();
                // The picked gallery URI is converted by FileUtils.getFileUri before cropping.
                cropImage(FileUtils.getFileUri(this, inputUri));
            }
        } else if (requestCode == 69) {
            // 头像裁剪结果
            if (resultCode == RESULT_OK) {
                // 69 is uCrop's request code for UCrop.start, and 96 is its error result code. The
                // crop output is resolved to a file path and decoded; the log records whether
                // decoding gave null, and then the avatar is uploaded.
                final Uri resultUri = UCrop.getOutput(data);

                String realPath = FileUtils.getPathFromUri(this, resultUri);
                avatarBitmap = BitmapFactory.decodeFile(realPath);
                LogUtils.logError("DriverVal", (avatarBitmap == null) + " path:" + realPath);
                uploadAvatar();
            } else if (resultCode == 96) {
                UCrop.getError(data);
            }
        } else if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                // Codes 301 and 300 return an edited name or ID number under "content". The button
                // state is then recomputed.
                mEtNameEdit.setText(data.getStringExtra("content"));
                refreshVerifyButton();
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                mEtICIDEdit.setText(data.getStringExtra("content"));
                refreshVerifyButton();
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                // 从编辑信息页面返回
                driverLicenseRequest = (PostUserDriverLicenseCardInfoRequest) data.getSerializableExtra("LicenseInfo");
                isArtificial = data.getIntExtra("IsArtificial", 0);
                mLayoutDriverLicense.loadImage(StringUtils.getImageUrl(driverLicenseRequest.driverLicenseUrl), 8);
                mLayoutDriverLicense.setStatus(LicenceLayout.LicenceStatus.change);
                refreshVerifyButton();
            }
        }
    }

    private void recognizeDriverLicense(String filePath, String side) {
        // Files whose ImageUtil.getFileSize value is above 10 * 1024 are refused with a toast, and
        // no request is sent.
        if (ImageUtil.getFileSize(filePath) > 10 * 1024) {
            showToast(getString(R.string.waring_image_size));
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // A file that does not decode ends the method without any message.
        if (bitmap == null) return;
        String imgBase64Str = FileUtils.toBase64(bitmap);
        TencentVehicleLicenseRequestModel requestModel = new TencentVehicleLicenseRequestModel();
        // Type 2 with the caller's side; onActivityResult passes "FRONT".
        requestModel.Type = 2;
        requestModel.ImageBase64 = imgBase64Str;
        requestModel.CardSide = side;
        api.recognizeVehicleLicense(requestModel)
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<TencentVehicleLicenseResultModel>() {
                    @Override
                    public void onSuccess(TencentVehicleLicenseResultModel data) {
                        // An error object inside the response means recognition failed, even
                        // though the call itself succeeded.
                        if (data.getResponse().getError() != null) {
                            showToastResId(R.string.tencent_ocr_driver_license_error);
                        } else {
                            TencentVehicleLicenseResultModel.ResponseBean responseBean = data.getResponse();
                            // Expiry comes from the start and end dates through
                            // DateUtils.calcExpireDate.
                            licenseInfo.expiredDate = DateUtils.calcExpireDate(responseBean.getStartDate(), responseBean.getEndDate());
                            licenseInfo.name = responseBean.getName();
                            licenseInfo.driverLicenseCardNo = responseBean.getCardCode();
                            // Both the parsed numeric level and the raw class text are kept.
                            // buildLicenseRequest forwards only the numeric one.
                            licenseInfo.driverLicenseLevel = StringUtils.parseLicenseLevel(responseBean.Class);
                            licenseInfo.driverLicenseLevelString = responseBean.Class;
                            // Only the Chinese character for male gives 1. Any other value,
                            // including a missing sex, gives 2.
                            licenseInfo.licenseGender = "男".equals(responseBean.getSex()) ? 1 : 2;
                            licenseInfo.licenseNationality = responseBean.getNationality();
                            licenseInfo.licenseAddress = responseBean.getAddress();
                            licenseInfo.licenseBirthday = responseBean.getDateOfBirth();
                            licenseInfo.licenseBeginTime = responseBean.getStartDate();
                            licenseInfo.licenseFirstDate = responseBean.getDateOfFirstIssue();

                            // A missing name or card number sets needEdit. After upload this shows
                            // the not-clear dialog, whose button opens the edit screen with
                            // IsArtificial 1. Otherwise the edit screen opens directly without
                            // that extra.
                            boolean needEdit = false;
                            if (StringUtils.isEmpty(licenseInfo.name)
                                    || StringUtils.isEmpty(licenseInfo.driverLicenseCardNo)) {
                                needEdit = true;
                            }
                            uploadImage("put", "license.jpg",
                                    "materialapp", 1003, needEdit);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToastResId(R.string.tencent_ocr_driver_license_error);
                    }
                }, this, false));
    }

    private void showLicenseNotClearDialog() {
        if (licenseNotClearDialog == null) {
            // Only a positive button is set. It dismisses the dialog and opens the edit screen
            // with licenseInfo and IsArtificial 1, with the result returning under 1005.
            licenseNotClearDialog = new CommonDialog.Builder(this)
                    .setTitle(R.string.driver_val_license_not_clear)
                    .setPositiveButton(new CommonDialog.TextParams()
                            .setTextResId(R.string.driver_val_license_edit)
                            .setTextColor(ColorUtils.getColor(R.color.color_logistics_primary)), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int positionId, DialogInterface dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(DriverValActivity.this, ModifyLicenseInfoActivity.class);
                            intent.putExtra("LicenseInfo", licenseInfo);
                            intent.putExtra("IsArtificial", 1);
                            startActivityForResult(intent, 1005);
                        }
                    }).build();
        }
        licenseNotClearDialog.show();
    }

    private void showWaitDialog() {
        if (waitDialog == null) {
            // Only a negative button with no listener is set, so the screen stays open after the
            // submit.
            waitDialog = new CommonDialog.Builder(DriverValActivity.this)
                    .setTitle(R.string.driver_val_wait)
                    .setNegative(new CommonDialog.TextParams()
                            .setTextColor(ColorUtils.getColor(R.color.color_logistics_primary))
                            .setTextResId(R.string.driver_val_cancel), null)
                    .build();
        }
        waitDialog.show();
    }

    private void uploadImage(String method, final String fileName, final String directory, final int requestCode, final boolean needEdit) {
        // Signing request, for example ("put", "/license.jpg", "materialapp/") for the licence
        // photo.
        api.getSignedCosUrl(method, "/" + fileName, directory + "/")
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return checkResult((PostSignCosResult) o);
                    }

                    // A non-zero signing error becomes a successful Response carrying errorCode 1.
                    // onSuccess then skips the update and shows the upload error, and onFailure
                    // is not called.
                    public Observable<Response<NoBodyEntity>> checkResult(PostSignCosResult data) {
                        if (data.error.ErrorCode == 0) {
                            File uploadImg = null;
                            // Picks the local file for the capture behind the request code: 1001
                            // the ID front file, 1002 the ID back file, 1003 the licence file.
                            switch (requestCode) {
                                case 1001:
                                    uploadImg = FileUtils.getIdCardFrontFile(DriverValActivity.this);
                                    break;
                                case 1002:
                                    uploadImg = FileUtils.getIdCardBackFile(DriverValActivity.this);
                                    break;
                                case 1003:
                                    uploadImg = FileUtils.getDriverLicenseFile(DriverValActivity.this);
                                    break;
                            }
                            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), uploadImg);
                            // The target is the storage base from the qiyun.storage system
                            // property, or its default, plus the fixed "materialapp/" folder, the
                            // server GUID and ".jpg". fileName and directory go only to the
                            // signing call. The signature is sent along with the body.
                            uploadedUrl = System.getProperty("qiyun.storage", "https://storage.example/") + "materialapp/" + data.GUID + ".jpg";
                            return api.uploadFile(uploadedUrl, data.Sign, body);
                        } else {
                            NoBodyEntity error = new NoBodyEntity();
                            error.errorCode = 1;
                            return Observable.just(Response.success(error));
                        }
                    }
                }).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {
            @Override
            public void onSuccess(Response<NoBodyEntity> data) {
                // A successful response with no body counts as success. An HTTP error status, or a
                // body with a non-zero errorCode, such as the signing failure above, is skipped.
                if (data != null && data.isSuccessful() && (data.body() == null || data.body().errorCode == 0)) {
                    // Stores the new URL by request code: 1001 sets idcardBackUrl and refreshes
                    // the portrait layout, 1002 sets idcardFrontUrl and refreshes the emblem
                    // layout, and 1003 starts the licence edit flow.
                    switch (requestCode) {
                        case 1001:
                            idCardRequest.idcardBackUrl = "" + uploadedUrl;
                            mLayoutIcidPortrait.loadImage(StringUtils.getImageUrl(idCardRequest.idcardBackUrl), 8);
                            mLayoutIcidPortrait.setStatus(LicenceLayout.LicenceStatus.change);
                            break;
                        case 1002:
                            idCardRequest.idcardFrontUrl = "" + uploadedUrl;
                            mLayoutIcidEmblem.loadImage(StringUtils.getImageUrl(idCardRequest.idcardFrontUrl), 8);
                            mLayoutIcidEmblem.setStatus(LicenceLayout.LicenceStatus.change);
                            break;
                        case 1003:
                            // The licence URL goes into licenseInfo, not driverLicenseRequest. It
                            // reaches the submitted request only when the edit screen returns its
                            // object under 1005.
                            licenseInfo.driverLicenseUrl = "" + uploadedUrl;
                            if (needEdit) {
                                showLicenseNotClearDialog();
                            } else {
                                Intent intent = new Intent(DriverValActivity.this, ModifyLicenseInfoActivity.class);
                                intent.putExtra("LicenseInfo", licenseInfo);
                                startActivityForResult(intent, 1005);
                            }
                            break;
                    }
                    // The button state is recomputed after every successful upload, whatever the
                    // request code.
                    refreshVerifyButton();
                } else {
                    showToastResId(R.string.driving_license_upload_error);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        }, this, true, false));
    }

    private void cropImage(@NonNull final Uri imageUri) {
        // The crop writes to the fixed cache file SampleCropImage, overwriting it each time. The
        // crop is square, at most 1000 by 1000, and the result returns under uCrop's request code
        // 69.
        UCrop ucrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")));
        ucrop = applyCropOptions(ucrop);
        ucrop = ucrop.withAspectRatio(1.0F, 1.0F);
        ucrop = ucrop.withMaxResultSize(1000, 1000);
        ucrop.start(this);
    }

    /**
     * 设置裁剪选项
     */
    private UCrop applyCropOptions(@NonNull UCrop ucrop) {
        final UCrop.Options options = new UCrop.Options();

        // Hides uCrop's bottom control bar, leaving the aspect ratio fixed by cropImage.
        options.setHideBottomControls(true);

        return ucrop.withOptions(options);
    }

    private void recognizeIdCard(final String side, String filePath, final String mode) {
        // Same size guard as the licence path: too large a file gets a toast and no recognition.
        if (ImageUtil.getFileSize(filePath) > 10 * 1024) {
            showToast(getString(R.string.waring_image_size));
            return;
        }
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // The side is "front" or "back" as the OCR SDK expects, with direction detection turned
        // on.
        param.setIdCardSide(side);

        // 设置方向检测
        param.setDetectDirection(true);

        // 手动拍摄时提高图像压缩质量
        if ("manual".equals(mode)) {
            // Only manual shots raise quality to 80. Other modes keep the SDK's default.
            param.setImageQuality(80);
        }
        // Every path through both callbacks hides this progress again, including the early
        // returns.
        showProgress();
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Front side: all five fields must pass fillIdCardFields. The edits are then
                // filled and unlocked so the user can correct them, and the image is uploaded
                // under 1001.
                if (result != null && side.equals("front")) {
                    if (!fillIdCardFields(result)) {
                        showToastResId(R.string.driver_edit_icid_unrecognizable);
                        hideProgress();
                        return;
                    }
                    idNumber = result.getIdNumber().toString();
                    userName = result.getName().toString();
                    mEtICIDEdit.setText(idNumber);
                    mEtNameEdit.setText(userName);
                    // Places the cursor after the recognized name.
                    mEtNameEdit.setSelection(mEtNameEdit.getText().length());
                    setInputsEnabled(true);
                    uploadImage("put", "icidront.jpg", "materialapp", 1001, false);
                } else if (result != null && side.equals("back")) {
                    // Back side: only a non-empty expiry is required. It is parsed by
                    // DateUtils.parseCompactDate, and the image is uploaded under 1002.
                    if (result.getExpiryDate() == null || StringUtils.isEmpty(result.getExpiryDate().toString())) {
                        showToastResId(R.string.driver_edit_icid_unrecognizable);
                        hideProgress();
                        return;
                    }
                    idCardRequest.expiredDate = DateUtils.parseCompactDate(result.getExpiryDate().toString());
                    uploadImage("put", "icidback.jpg", "materialapp", 1002, false);
                }
                // Also reached when the result is null or the side matches neither value; then
                // only the progress is hidden.
                hideProgress();
            }

            @Override
            public void onError(OCRError error) {
                showToastResId(R.string.driver_edit_icid_unrecognizable);
                hideProgress();
            }
        });
    }

    private boolean fillIdCardFields(IDCardResult result) {
        // Any missing field rejects the read, and the caller shows the unrecognizable-card toast.
        if (result.getIdNumber() == null || result.getName() == null || result.getBirthday() == null
                || result.getGender() == null || result.getEthnic() == null) {
            return false;
        }
        // A read that StringUtils.isInvalidIdCard marks invalid is also rejected.
        if (StringUtils.isInvalidIdCard(
                result.getIdNumber().toString(),
                result.getName().toString(),
                result.getBirthday().toString(),
                result.getGender().toString(),
                result.getEthnic().toString())) {
            return false;
        }
        // Fields are written only after both checks pass, so a rejected read leaves the earlier
        // values in place.
        idCardRequest.idNo = result.getIdNumber().toString();
        idCardRequest.name = result.getName().toString();
        idCardRequest.birthDate = DateUtils.parseCompactDate(result.getBirthday().toString());
        // Gender is 1 for the male character and 2 for anything else.
        if (result.getGender().toString().equals("男")) {
            idCardRequest.gender = 1;
        } else {
            idCardRequest.gender = 2;
        }
        idCardRequest.nationality = result.getEthnic().toString();
        return true;
    }

    private void refreshVerifyButton() {
        // The button is enabled only when all five values are non-empty. The licence URL is read
        // from driverLicenseRequest, which gets a URL only from profile seeding or from the edit
        // screen's result.
        if (!StringUtils.isNullOrEmptyUrl(idCardRequest.idcardFrontUrl)
                && !StringUtils.isNullOrEmptyUrl(idCardRequest.idcardBackUrl)
                && !StringUtils.isNullOrEmptyUrl(driverLicenseRequest.driverLicenseUrl)
                && !StringUtils.isEmpty(mEtNameEdit.getText().toString())
                && !StringUtils.isEmpty(mEtICIDEdit.getText().toString())) {
            mBtnDriverVerify.setEnabled(true);
        } else {
            mBtnDriverVerify.setEnabled(false);
        }
    }

    /**
     * Read-only text is right-aligned and editable text left-aligned.
     */
    private void setInputsEnabled(boolean enabled) {
        mEtNameEdit.setEnabled(enabled);
        mEtICIDEdit.setEnabled(enabled);
        if (enabled) {
            mEtNameEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mEtICIDEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            mEtNameEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mEtICIDEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away, the avatar bitmap is recycled, and
        // the views are unbound last before the superclass call.
        dismissShowing(licenseNotClearDialog, waitDialog);
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
