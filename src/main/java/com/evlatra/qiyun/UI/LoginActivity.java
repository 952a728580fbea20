/*
 * Runs the login screen, where a two-page ViewPager offers password login on page 0 and SMS-code
 * login on page 1. Every edit, agreement tick and page change goes through updateLoginButton,
 * which enables the login button only when the active page's fields have the required lengths and
 * the tick is set. A throttled button click calls loginWithPassword or loginWithCode by
 * currentTab. Captcha results come back in onActivityResult and either send the SMS code (request
 * 200) or retry the password login with the captcha ticket (request 201). Success stores session
 * values and opens MainActivity, and errors show in a slide-down banner that toastTimer hides.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.DeviceUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.LoginViewPagerAdapter;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.LoginModel;
import com.evlatra.qiyun.httpservice.Model.RandomStringResult;
import com.evlatra.qiyun.httpservice.Model.SmsVerifyCodeResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.ColoredClickableSpan;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.InputFilterWatcher;
import com.evlatra.qiyun.widget.UserAgreementDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the two tab titles, the agreement tick and the get-code
 * label, and onClick dispatches on the view id.
 */
public class LoginActivity extends RxBaseActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etUsername;
    private EditText etCode;
    private EditText etPassword;
    private CustomTextView btnLogin;
    private TextView tvGetCode;
    private TextView tvSignup;
    /**
     * Drives the 60-second wait after an SMS send. isCounting is true from an accepted send until
     * onFinish, and while it is true onClick ignores taps on the get-code label.
     */
    private CountDownTimer countdownTimer;
    private boolean isCounting;

    private ViewPager viewPager;
    private View indicatorView;
    private TextView tvPasswordTitle;
    private TextView tvCodeTitle;
    /**
     * Both login pages require this tick before updateLoginButton enables the button.
     */
    private boolean certChecked = false;
    private ImageView imgCertChecked;

    private QiyunHttpApi accountService;
    /**
     * 0 is the password page and 1 the code page. These values match ViewPager positions because
     * initViews adds the pages in that order.
     */
    private int currentTab = 0;
    private LinearLayout layoutToast;
    private TextView tvToast;
    /**
     * Hides the banner 1.6 seconds after showToast starts it.
     */
    private CountDownTimer toastTimer;
    private TranslateAnimation showToastAnim;
    private TranslateAnimation hideToastAnim;

    /**
     * Shared by the username, phone and code fields so that each edit re-evaluates the login
     * button. The password field uses PasswordWatcher instead.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // accountService is built before any click can need it. The timers exist before the views
        // wire up listeners that reach them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountService = new QiyunHttpApi();
        initTimers();
        initViews();
        registerFinishListener();
        enableTouchHide();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes the notifications this app has posted. After that the agreement dialog
        // is shown on every creation of the screen.
        notificationManager.cancelAll();
        UserAgreementDialog.create(this, false).show();
    }

    private void initViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true, true);
        viewPager = (ViewPager) findViewById(R.id.vp_login_edit);
        indicatorView = findViewById(R.id.view_indicator);
        tvPasswordTitle = (TextView) findViewById(R.id.tv_pswd_title);
        tvCodeTitle = (TextView) findViewById(R.id.tv_val_title);
        List<View> viewList = new ArrayList<>();
        // Both pages are inflated without a parent and handed to the adapter. Their fields are
        // therefore looked up through these page views rather than through the activity.
        View loginPswdView = LayoutInflater.from(this).inflate(R.layout.layout_login_pswd_edit, null);
        View loginValView = LayoutInflater.from(this).inflate(R.layout.layout_login_val_edit, null);
        viewList.add(loginPswdView);
        viewList.add(loginValView);
        LoginViewPagerAdapter pagerAdapter = new LoginViewPagerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        etUsername = (EditText) loginPswdView.findViewById(R.id.et_username);
        etPassword = (EditText) loginPswdView.findViewById(R.id.et_password);
        etPhone = (EditText) loginValView.findViewById(R.id.et_phone);
        etCode = (EditText) loginValView.findViewById(R.id.et_val);
        tvGetCode = (TextView) loginValView.findViewById(R.id.tv_val);
        btnLogin = (CustomTextView) findViewById(R.id.btn_login);
        tvSignup = (TextView) findViewById(R.id.tv_signup);

        tvGetCode.setOnClickListener(this);
        tvPasswordTitle.setOnClickListener(this);
        tvCodeTitle.setOnClickListener(this);
        etPhone.addTextChangedListener(textWatcher);
        etUsername.addTextChangedListener(textWatcher);
        // PasswordWatcher runs InputFilterWatcher's own onTextChanged first and then rechecks the
        // button.
        etPassword.addTextChangedListener(new PasswordWatcher(etPassword));
        etCode.addTextChangedListener(textWatcher);
        // These caps match the checks in updateLoginButton: 11 characters for username and phone,
        // and 4 for the code. The password is capped at 20 after it passes the special-character
        // filter.
        etUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etPassword.setFilters(new InputFilter[]{InputFilterUtils.createCharFilter(InputFilterUtils.SPECIAL_CHARS), new InputFilter.LengthFilter(20)});


        //signup and certification check
        TextView cert = (TextView) findViewById(R.id.tv_cert);
        imgCertChecked = (ImageView) findViewById(R.id.img_cert_checked);
        imgCertChecked.setOnClickListener(this);

        initToast();

        //set span for signup
        SpannableString signup = new SpannableString(getString(R.string.login_signup));

        ColoredClickableSpan registerSpan = new ColoredClickableSpan("#ff9933") {
            @Override
            public void onClick(View widget) {
                Intent signupIntent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(signupIntent);
            }
        };

        // The span covers characters 6 to 8 of the login_signup string, since end index 9 is
        // exclusive. If that string's wording changes, these indexes must move with it.
        // LinkMovementMethod is what lets the span receive clicks.
        signup.setSpan(registerSpan, 6, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSignup.setMovementMethod(LinkMovementMethod.getInstance());
        tvSignup.setText(signup);

        // throttleFirst passes the first tap and drops further taps for one second. For example,
        // taps at 0 ms, 400 ms and 1200 ms start logins only at 0 and 1200 ms. The error consumer
        // only prints the stack trace.
        com.jakewharton.rxbinding2.view.RxView.clicks(btnLogin).
                throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   // Any currentTab value other than 0 or 1 makes the click do
                                   // nothing.
                                   if (currentTab == 0) {
                                       loginWithPassword();
                                   } else if (currentTab == 1) {
                                       loginWithCode();
                                   }
                               }
                           }
                        , new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                throwable.printStackTrace();

                            }
                        });

        SpannableString cert_cont = new SpannableString(getString(R.string.login_receipt_agreement));
        ColoredClickableSpan agreementUrlSpan = new ColoredClickableSpan("#ff9933") {
            @Override
            public void onClick(View widget) {
                Intent certIntent = new Intent(LoginActivity.this, SignupCertActivity.class);
                certIntent.putExtra("url", "https://register.freight.example/agreement2");
                startActivity(certIntent);
            }
        };
        ColoredClickableSpan privateAgreementUrlSpan = new ColoredClickableSpan("#ff9933") {
            @Override
            public void onClick(View widget) {
                Intent certIntent = new Intent(LoginActivity.this, SignupCertActivity.class);
                certIntent.putExtra("url", "https://privacy.freight.example/index1.html");
                startActivity(certIntent);
            }
        };
        ColoredClickableSpan liabilityUrlSpan = new ColoredClickableSpan("#ff9933") {
            @Override
            public void onClick(View widget) {
                Intent certIntent = new Intent(LoginActivity.this, SignupCertActivity.class);
                certIntent.putExtra("url", "https://register.freight.example/agreement3");
                startActivity(certIntent);
            }
        };
        // The three spans cover characters 9–12, 14–17 and 19–35 of login_receipt_agreement. Each
        // opens SignupCertActivity with its own "url" extra, and like the signup span these
        // indexes are tied to that string's exact text.
        cert_cont.setSpan(agreementUrlSpan, 9, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cert_cont.setSpan(privateAgreementUrlSpan, 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cert_cont.setSpan(liabilityUrlSpan, 19, 36, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        cert.setMovementMethod(LinkMovementMethod.getInstance());
        cert.setText(cert_cont);
    }

    private void initTimers() {
        // Ticks every second for 60 seconds, and integer division shows whole seconds, so 45300 ms
        // left displays 45. onFinish re-enables the label and restores the default text that
        // updateLoginButton compares against.
        countdownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = millisUntilFinished / 1000 + "";
                tvGetCode.setText(StringUtils.formatString(getResources(), R.string.login_val_button_count, time));
            }

            @Override
            public void onFinish() {
                isCounting = false;
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.login_val_button);
            }
        };

        // onTick does nothing. Only onFinish matters, and it slides the banner up and hides it.
        toastTimer = new CountDownTimer(1600, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                layoutToast.startAnimation(hideToastAnim);
                layoutToast.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Runs inside initViews, so layoutToast, tvToast and both animations exist before showToast or
     * toastTimer use them.
     */
    private void initToast() {
        layoutToast = (LinearLayout) findViewById(R.id.layout_toast);
        tvToast = (TextView) findViewById(R.id.tv_toast);

        TextView tvIcToast = (TextView) findViewById(R.id.tv_ic_toast);
        tvIcToast.setTypeface(iconTypeface);

        // Offsets are fractions of the banner's own height. The show animation moves from -1 (one
        // height above) to 0, the hide animation reverses that, and each lasts 200 ms.
        showToastAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        showToastAnim.setDuration(200);
        hideToastAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        hideToastAnim.setDuration(200);

        // view_top gets exactly the status bar height. The banner gets that height plus 48 dp
        // converted through DensityUtils.dip2px.
        View viewTop = findViewById(R.id.view_top);
        ViewGroup.LayoutParams params = viewTop.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(getResources());
        viewTop.setLayoutParams(params);
        ViewGroup.LayoutParams toastParams = layoutToast.getLayoutParams();
        toastParams.height = StatusBarUtils.getStatusBarHeight(getResources()) + DensityUtils.dip2px(this, 48.0F);
        layoutToast.setLayoutParams(toastParams);
    }

    private void registerFinishListener() {
        // Another screen can close this one by publishing the string "finishloginactivity" through
        // the RxBaseActivity event subscription. Any other string is ignored.
        subscribeEvent(new RxBaseActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                if ("finishloginactivity".equals(result)) {
                    LoginActivity.this.finish();
                }
            }
        });
    }

    private void showToast(String text) {
        // Starts the hide countdown, then slides the banner in and sets its text.
        toastTimer.start();
        layoutToast.startAnimation(showToastAnim);
        layoutToast.setVisibility(View.VISIBLE);
        tvToast.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping a title sets currentTab and moves the pager. ViewPager fires onPageSelected
            // when the page actually changes, which moves the indicator and rechecks the button.
            // Tapping the current title only recolours the titles.
            case R.id.tv_pswd_title:
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                updateTabColors();
                break;
            case R.id.tv_val_title:
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                updateTabColors();
                break;
            // Toggles the tick and its image, then rechecks the button because both pages depend
            // on the tick.
            case R.id.img_cert_checked:
                if (certChecked) {
                    certChecked = false;
                    imgCertChecked.setImageResource(R.drawable.black_circle);
                } else {
                    certChecked = true;
                    imgCertChecked.setImageResource(R.mipmap.checked);
                }
                updateLoginButton();
                break;
            // While a countdown runs, the tap is dropped here even if the label is still enabled.
            case R.id.tv_val:
                if (!isCounting) {
                    startCaptcha();
                }
                break;
        }
    }

    private void updateTabColors() {
        int grey1 = ColorUtils.getColor(getResources(), R.color.color_grey1);
        int grey4 = ColorUtils.getColor(getResources(), R.color.color_grey4);
        // When true, the password title gets grey1 and the code title grey4, and page 1 swaps
        // them.
        boolean isTwo = currentTab == 0;
        tvPasswordTitle.setTextColor(isTwo ? grey1 : grey4);
        tvCodeTitle.setTextColor(isTwo ? grey4 : grey1);
    }

    private void startCountdown() {
        // Called only after the server accepts an SMS send.
        tvGetCode.setEnabled(false);
        countdownTimer.start();
    }

    /**
     * Lets InputFilterWatcher's base handling run first and then rechecks the button, as
     * textWatcher does for the other fields.
     */
    private class PasswordWatcher extends InputFilterWatcher {
        private PasswordWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateLoginButton();
        }
    }

    private void startCaptcha() {
        // An empty phone and a phone that is not exactly 11 characters each get a system Toast. A
        // valid number opens the captcha activity with request 200, and the SMS goes out only
        // after onActivityResult receives ticket and randstr.
        if (StringUtils.isEmpty(etPhone.getText().toString())) {
            Toast.makeText(this, R.string.toast_warning_phone_not_empty, Toast.LENGTH_SHORT).show();
        } else if (etPhone.length() != 11) {
            Toast.makeText(this, R.string.toast_warning_phone_not_complete, Toast.LENGTH_SHORT).show();
        } else {
            //obtain a captcha ticket before the sms code is sent
            Intent intent = new Intent(LoginActivity.this, TianyuWebActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Checks only that the phone and code are non-empty, because length rules are enforced by the
     * button state. The request sends the code, the phone, the literal "login" and the Android ID.
     */
    private void loginWithCode() {
        final String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.toast_warning_phone_not_empty, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.toast_warning_val_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            accountService.loginByCode(code, phone, "login", DeviceUtils.getAndroidId())
                    .subscribe(new ProgressSubscriber<LoginModel>(new ProgressSubscriber.ProgressResultListener<LoginModel>() {
                        @Override
                        public void onSuccess(LoginModel loginModel) {
                            // ErrorCode 0 is success. The response's session key, user id and
                            // session id are stored under fixed preference keys, along with the
                            // typed phone. MainActivity then opens, and finish keeps Back from
                            // returning here. Any non-zero code clears preferences and shows the
                            // server message in the banner.
                            if (loginModel.error.ErrorCode == 0) {
                                PreferenceUtils.put(QiyunApplication.getInstance(), "session_key", loginModel.SessionKey);
                                PreferenceUtils.put(QiyunApplication.getInstance(), "username_key", phone);
                                PreferenceUtils.put(QiyunApplication.getInstance(), "userid_key", loginModel.UserID);
                                PreferenceUtils.put(QiyunApplication.getInstance(), "SessionID", loginModel.SessionID);
                                Intent intent = new Intent(QiyunApplication.getInstance(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                PreferenceUtils.clear();
                                showToast(loginModel.error.ErrorMsg);
                            }
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            // onFailure gets a status and message from ProgressSubscriber.
                            // Preferences are cleared and the message goes to the banner.
                            PreferenceUtils.clear();
                            showToast(msg);
                        }
                    }, this, true));
        }
    }

    /**
     * Runs as two chained requests. getRandomStringFor(username) yields a string, and flatMap
     * turns it into the loginByPassword call, so the second request starts only after the first
     * one emits.
     */
    private void loginWithPassword() {
        final String username = etUsername.getText().toString();
        final String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.toast_warning_phone_not_empty, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.toast_warning_pwd_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            accountService.getRandomStringFor(username)
                    .flatMap(new io.reactivex.functions.Function<RandomStringResult, Observable<LoginModel>>() {
                        @Override
                        public Observable<LoginModel> apply(RandomStringResult randomStringResult) throws Exception {
                            // For password p, the client takes md5Hex(p) as 32 hex characters,
                            // appends the server's code, and hashes the result again. Only that
                            // digest is sent. The two trailing empty strings are the captcha
                            // ticket and randstr, which loginWithCaptcha fills in.
                            if (randomStringResult.error.ErrorCode == 0) {
                                // the password hash is salted with the random string issued by the server
                                return accountService.loginByPassword(username,
                                        Md5Utils.md5Hex(Md5Utils.md5Hex(password) + randomStringResult.code),
                                        DeviceUtils.getAndroidId(), "", "");
                            } else {
                                // A random-string error becomes a LoginModel carrying that error,
                                // so onSuccess handles both steps' errors in one place.
                                LoginModel loginModel = new LoginModel();
                                loginModel.error = randomStringResult.error;
                                return Observable.just(loginModel);
                            }
                        }
                    })
                    .subscribe(new ProgressSubscriber<LoginModel>(new ProgressSubscriber.ProgressResultListener<LoginModel>() {
                        @Override
                        public void onSuccess(LoginModel loginModel) {
                            if (loginModel.error.ErrorCode == 0) {
                                // LoginState "0" passes the whole model to ValidatePhoneActivity
                                // and leaves this activity open. Any other state stores the
                                // session as code login does, but with the typed username, and
                                // then opens MainActivity.
                                if (loginModel.LoginState.equals("0")) {
                                    Intent intent = new Intent(LoginActivity.this, ValidatePhoneActivity.class);
                                    intent.putExtra("result", loginModel);
                                    startActivity(intent);
                                } else {
                                    PreferenceUtils.put(QiyunApplication.getInstance(), "session_key", loginModel.SessionKey);
                                    PreferenceUtils.put(QiyunApplication.getInstance(), "username_key", username);
                                    PreferenceUtils.put(QiyunApplication.getInstance(), "userid_key", loginModel.UserID);
                                    PreferenceUtils.put(QiyunApplication.getInstance(), "SessionID", loginModel.SessionID);
                                    Log.e("LoginActivity", "userid:" + loginModel.UserID.replace("-", "_"));
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (loginModel.error.ErrorCode == 6020) {
                                Intent intent = new Intent(LoginActivity.this, TianyuWebActivity.class);
                                startActivityForResult(intent, 201);
                            } else if (loginModel.error.ErrorCode == 6050) {
                                Toast.makeText(LoginActivity.this, loginModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                PreferenceUtils.clear();
                                showToast(loginModel.error.ErrorMsg);
                            }

                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            PreferenceUtils.clear();
                            showToast(msg);
                        }
                    }, this, true));
        }
    }


    /**
     * Rebuilds the button state from the current field lengths and the tick on every call, so the
     * order of edits never matters. Page 0 needs a username of exactly 11 characters, a password
     * of 4 to 20, and the tick. Page 1 needs an 11-character phone, a 4-character code, and the
     * tick.
     */
    private void updateLoginButton() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();

        if (currentTab == 0) {
            if (username.length() == 11) {
                if (password.length() >= 4 && password.length() <= 20 && certChecked) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            } else {
                btnLogin.setEnabled(false);
            }
        } else if (currentTab == 1) {
            if (phone.length() == 11) {
                // The get-code label is enabled only for an 11-character phone while it still
                // shows its default text. During the countdown it shows the counting string, so
                // phone edits cannot re-enable it. A 10-character phone always disables it.
                if (tvGetCode.getText().equals(getResources().getString(R.string.login_val_button))) {
                    tvGetCode.setEnabled(true);
                } else {
                    tvGetCode.setEnabled(false);
                }
            } else {
                tvGetCode.setEnabled(false);
            }
            if (phone.length() == 11 && code.length() == 4 && certChecked) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    }

    /**
     * Repeats the password login after a captcha. It re-reads the current username and password
     * fields and passes ticket and randStr to loginByPassword. Unlike loginWithPassword, every
     * non-zero error code here clears preferences and shows the banner.
     */
    private void loginWithCaptcha(final String ticket, final String randStr) {
        final String username = etUsername.getText().toString();
        final String password = etPassword.getText().toString();
        accountService.getRandomStringFor(username).flatMap(new io.reactivex.functions.Function<RandomStringResult, Observable<LoginModel>>() {
            @Override
            public Observable<LoginModel> apply(RandomStringResult randomStringResult) throws Exception {
                if (randomStringResult.error.ErrorCode == 0) {
                    return accountService.loginByPassword(username, Md5Utils.md5Hex(Md5Utils.md5Hex(password) + randomStringResult.code),
                            DeviceUtils.getAndroidId(), ticket, randStr);
                } else {
                    LoginModel loginModel = new LoginModel();
                    loginModel.error = randomStringResult.error;
                    return Observable.just(loginModel);
                }
            }
        }).subscribe(new ProgressSubscriber<LoginModel>(new ProgressSubscriber.ProgressResultListener<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {
                if (loginModel.error.ErrorCode == 0) {
                    if (loginModel.LoginState.equals("0")) {
                        Intent intent = new Intent(LoginActivity.this, ValidatePhoneActivity.class);
                        intent.putExtra("result", loginModel);
                        startActivity(intent);
                    } else {
                        PreferenceUtils.put(QiyunApplication.getInstance(), "session_key", loginModel.SessionKey);
                        PreferenceUtils.put(QiyunApplication.getInstance(), "username_key", username);
                        PreferenceUtils.put(QiyunApplication.getInstance(), "userid_key", loginModel.UserID);
                        PreferenceUtils.put(QiyunApplication.getInstance(), "SessionID", loginModel.SessionID);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    PreferenceUtils.clear();
                    showToast(loginModel.error.ErrorMsg);
                }

            }

            @Override
            public void onFailure(int status, String msg) {
                PreferenceUtils.clear();
                showToast(msg);
            }
        }, this, true));
    }

    private void sendSmsCode(String ticket, String randStr) {
        // Requests the SMS for the current phone with the captcha ticket and randStr. Only
        // ErrorCode 0 starts the countdown and sets isCounting, so a rejected send leaves the
        // label usable. Server errors go to the banner and transport failures to a system Toast.
        String phone = etPhone.getText().toString();
        accountService.verifySmsCode(phone, "login", ticket, "4", "3", randStr)
                .subscribe(new ProgressSubscriber<SmsVerifyCodeResult>(new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {
                    @Override
                    public void onSuccess(SmsVerifyCodeResult smsVerifyCodeResult) {
                        if (smsVerifyCodeResult.error.ErrorCode == 0) {
                            startCountdown();
                            isCounting = true;
                        } else {
                            showToast(smsVerifyCodeResult.error.ErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so any other result, such as backing out of the captcha, is
        // ignored. Both request codes read the same JSON from the "retJson" extra, and only ret 0
        // goes on.
        if (resultCode == -1) {
            switch (requestCode) {
                // 200: captcha before sending the sms code, 201: captcha demanded by the password login
                case 200:
                case 201:
                    // Null data, a missing extra, malformed JSON, or a missing "ticket" or
                    // "randstr" key all throw into the catch, which only prints the trace. Both
                    // keys are read before ret is checked, so a result lacking them is dropped
                    // whatever ret holds.
                    try {
                        String json = data.getStringExtra("retJson");
                        JSONObject object = new JSONObject(json);
                        int ret = object.getInt("ret");
                        String ticket = object.getString("ticket");
                        String randStr = object.getString("randstr");
                        if (ret == 0) {
                            if (requestCode == 200) {
                                sendSmsCode(ticket, randStr);
                            } else {
                                loginWithCaptcha(ticket, randStr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QiyunApplication.getAppComponent(this).watch(this);
        // Cancelling both timers stops tick and finish callbacks from touching views after
        // destruction. The null checks cover an onCreate that failed before initTimers ran.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (toastTimer != null) {
            toastTimer.cancel();
        }
    }

    /**
     * Slides the indicator along X from where it is now to the chosen title's X plus 36 dp.
     * FastOutLinearInInterpolator starts slowly and ends fast.
     */
    private void animateIndicator(int position) {
        TextView tvTarget = position == 0 ? tvPasswordTitle : tvCodeTitle;
        ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorView, "X",
                indicatorView.getX(), tvTarget.getX() + DensityUtils.dip2px(this, 36.0F));
        anim.setInterpolator(new FastOutLinearInInterpolator());
        anim.start();
    }

    /**
     * Both swipes and title taps end here. onPageSelected sets currentTab, recolours the titles,
     * moves the indicator and rechecks the button, since the enabling rules differ per page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentTab = i;
            updateTabColors();
            animateIndicator(i);
            updateLoginButton();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
