/*
 * Shows the signed-in user's profile screen: a circular avatar, the masked phone number, ID card,
 * driver license and job qualification status, plus links to other screens and a logout action. On
 * the first resume it fills the view from the user model and state result passed in the launching
 * intent; every later resume, and any "refreshUserInfo" event, fetches the ID/license state from
 * QiyunHttpApi and chains it into a fresh user-info fetch. Changing the avatar runs gallery or
 * camera, then a square uCrop crop, then decodes the result to a bitmap and uploads it as base64,
 * after which the same state-then-info chain refreshes the screen. The fields userInfo and
 * stateResult are shared by the renderers and by the click guards on the ID and license rows, and
 * needsLoad decides between intent data and network. The fields cropPending and pickedUri carry a
 * gallery pick across to the crop result so its file can be deleted.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.UploadAvatarRequest;
import com.evlatra.qiyun.httpservice.Model.UserIDCardAndLicenseStateResult;
import com.evlatra.qiyun.httpservice.Model.UserInfoModel;
import com.evlatra.qiyun.httpservice.Model.UserInfoResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements View.OnClickListener so one onClick switch, keyed by view id, handles every row, the
 * header back arrow and the logout button.
 */
public class UserInfoActivity extends RxBaseActivity implements View.OnClickListener {

    private RelativeLayout avatarLayout;
    private ImageView avatarImage;
    private TextView avatarIconView;

    private RelativeLayout qrLayout;
    private TextView qrIconView;

    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private TextView phoneIconView;


    private RelativeLayout idLayout;
    private TextView idText;
    private TextView idIconView;
    private RelativeLayout driverIdLayout;
    private TextView driverIdText;
    private TextView driverIdIconView;

    private RelativeLayout aboutUsLayout;
    private TextView aboutUsIconView;
    private RelativeLayout feedbackLayout;
    private TextView feedbackIconView;
    private Button logoutButton;

    private TextView jobSeniorityText;
    private TextView jobSeniorityIconView;
    private RelativeLayout jobSeniorityLayout;

    /**
     * Set to 1 or 2 by applyAuthState and by the error branches of both fetch chains; it starts at
     * 2 before any state is applied.
     */
    private int idAuthState = 2;
    /**
     * Starts at 0 and is set to 1 or 2 once applyAuthState or a failed state fetch has run.
     */
    private int driverAuthState = 0;

    /**
     * Copied from the user model whenever it is applied, together with iccCode.
     */
    String userName = "";
    String iccCode = "";

    /**
     * The three dialogs are built lazily on first click and reused afterwards; onDestroy hands
     * them to the base class to dismiss.
     */
    MultipleSelectionDialog logoutDialog;
    MultipleSelectionDialog phoneDialog;
    MultipleSelectionDialog avatarDialog;
    /**
     * Holds the decoded crop result between onActivityResult and uploadAvatar, which encodes it to
     * base64.
     */
    Bitmap avatarBitmap;
    QiyunHttpApi userRepository;

    UserInfoModel userInfo;
    UserIDCardAndLicenseStateResult stateResult;
    /**
     * File URI resolved from the last gallery pick; it is deleted after a successful crop while
     * cropPending is true.
     */
    Uri pickedUri;

    /**
     * True until the first loadUserInfo call, which renders the intent data instead of calling the
     * server; every later resume takes the network path.
     */
    private Boolean needsLoad = true;
    /**
     * Set only by a gallery pick, so the camera path, whose input file is reused, never has its
     * source deleted after cropping.
     */
    Boolean cropPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the extras are read, and both extras and the API client exist
        // before onResume calls loadUserInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();

        // A missing extra yields null, which loadUserInfo treats as "nothing to show"; an extra of
        // the wrong type would make the cast throw here.
        userInfo = (UserInfoModel) getIntent().getSerializableExtra("model");
        stateResult = (UserIDCardAndLicenseStateResult) getIntent().getSerializableExtra("stateResult");
        userRepository = new QiyunHttpApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    private void initViews() {
        // The header is set up first so its back view is wired to the same onClick as the rows.
        initHeader();
        avatarLayout = findViewById(R.id.layout_avatar);
        avatarImage = findViewById(R.id.img_avatar);
        avatarIconView = findViewById(R.id.tv_img_icon_avatar);

        qrLayout = findViewById(R.id.layout_qr);
        qrIconView = findViewById(R.id.tv_img_icon_qr);

        phoneLayout = findViewById(R.id.layout_phone);
        phoneText = findViewById(R.id.tv_detail_phone);
        phoneIconView = findViewById(R.id.tv_img_icon_phone);

        idLayout = findViewById(R.id.layout_id);
        idText = findViewById(R.id.tv_detail_id);
        idIconView = findViewById(R.id.tv_img_icon_id);

        driverIdLayout = findViewById(R.id.layout_driverid);
        driverIdText = findViewById(R.id.tv_detail_driverid);
        driverIdIconView = findViewById(R.id.tv_img_icon_driverid);

        aboutUsLayout = findViewById(R.id.layout_about_us);
        aboutUsIconView = findViewById(R.id.tv_img_icon_about_us);
        feedbackLayout = findViewById(R.id.layout_feedback);
        feedbackIconView = findViewById(R.id.tv_img_icon_feedback);

        logoutButton = findViewById(R.id.btn_logout);

        jobSeniorityText = findViewById(R.id.tv_job_seniority_card);
        jobSeniorityIconView = findViewById(R.id.tv_icon_job_seniority_card);
        jobSeniorityLayout = findViewById(R.id.layout_job_seniority_card);

        // iconTypeface comes from the base activity; with it the arrow string resources render as
        // glyphs rather than text.
        avatarIconView.setTypeface(iconTypeface);
        qrIconView.setTypeface(iconTypeface);
        phoneIconView.setTypeface(iconTypeface);
        idIconView.setTypeface(iconTypeface);
        driverIdIconView.setTypeface(iconTypeface);
        aboutUsIconView.setTypeface(iconTypeface);
        feedbackIconView.setTypeface(iconTypeface);

        avatarIconView.setText(R.string.icon_right_arrow);
        qrIconView.setText(R.string.icon_right_arrow);
        phoneIconView.setText(R.string.icon_right_arrow);
        idIconView.setText(R.string.icon_right_arrow);
        driverIdIconView.setText(R.string.icon_right_arrow);
        aboutUsIconView.setText(R.string.icon_right_arrow);
        feedbackIconView.setText(R.string.icon_right_arrow);

        // The help and account-security rows are not kept in fields; their listeners are attached
        // directly by id below.
        avatarLayout.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        idLayout.setOnClickListener(this);
        driverIdLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        findViewById(R.id.layout_help).setOnClickListener(this);
        findViewById(R.id.layout_account_security).setOnClickListener(this);
        jobSeniorityLayout.setOnClickListener(this);
    }


    private void initHeader() {
        // A white header needs a light status bar with dark icons, matching the black header text
        // set below.
        StatusBarUtils.setLightStatusBar(this, R.color.white, true);
        TextView leftView = findViewById(R.id.tv_header_left);
        TextView centerView = findViewById(R.id.tv_header_center);
        RelativeLayout headerLayout = findViewById(R.id.layout_header);

        headerLayout.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        leftView.setTypeface(iconTypeface);
        leftView.setText(R.string.header_icon_back);
        leftView.setTextColor(Color.BLACK);

        centerView.setText(R.string.user_info_title);
        centerView.setTextColor(Color.BLACK);

        leftView.setOnClickListener(this);
    }

    /**
     * Called from every onResume: the first call renders the intent data with no network, while
     * later calls re-fetch from the server via fetchUserInfo.
     */
    private void loadUserInfo() {
        if (this.needsLoad) {
            // If either extra was absent, the first load is skipped and needsLoad is still
            // cleared, so the next resume fetches from the server; this early return also skips
            // the event subscription below.
            if (this.userInfo == null || this.stateResult == null) {
                this.needsLoad = false;
                return;
            }

            this.userName = this.userInfo.UserName;
            this.iccCode = this.userInfo.ICCode;

            RequestManager requestManager = Glide.with(this);
            // Loads the avatar as a bitmap with the default driver avatar as both placeholder and
            // error image; only a loaded bitmap passes through setResource, where it is wrapped in
            // a circular drawable, while the placeholder and error image are shown as supplied.
            requestManager.load(StringUtils.getImageUrl(this.userInfo.ImgUser))
                    .asBitmap()
                    .centerCrop()
                    .error(R.mipmap.avatar_default_driver_circle)
                    .placeholder(R.mipmap.avatar_default_driver_circle)
                    .into(new BitmapImageViewTarget(this.avatarImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            avatarImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // The phone number is shown masked by StringUtils.maskPhone, not in full.
            phoneText.setText(StringUtils.maskPhone(userInfo.Phone));
            // Runs after userInfo is set from the intent, because applyAuthState also reads
            // userInfo.QualificationState.
            applyAuthState(this.stateResult);

            // Cleared only after a successful render, so from now on each resume takes the network
            // branch.
            this.needsLoad = false;
        } else {
            fetchUserInfo();
        }

        // Registered on both branches: an event whose string equals "refreshUserInfo" triggers a
        // full re-fetch of state and user info.
        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String event) {
                if (event.equals("refreshUserInfo")) {
                    fetchUserInfo();
                }
            }
        });
    }

    /**
     * Two dependent requests: the ID/license state is fetched first, and user info is requested
     * only when that call returns ErrorCode 0.
     */
    private void fetchUserInfo() {
        this.userRepository.getIdAndLicenseState()
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return loadUserInfoFor((UserIDCardAndLicenseStateResult) o);
                    }

                    public Observable<UserInfoResult> loadUserInfoFor(UserIDCardAndLicenseStateResult idResult) {
                        if (idResult.error.ErrorCode == 0) {
                            // A successful state result replaces stateResult, which the ID and
                            // license row click guards read, and refreshes those rows before the
                            // user info arrives.
                            stateResult = idResult;
                            applyAuthState(idResult);
                            return userRepository.getUserInfo();
                        } else {
                            // On a state error both auth fields drop to 2 and the error is wrapped
                            // in an empty UserInfoResult, so the subscriber's onSuccess sees a
                            // nonzero ErrorCode and shows ErrorMsg instead of a second request
                            // being made.
                            idAuthState = 2;
                            driverAuthState = 2;
                            UserInfoResult result = new UserInfoResult();
                            result.error = idResult.error;
                            return Observable.just(result);
                        }
                    }
                })
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {

                    @Override
                    public void onSuccess(UserInfoResult result) {
                        // A server-level error arrives through onSuccess with a nonzero ErrorCode;
                        // onFailure receives only the code and message passed by
                        // ProgressSubscriber.
                        if (result.error.ErrorCode == 0) {
                            applyUserInfo(result);
                        } else {
                            Toast.makeText(UserInfoActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, this, false));
    }

    /**
     * Renders a server user-info result: it replaces userInfo, so the next applyAuthState reads
     * the new QualificationState.
     */
    private void applyUserInfo(UserInfoResult result) {
        this.userInfo = result.userInfo;

        // Stores the phone number under "username_key" in preferences, so the saved value follows
        // any phone change made on the server.
        PreferenceUtils.put(this, "username_key", result.userInfo.Phone);
        userName = result.userInfo.UserName;
        iccCode = result.userInfo.ICCode;

        RequestManager requestManager = Glide.with(this);
        // Same circular avatar load as the first render, now using the refreshed ImgUser path.
        requestManager.load(StringUtils.getImageUrl(userInfo.ImgUser)).asBitmap().centerCrop().error(R.mipmap.avatar_default_driver_circle)
                .placeholder(R.mipmap.avatar_default_driver_circle)
                .into(new BitmapImageViewTarget(avatarImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        avatarImage.setImageDrawable(circularBitmapDrawable);
                    }
                });

        phoneText.setText(StringUtils.maskPhone(userInfo.Phone));
    }

    /**
     * Maps the server state codes to text, colour, arrow visibility and row enablement; requires
     * userInfo to be non-null because the last switch reads it, and any code with no case leaves
     * that row unchanged.
     */
    private void applyAuthState(UserIDCardAndLicenseStateResult result) {

        // idState: 0 is unverified, 2 verified, 4 overdue and 5 uses the user_info_guohui string;
        // codes 0, 4 and 5 keep the arrow visible and are the ones onClick lets through to
        // verification.
        switch (result.idState) {
            case 0:
                idText.setText(R.string.user_info_unverified);
                idIconView.setVisibility(View.VISIBLE);
                idText.setTextColor(getResources().getColor(R.color.low_black));
                this.idAuthState = 2;
                break;
            // Verified is the only ID case that disables the row and hides its arrow.
            case 2:
                idText.setText(R.string.user_info_verified);
                this.idAuthState = 1;
                idText.setTextColor(getResources().getColor(R.color.mid_black));
                idIconView.setVisibility(View.GONE);
                idLayout.setEnabled(false);
                break;
            case 4:
                idText.setText(R.string.user_info_icid_overdue);
                idIconView.setVisibility(View.VISIBLE);
                idText.setTextColor(getResources().getColor(R.color.mid_black));
                this.idAuthState = 2;
                break;
            case 5:
                idText.setText(R.string.user_info_guohui);
                idIconView.setVisibility(View.VISIBLE);
                idText.setTextColor(getResources().getColor(R.color.mid_black));
                this.idAuthState = 2;
                break;
        }

        // driverLicenseState: 1 is unverified, 2 verified, 3 overdue, and 4 or 5 are waiting,
        // shown in the primary colour; codes 2, 4 and 5 disable the row, matching the guard in
        // onClick.
        switch (result.driverLicenseState) {
            case 1:
                driverIdText.setText(R.string.user_info_unverified);
                this.driverAuthState = 2;
                driverIdIconView.setVisibility(View.VISIBLE);
                driverIdText.setTextColor(getResources().getColor(R.color.low_black));
                break;
            case 2:
                driverIdText.setText(R.string.user_info_verified);
                driverIdText.setTextColor(getResources().getColor(R.color.mid_black));
                driverIdIconView.setVisibility(View.GONE);
                this.driverAuthState = 1;
                driverIdLayout.setEnabled(false);
                break;
            case 3:
                driverIdText.setText(R.string.user_info_license_overdue);
                driverIdText.setTextColor(getResources().getColor(R.color.mid_black));
                driverIdIconView.setVisibility(View.VISIBLE);
                // Overdue still records driverAuthState 1 like the verified case, but keeps the
                // arrow and leaves the row enabled so the license can be resubmitted.
                this.driverAuthState = 1;
                break;
            case 4:
            case 5:
                driverIdText.setText(R.string.user_info_license_wait);
                driverIdText.setTextColor(ColorUtils.getColor(getResources(),R.color.colorPrimary));
                driverIdIconView.setVisibility(View.GONE);
                driverIdLayout.setEnabled(false);
                break;
        }


        // QualificationState 3 is verified and 2 is waiting, both disabling the row; every other
        // value, including 0, shows unverified and re-enables the row.
        switch (this.userInfo.QualificationState) {
            case 3:
                jobSeniorityText.setText(R.string.user_info_verified);
                jobSeniorityText.setTextColor(this.getResources().getColor(R.color.mid_black));
                jobSeniorityIconView.setVisibility(View.GONE);
                jobSeniorityLayout.setEnabled(false);
                break;
            case 2:
                jobSeniorityText.setText(R.string.user_info_license_wait);
                jobSeniorityText.setTextColor(ColorUtils.getColor(getResources(),R.color.colorPrimary));
                jobSeniorityIconView.setVisibility(View.GONE);
                jobSeniorityLayout.setEnabled(false);
                break;
            default:
                jobSeniorityText.setText(R.string.user_info_unverified);
                jobSeniorityText.setTextColor(this.getResources().getColor(R.color.low_black));
                jobSeniorityIconView.setVisibility(View.VISIBLE);
                jobSeniorityLayout.setEnabled(true);
                break;
        }
    }

    /**
     * Launches the system camera with its output aimed at photo.jpg in the external storage root,
     * shared through the FileProvider authority, which must match the provider declared for the
     * app; request code 100 is matched in onActivityResult.
     */
    private void openCamera() {
        // Needs camera plus read and write storage; if any is missing the same launch runs from
        // the permission callback once granted.
        if (PermissionsUtil.hasPermission(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        })) {
            // The same FileProvider URI is rebuilt in onActivityResult, so the file name and
            // authority must stay identical in all three places.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            this,
                            "com.evlatra.qiyun.fileprovider",
                            new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg")));
            startActivityForResult(intent, 100);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(
                                    UserInfoActivity.this,
                                    "com.evlatra.qiyun.fileprovider",
                                    new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg")));
                    startActivityForResult(intent, 100);
                }

                // A denial does nothing, so the avatar dialog simply closes with no capture
                // started.
                @Override
                public void permissionDenied(@NonNull String[] permissions) {

                }
            }, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
        }
    }

    /**
     * Opens the image picker on external media with request code 101; only read access is checked
     * up front, but the request asks for both read and write.
     */
    private void openGallery() {
        if (PermissionsUtil.hasPermission(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        })) {
            Intent intent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 101);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 101);
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {

                }
            }, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
        }
    }

    /**
     * Encodes the cropped avatar as base64 inside a nested request, uploads it, then refreshes
     * state and user info so the new image path is rendered.
     */
    private void uploadAvatar() {
        String baseString = FileUtils.bitmapToBase64(this.avatarBitmap);
        UploadAvatarRequest request = new UploadAvatarRequest();
        UploadAvatarRequest.UserInfoBean userInfo =
                new UploadAvatarRequest.UserInfoBean();
        UploadAvatarRequest.UserInfoBean.CImgUserBean cImgUser =
                new UploadAvatarRequest.UserInfoBean.CImgUserBean();
        // The file name is the current time formatted as 14 digits (year, month, day, hour,
        // minute, second) followed by ".png".
        cImgUser.setImgFileName(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString() + ".png");
        cImgUser.setFileBase64(baseString);
        userInfo.setSetType(1);
        userInfo.setCImgUser(cImgUser);
        request.setUserInfo(userInfo);

        this.userRepository.uploadAvatar(request)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return fetchAuthState((UserInfoResult) o);
                    }

                    public Observable<UserIDCardAndLicenseStateResult> fetchAuthState(UserInfoResult result) {
                        if ( result.error.ErrorCode == 0) {
                            return userRepository.getIdAndLicenseState();
                        } else {
                            // An upload error is wrapped in an empty state result, which the next
                            // step wraps again in a UserInfoResult, so one error message travels
                            // to the subscriber's toast.
                            UserIDCardAndLicenseStateResult stateResult = new UserIDCardAndLicenseStateResult();
                            stateResult.error = result.error;
                            return Observable.just(stateResult);
                        }
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return loadUserInfoFor((UserIDCardAndLicenseStateResult) o);
                    }

                    // Identical to the step in fetchUserInfo: it stores and renders the new state
                    // on success, and otherwise resets both auth fields to 2 and passes the error
                    // on.
                    public Observable<UserInfoResult> loadUserInfoFor(UserIDCardAndLicenseStateResult idResult) {
                        if (idResult.error.ErrorCode == 0) {
                            stateResult = idResult;
                            applyAuthState(idResult);
                            return userRepository.getUserInfo();
                        } else {
                            idAuthState = 2;
                            driverAuthState = 2;
                            UserInfoResult result = new UserInfoResult();
                            result.error = idResult.error;
                            return Observable.just(result);
                        }
                    }
                })
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {

                    @Override
                    public void onSuccess(UserInfoResult result) {
                        if (result.error.ErrorCode == 0) {
                            applyUserInfo(result);
                        } else {
                            Toast.makeText(UserInfoActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    /**
     * Handles three results in order: camera capture (100), gallery pick (101) and the uCrop
     * result; the first two only start a crop, and the upload starts only from the crop result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A successful capture crops photo.jpg from the same FileProvider URI used for the
                // capture; a cancelled capture returns without doing anything.
                startCrop(FileProvider.getUriForFile(
                        this, "com.evlatra.qiyun.fileprovider",
                        new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg")));
            }

            return;
        }

        // A cancelled pick usually arrives with a null intent and falls through to the crop check
        // below, where the request code does not match.
        if (requestCode == 101 && intent != null) {
            if (resultCode == RESULT_OK && intent != null) {
                // The picked URI is resolved through FileUtils before cropping and kept in
                // pickedUri so the crop branch can delete that file.
                pickedUri = FileUtils.resolveImageUri(this, intent.getData());
                this.cropPending = true;
                startCrop(pickedUri);
            }
            return;
        }

        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {

                // the file prepared from the gallery pick is no longer needed once cropped
                if (this.cropPending) {
                    // Runs only after a successful crop, since the cropped output lives in a
                    // separate cache file.
                    FileUtils.deleteFile(FileUtils.getFilePath(this, pickedUri));
                    this.cropPending = false;
                }

                Uri resultUri = UCrop.getOutput(intent);
                LogUtils.logError("rook","resultUri path: " + FileUtils.getFilePath(this, resultUri));
                String path = FileUtils.getFilePath(this, resultUri);
                // The crop output is decoded from its file path; the following log records whether
                // decoding produced null before the upload runs.
                this.avatarBitmap = BitmapFactory.decodeFile(path);
                boolean isnull = this.avatarBitmap == null;
                LogUtils.logError("wren", isnull + " path:" + path);
                uploadAvatar();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(intent);
            }
        }
    }

    /**
     * Every crop writes to the same cache file, SampleCropImage, replacing the previous result;
     * the crop is fixed to a 1:1 ratio and at most 1000 by 1000 pixels, and uCrop answers with
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = "SampleCropImage";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        uCrop = configure(uCrop);

        uCrop = uCrop.withAspectRatio(1.0F, 1.0F);
        uCrop = uCrop.withMaxResultSize(1000, 1000);

        uCrop.start(this);

    }

    /**
     * Only the bottom controls are hidden; every other uCrop option keeps its default.
     */
    private UCrop configure(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);

        uCrop = uCrop.withOptions(options);
        return uCrop;
    }

    @Override
    public void onClick(View v) {
        // Each dialog is built only on first use and then reshown, so its options and listeners
        // are fixed when it is created.
        switch (v.getId()) {
            case R.id.btn_logout:
                if (logoutDialog == null) {
                    logoutDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.user_info_dialog_tip_title))
                            .setMessage(getString(R.string.user_info_dialog_logout_content))
                            .addOption(getString(R.string.user_info_dialog_logout_option),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Success and failure both clear preferences and
                                            // restart at LoginActivity, so the local session ends
                                            // even when the server call fails; the failure path
                                            // also shows the message.
                                            userRepository.logout()
                                                    .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {

                                                        @Override
                                                        public void onSuccess(CommonResult result) {
                                                            logoutDialog.dismiss();
                                                            PreferenceUtils.clear();
                                                            Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                                            // NEW_TASK together with CLEAR_TASK removes every
                                                            // existing activity, so Back from the login screen
                                                            // cannot return to this profile.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                            finish();

                                                        }

                                                        @Override
                                                        public void onFailure(int errorCode, String message) {
                                                            Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                                                            logoutDialog.dismiss();
                                                            PreferenceUtils.clear();
                                                            Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }, UserInfoActivity.this, false));
                                        }
                                    })
                            .create();
                }
                logoutDialog.show();
                break;

            case R.id.tv_header_left:
                finish();
                break;

            case R.id.layout_qr:
                startActivity(new Intent(UserInfoActivity.this, QrMyActivity.class));
                break;

            case R.id.layout_phone:
                if (this.phoneDialog == null) {
                    this.phoneDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.user_info_dialog_tip_title))
                            .setMessage(getString(R.string.user_info_dialog_phone_content))
                            .addOption(getString(R.string.user_info_dialog_phone_option1),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(UserInfoActivity.this, PhoneValActivity.class);
                                            // Both phone options open PhoneValActivity and differ
                                            // only in the "type" extra, 3 for the first option and
                                            // 4 for the second.
                                            intent.putExtra("type", 3);
                                            startActivity(intent);
                                            phoneDialog.dismiss();

                                        }
                                    })
                            .addOption(getString(R.string.user_info_dialog_phone_option2),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(UserInfoActivity.this, PhoneValActivity.class);
                                            intent.putExtra("type", 4);
                                            startActivity(intent);
                                            phoneDialog.dismiss();
                                        }
                                    })
                            .create();
                }
                phoneDialog.show();
                break;
            case R.id.layout_about_us:
                startActivity(new Intent(UserInfoActivity.this, AboutUsActivity.class));
                break;

            case R.id.layout_avatar:
                if (this.avatarDialog == null) {
                    this.avatarDialog = new MultipleSelectionDialog.Builder(this)
                            .setTitle(getString(R.string.user_info_dialog_tip_title))
                            .setMessage(getString(R.string.user_info_dialog_avatar_content))
                            .addOption(getString(R.string.user_info_dialog_avatar_option1),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The first avatar option picks from the gallery and
                                            // the second opens the camera; each dismisses the
                                            // dialog right after starting the request.
                                            openGallery();
                                            avatarDialog.dismiss();
                                        }
                                    })
                            .addOption(getString(R.string.user_info_dialog_avatar_option2),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openCamera();
                                            avatarDialog.dismiss();
                                        }
                                    })
                            .create();
                }
                avatarDialog.show();
                break;
            case R.id.layout_feedback:
                Intent intent = new Intent(UserInfoActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_help:
                intent = new Intent(UserInfoActivity.this, UserHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_account_security:
                intent = new Intent(UserInfoActivity.this, AccountSecurityActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_id:
                // Reads stateResult, which comes from the intent or the last successful state
                // fetch; only idState 0, 4 or 5 opens verification, mirroring the rows that show
                // an arrow.
                if (this.stateResult.idState != 0 &&
                        this.stateResult.idState != 4 &&
                        this.stateResult.idState != 5) {
                    break;
                }

                intent = new Intent(UserInfoActivity.this, DriverValActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_driverid:
                // The license row uses the inverse test: states 2, 4 and 5 are blocked, while 1, 3
                // and any unlisted code open DriverValActivity, the same screen the ID row opens.
                if (this.stateResult.driverLicenseState == 2 ||
                        this.stateResult.driverLicenseState == 4 ||
                        this.stateResult.driverLicenseState == 5) {
                    break;
                }

                intent = new Intent(UserInfoActivity.this, DriverValActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_job_seniority_card:
                intent = new Intent(UserInfoActivity.this, JobSeniorityCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Any of the three dialogs may still be null if never opened; all are handed to the base
        // class's dismissShowing before the activity is torn down.
        dismissShowing(logoutDialog, phoneDialog, avatarDialog);
        super.onDestroy();
    }
}
