/*
 * Verifies a phone number with an SMS code before the user reaches the main screen. onCreate reads
 * a LoginModel from the "result" extra, binds the views, builds the timer and at once requests a
 * code for loginModel.Phone. A successful request disables the resend label and starts a 60-second
 * countdown; codeSent blocks new requests until the countdown ends. The check button sends the
 * typed code with the phone, the "validate" tag and the Android ID. When the server answers
 * ErrorCode 0, the session fields are saved and MainActivity replaces this screen.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DeviceUtils;
import com.evlatra.qiyun.Utils.LengthLimitWatcher;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.LoginModel;
import com.evlatra.qiyun.httpservice.Model.SmsVerifyCodeResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class ValidatePhoneActivity extends RxBaseActivity {


    @BindView(R.id.tv_verify_btn)
    TextView mTvVal;
    @BindView(R.id.btn_check)
    Button mBtnCheck;
    @BindView(R.id.et_verify_code)
    EditText mEtVal;


    /**
     * Set once in onCreate from the "result" extra. Its Phone goes into both requests, and its
     * session fields are stored after a successful check.
     */
    LoginModel loginModel;
    /**
     * True from a successful code request until the countdown finishes. While it is true, taps on
     * the resend label are ignored.
     */
    private Boolean codeSent = false;

    /**
     * A single timer, reused for every resend and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;
    QiyunHttpApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone);
        // This is read before initService, because the first code request there uses
        // loginModel.Phone.
        loginModel = (LoginModel) getIntent().getSerializableExtra("result");
        // Binding must come before initViews, which uses mEtVal and mTvVal.
        ButterKnife.bind(this);
        initViews();
        initService();

    }

    private void initViews() {
        setupHeader();

        mEtVal.addTextChangedListener(new LengthLimitWatcher(mEtVal, 4, "val"));
        // The timer runs 60000 ms with a tick every 1000 ms. Integer division shows whole seconds
        // left, so 42700 ms remaining shows as 42.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                String message = millisUntilFinished / 1000 + "";
                mTvVal.setText(StringUtils.formatString(getResources(), R.string.login_val_button_count, message));
            }

            // Re-enables the label, restores its text and clears codeSent, so the next tap can ask
            // for a new code.
            public void onFinish() {
                codeSent = false;
                mTvVal.setEnabled(true);
                mTvVal.setText(R.string.login_val_button);
            }
        };
    }

    private void setupHeader() {
        TextView center = (TextView) findViewById(R.id.tv_header_center);
        TextView leftMenu = (TextView) findViewById(R.id.tv_header_left);
        leftMenu.setText(R.string.header_icon_back);
        // iconTypeface is inherited and draws the back-icon string as a glyph.
        leftMenu.setTypeface(iconTypeface);
        center.setText(R.string.validate_phone);
    }


    private void initService() {

        apiService = new QiyunHttpApi();
        // A code is requested as soon as the screen opens, without any tap.
        requestCode();
    }

    @OnClick(R.id.tv_verify_btn)
    void pressVal() {
        // Only sends a request while codeSent is false.
        if (!codeSent) {
            requestCode();
        }

    }

    @OnClick(R.id.btn_check)
    void Check() {

        // Only blank input is rejected here. Any non-blank code is sent as typed.
        if (StringUtils.isBlank(mEtVal.getText().toString())) {
            Toast.makeText(this, R.string.login_hint_val, Toast.LENGTH_SHORT).show();
            return;
        }


        apiService
                .submitTruckCertification(loginModel.Phone, mEtVal.getText().toString(), "validate", DeviceUtils.getAndroidId())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {

                    @Override
                    public void onSuccess(CommonResult result) {
                        // The four session values are written before MainActivity starts.
                        // WelcomeActivity later reads session_key and SessionID to decide whether
                        // to skip login.
                        if (result.error.ErrorCode == 0) {

                            PreferenceUtils.putString(QiyunApplication.getInstance(), "session_key", loginModel.SessionKey);
                            PreferenceUtils.putString(QiyunApplication.getInstance(), "userid_key", loginModel.UserID);
                            PreferenceUtils.putString(QiyunApplication.getInstance(), "username_key", loginModel.Phone);
                            PreferenceUtils.putString(QiyunApplication.getInstance(), "SessionID", loginModel.SessionID);


                            // The string "finishloginactivity" is posted on RxBus before this
                            // screen hands over to MainActivity.
                            RxBus.getInstance().post("finishloginactivity");
                            Intent i = new Intent(ValidatePhoneActivity.this, MainActivity.class);
                            startActivity(i);
                            // Finishing removes this screen, so going back from MainActivity does
                            // not return here.
                            finish();


                        } else {
                            Toast.makeText(ValidatePhoneActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }

                    }


                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(ValidatePhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    @OnClick(R.id.tv_header_left)
    void back() {
        finish();
    }

    private void requestCode() {
        apiService
                .requestSmsCode(loginModel.Phone, "validate")
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {

                    @Override
                    public void onSuccess(SmsVerifyCodeResult result) {
                        if (result.error.ErrorCode == 0) {
                            // Starting the countdown disables the label. A failed or rejected
                            // request leaves the label enabled and codeSent false, so the user can
                            // try again at once.
                            startCountDown();
                            codeSent = true;
                        } else {
                            Toast.makeText(ValidatePhoneActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }

                    }


                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(ValidatePhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    private void startCountDown() {
        mTvVal.setEnabled(false);

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has run. Cancelling stops
        // ticks from updating views after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }


}
