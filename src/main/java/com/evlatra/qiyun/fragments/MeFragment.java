package com.evlatra.qiyun.fragments;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.BankListActivity;
import com.evlatra.qiyun.UI.CarManagementActivity;
import com.evlatra.qiyun.UI.ContractListActivity;
import com.evlatra.qiyun.UI.CustomerListActivity;
import com.evlatra.qiyun.UI.DriverValActivity;
import com.evlatra.qiyun.UI.LoginPwdChangeActivity;
import com.evlatra.qiyun.UI.MessagesActivity;
import com.evlatra.qiyun.UI.PhoneValActivity;
import com.evlatra.qiyun.UI.QRScanActivity;
import com.evlatra.qiyun.UI.QrMyActivity;
import com.evlatra.qiyun.UI.UserInfoActivity;
import com.evlatra.qiyun.Utils.AppConstants;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.callback.MainActivityCallback;
import com.evlatra.qiyun.glide.CircleCropTransform;
import com.evlatra.qiyun.httpservice.Model.ErrorModel;
import com.evlatra.qiyun.httpservice.Model.GetUnreadNumResult;
import com.evlatra.qiyun.httpservice.Model.UserIDCardAndLicenseStateResult;
import com.evlatra.qiyun.httpservice.Model.UserInfoModel;
import com.evlatra.qiyun.httpservice.Model.UserInfoResult;
import com.evlatra.qiyun.httpservice.NetworkChecker;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.rxbus.BusEvent;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;
import com.evlatra.qiyun.widget.UserInfoDialog;

public class MeFragment extends RxBaseFragment implements View.OnClickListener, RxBaseFragment.EventListener {


    private LoadState loadState = LoadState.INITIAL;
    private MainActivityCallback listener;
    private NetworkChecker networkChecker;
    private QiyunHttpApi userApiService;
    private ImageView avatarView, secureView, messageView;
    private TextView usernameView, phoneView, customerNumView, verifyStateView;
    private UserInfoModel userInfo;
    private UserIDCardAndLicenseStateResult stateResult;
    private boolean truckApproved;    //是否有车辆通过审核
    private boolean reloadPending;
    private MultipleSelectionDialog selectionDialog;
    private UserInfoDialog promptDialog;
    public int autoPopupCount;  //自动弹框 次数

    public void setListener(MainActivityCallback listener) {
        this.listener = listener;
    }

    public static MeFragment newInstance(MainActivityCallback listener) {
        MeFragment f = new MeFragment();
        Bundle args = new Bundle();
        f.setListener(listener);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        loadUnreadCount();
    }

    private void bindViews(View rootView) {
        /*设置view_top高度为状态栏高度*/
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getResources());
        View view_top = rootView.findViewById(R.id.view_top);
        LinearLayout.LayoutParams view_top_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_top.setLayoutParams(view_top_layoutParams);

        avatarView = (ImageView) rootView.findViewById(R.id.img_avatar);
        messageView = (ImageView) rootView.findViewById(R.id.img_message);
        secureView = (ImageView) rootView.findViewById(R.id.tv_img_secure);
        usernameView = (TextView) rootView.findViewById(R.id.tv_username);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        customerNumView = (TextView) rootView.findViewById(R.id.tv_customer_num);
        verifyStateView = (TextView) rootView.findViewById(R.id.tv_verify_state);

        avatarView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        rootView.findViewById(R.id.layout_transport_contract).setOnClickListener(this);
        rootView.findViewById(R.id.layout_customer).setOnClickListener(this);
        rootView.findViewById(R.id.layout_car).setOnClickListener(this);
        rootView.findViewById(R.id.layout_bankcard).setOnClickListener(this);
        rootView.findViewById(R.id.layout_login_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.img_setup).setOnClickListener(this);
        rootView.findViewById(R.id.layout_user_info).setOnClickListener(this);
        rootView.findViewById(R.id.img_scan).setOnClickListener(this);
        rootView.findViewById(R.id.img_my_qr).setOnClickListener(this);
        rootView.findViewById(R.id.layout_verify).setOnClickListener(this);

        if (listener != null) {
            messageView.setImageResource(listener.hasMessageDot() ? R.mipmap.icon_message_unchecked : R.mipmap.icon_message_checked);
        }
    }

    private void initServices() {
        networkChecker = new NetworkChecker(QiyunApplication.getInstance());
        userApiService = new QiyunHttpApi();
        subscribeBus(this);
    }

    @Override
    public void onClick(View v) {
        if (!networkChecker.isNetworkAvailable()) {
            Toast.makeText(QiyunApplication.getInstance(), R.string.network_error_warning, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadState == LoadState.SUCCESS || (stateResult != null && AppConstants.VerifyStatus.isVerifyActive(stateResult.userState))) {
            switch (v.getId()) {
                case R.id.img_setup:
                case R.id.layout_user_info:
                    Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
                    userInfoIntent.putExtra("model", userInfo);
                    userInfoIntent.putExtra("stateResult", stateResult);
                    startActivity(userInfoIntent);
                    break;
                case R.id.img_message:
                    openActivity(MessagesActivity.class);
                    break;
                case R.id.layout_verify:
                    if (stateResult.userState == 0 || stateResult.userState == 1) {
                        openActivity(DriverValActivity.class);
                    }
                    break;
                case R.id.img_scan:
                    openActivity(QRScanActivity.class);
                    break;
                case R.id.img_my_qr:
                    openActivity(QrMyActivity.class);
                    break;
                case R.id.layout_customer:
                    if (!AppConstants.VerifyStatus.isVerifyActive(stateResult.userState)) {
                        handleVerifyRedirect(stateResult, true);
                        break;
                    }
                    openActivity(CustomerListActivity.class);
                    customerNumView.setVisibility(View.GONE);
                    break;
                case R.id.layout_transport_contract:
                    if (!AppConstants.VerifyStatus.isVerifyActive(stateResult.userState)) {
                        handleVerifyRedirect(stateResult, true);
                        break;
                    }
                    openActivity(ContractListActivity.class);
                    break;
                case R.id.layout_car:
                    if (!AppConstants.VerifyStatus.isVerifyActive(stateResult.userState)) {
                        handleVerifyRedirect(stateResult, true);
                        break;
                    }
                    openActivity(CarManagementActivity.class);
                    break;
                case R.id.layout_bankcard:
                    if (!AppConstants.VerifyStatus.isVerifyActive(stateResult.userState)) {
                        handleVerifyRedirect(stateResult, true);
                        break;
                    }
                    openActivity(BankListActivity.class);
                    break;
                case R.id.layout_login_pwd:
                    showChangePwdDialog();
                    break;
            }
        } else {
            if (loadState != LoadState.LOADING) {
                reloadPending = true;
                fetchUserState();
            }
        }
    }


    // 显示更改密码项选择框
    private void showChangePwdDialog() {
        if (selectionDialog == null) {
            selectionDialog = new MultipleSelectionDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.change_login_question))
                    .addOption(getResources().getString(R.string.change_login_pwd_old_pwd), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectionDialog.dismiss();
                            Intent intent = new Intent(getActivity(), LoginPwdChangeActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    })
                    .addOption(getResources().getString(R.string.change_login_pwd_phone), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectionDialog.dismiss();
                            Intent intent = new Intent(getActivity(), PhoneValActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    })
                    .create();
            selectionDialog.setCancelable(false);
        }
        selectionDialog.show();
    }

    private void refreshData() {
        loadCachedUserInfo();
        fetchUserState();
    }

    private void loadCachedUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoModel();
        }
        userInfo.ImgUser = PreferenceUtils.getString(QiyunApplication.getInstance(), "user_avatar", "");
        userInfo.UserName = PreferenceUtils.getString(QiyunApplication.getInstance(), "realname_key", "");
        userInfo.Phone = PreferenceUtils.getString(QiyunApplication.getInstance(), "username_key", "");
        showUserInfo(userInfo);
    }

    //获取用户状态
    private void fetchUserState() {
        loadState = LoadState.LOADING;

        Observable<UserIDCardAndLicenseStateResult> stateObservable = userApiService.getIdAndLicenseState();
        Observable<UserInfoResult> userInfoObservable = stateObservable.flatMap(new Function<UserIDCardAndLicenseStateResult, Observable<UserInfoResult>>() {
            @Override
            public Observable<UserInfoResult> apply(UserIDCardAndLicenseStateResult result) throws Exception {
                Observable<UserInfoResult> userInfoResultObservable = null;
                if (result.error.ErrorCode == 0) {
                    stateResult = result;
                    PreferenceUtils.putInt(QiyunApplication.getInstance(), "user_state", result.userState);
                    userInfoResultObservable = userApiService.getUserInfo();
                } else {
                    UserInfoResult r = new UserInfoResult();
                    ErrorModel e = new ErrorModel();
                    e.ErrorCode = 500;
                    e.ErrorMsg = getString(R.string.error_code_500);
                    r.error = e;
                    userInfoResultObservable = Observable.just(r);
                }
                return userInfoResultObservable;
            }
        });
        ProgressSubscriber<UserInfoResult> subscriber = new ProgressSubscriber<UserInfoResult>(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                if (result.error.ErrorCode == 0) {
                    userInfo = result.userInfo;
                    truckApproved = result.isTruckApproved == 1;
                    PreferenceUtils.putString(QiyunApplication.getInstance(), "user_avatar", userInfo.ImgUser);
                    PreferenceUtils.putString(QiyunApplication.getInstance(), "realname_key", userInfo.UserName);
                    PreferenceUtils.putString(QiyunApplication.getInstance(), "username_key", userInfo.Phone);
                    showUserInfo(userInfo);
                    showVerifyState(stateResult);
                    if (!reloadPending) {
                        if (autoPopupCount <= 2) {
                            handleVerifyRedirect(stateResult, false);
                            autoPopupCount++;
                        }
                    } else {
                        reloadPending = false;
                    }

                    maybeShowPromptDialog();
                    loadState = LoadState.SUCCESS;
                } else {
                    Toast.makeText(QiyunApplication.getInstance(), result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    loadState = LoadState.ERROR;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Toast.makeText(QiyunApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                loadState = LoadState.ERROR;
            }

        }, getActivity(), false);
        userInfoObservable.compose(bindToLifecycle())
                .subscribe(subscriber);
    }

    private void showUserInfo(UserInfoModel userInfo) {
        usernameView.setText(userInfo.UserName);
        phoneView.setText(userInfo.Phone);
        Glide.with(getActivity())
                .load(StringUtils.toImageUrl(userInfo.ImgUser))
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.avatar_default_driver_circle)
                .placeholder(R.mipmap.avatar_default_driver_circle)
                .transform(new BitmapTransformation[]{new CircleCropTransform(getActivity())})
                .into(avatarView);

    }

    private void showVerifyState(UserIDCardAndLicenseStateResult stateResult) {

        switch (stateResult.userState) {
            case 0:
            case 1:
                secureView.setImageResource(R.mipmap.icon_user_no_certified);
                verifyStateView.setTextColor(ColorUtils.getColor(this.getResources(), R.color.color_grey4));
                break;
            case 2:
                secureView.setImageResource(R.mipmap.icon_user_certified);
                verifyStateView.setTextColor(ColorUtils.getColor(this.getResources(), R.color.color_grey2));
                break;
            case 3:
            case 4:
                secureView.setImageResource(R.mipmap.icon_user_no_certified);
                verifyStateView.setTextColor(ColorUtils.getColor(this.getResources(), R.color.colorPrimary));
                break;
        }
        verifyStateView.setText(AppConstants.VerifyStatus.getVerifyStatusRes(stateResult.userState));
    }

    private void handleVerifyRedirect(UserIDCardAndLicenseStateResult stateResult, boolean showToast) {
        if (listener == null) {
            return;
        }

        if (stateResult.driverLicenseState == 1) {
            listener.promptDriverLicenseVerify();
        } else if (stateResult.idState == 4) {
            listener.promptIdCardVerify();
        } else if (stateResult.idState == 5) {
            listener.promptIdCardReverify();
        } else if (stateResult.idState == 2 && stateResult.driverLicenseState == 3) {
            listener.promptDriverLicenseReverify();
        } else if (stateResult.driverLicenseState == 4 && showToast) {
            listener.promptDriverLicenseUpdate();
        } else if (stateResult.userState == 2 && !truckApproved && !showToast) {
            listener.promptTruckVerify();
        }
    }

    private void maybeShowPromptDialog() {
        if (listener == null || listener.getCurrentTab() != 3) {
            return;
        }
        if (stateResult == null) {
            return;
        }
        if (stateResult.userState == 2 && stateResult.communistState == 0) {
            if (promptDialog == null) {
                promptDialog = new UserInfoDialog(activity);
            }
            if (!promptDialog.isShowing() && promptDialog.showCount == 0) {
                promptDialog.show();
            }

        }
    }

    /**
     * 获取未读消息数
     */
    private void loadUnreadCount() {
        userApiService.getUnreadCount(0).compose(bindToLifecycle()).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<GetUnreadNumResult>() {
            @Override
            public void onSuccess(GetUnreadNumResult result) {
                if (result.error.ErrorCode == 0) {
                    for (int i = 0; i < result.UnreadList.size(); i++) {
                        if (result.UnreadList.get(i).unreadType == 0) {
                            if (result.UnreadList.get(i).unreadNum != 0) {
                                customerNumView.setVisibility(View.VISIBLE);
                                customerNumView.setText(String.valueOf(result.UnreadList.get(i).unreadNum));
                            } else {
                                customerNumView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        }, getActivity(), false));

    }

    @Override
    public void onEvent(BusEvent event) {
        if ("messageDot".equals(event.getKey()) && event.getData() != null && event.getData() instanceof Boolean) {
            Boolean checked = (Boolean) event.getData();
            messageView.setImageResource(checked ? R.mipmap.icon_message_unchecked : R.mipmap.icon_message_checked);
        }
    }

    public enum LoadState {
        INITIAL,
        LOADING,
        SUCCESS,
        ERROR
    }
}
