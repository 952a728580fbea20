/*
 * Runs the phone-number registration screen. Every edit or checkbox toggle goes through
 * updateButtonStates, which enables or disables the verification-code and signup buttons. Tapping
 * the code button opens TianyuWebActivity with request code 200. onActivityResult parses the JSON
 * it returns and, when ret is 0, asks accountService to send the SMS code, then starts the
 * 60-second codeTimer. submitSignup checks the inputs locally and posts the registration with an
 * MD5 hash of the password; on success it stores the session fields and starts MainActivity as a
 * fresh task. Messages appear in a slide-down banner that toastTimer hides after 1.6 seconds.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.DeviceUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.LoginModel;
import com.evlatra.qiyun.httpservice.Model.SmsReVerifyCodeResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.ColoredClickableSpan;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.InputFilterWatcher;

import org.json.JSONObject;

public class SignupActivity extends RxBaseActivity implements View.OnClickListener {
    private EditText  usernameInput, passwordInput, valInput, confirmInput;
    private TextView  valButton;

    private QiyunHttpApi accountService;
    /**
     * Drives the resend countdown; countingDown stays true from a successful resend until
     * onFinish, and while true a tap on the code button does nothing.
     */
    private CountDownTimer codeTimer;
    private boolean countingDown;
    /**
     * Mirrors the agreement checkbox image; while false the signup button stays disabled no matter
     * what is typed.
     */
    private boolean agreed;
    private LinearLayout toastLayout;
    private TextView     toastText;
    private TranslateAnimation toastInAnimation, toastOutAnimation;
    private CountDownTimer toastTimer;
    private CustomTextView signupButton;
    private ImageView certCheckBox;

    /**
     * Shared by the phone and code fields; only onTextChanged acts, recomputing both buttons after
     * each change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateButtonStates();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Created before any click listener is attached, so submitSignup and onActivityResult
        // always have a service to call.
        accountService = new QiyunHttpApi();
        initTimers();
        initViews();
        enableTouchHide();
    }

    private void initViews() {
        initStatusBar();
        initToast();
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        valInput = (EditText) findViewById(R.id.et_val);
        confirmInput = (EditText) findViewById(R.id.et_password_confirm);
        signupButton = (CustomTextView) findViewById(R.id.btn_signup);
        valButton = (TextView) findViewById(R.id.tv_val);
        TextView certText = (TextView) findViewById(R.id.tv_cert);
        certCheckBox = (ImageView) findViewById(R.id.img_cert_checked);

        signupButton.setOnClickListener(this);
        valButton.setOnClickListener(this);
        certCheckBox.setOnClickListener(this);

        // These caps pair with submitSignup's exact-length checks: a phone must be 11 characters
        // and a code 4, so longer input can never be typed.
        usernameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        valInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        usernameInput.addTextChangedListener(textWatcher);
        valInput.addTextChangedListener(textWatcher);
        // The password fields use ButtonStateWatcher rather than textWatcher so
        // InputFilterWatcher's own onTextChanged runs before the buttons are recomputed.
        passwordInput.addTextChangedListener(new ButtonStateWatcher(passwordInput));
        confirmInput.addTextChangedListener(new ButtonStateWatcher(confirmInput));

        // The spans cover characters 9–13, 14–18 and 19–36 of the agreement string; if that
        // resource text changes, these offsets must change with it, and setSpan throws
        // IndexOutOfBoundsException when a range runs past the string's end.
        SpannableString spannableString = new SpannableString(getString(R.string.login_receipt_agreement));
        // SignupCertActivity chooses its title by matching this exact address, so each address
        // here must stay identical to its case in resolveTitle.
        spannableString.setSpan(createLinkSpan("https://register.freight.example/agreement2"), 9, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(createLinkSpan("https://privacy.freight.example/index1.html"), 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(createLinkSpan("https://register.freight.example/agreement3"), 19, 36, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the clickable spans would draw in colour but ignore taps.
        certText.setMovementMethod(LinkMovementMethod
                .getInstance());
        certText.setText(spannableString);
    }

    /**
     * Calls the base onTextChanged first so InputFilterWatcher keeps its behaviour, then refreshes
     * the buttons.
     */
    private class ButtonStateWatcher extends InputFilterWatcher {
        private ButtonStateWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateButtonStates();
        }
    }

    /**
     * Builds an orange link span whose tap opens SignupCertActivity with the captured address in
     * the "url" extra.
     */
    private ColoredClickableSpan createLinkSpan(final String url) {
        return new ColoredClickableSpan("#ff9933" ) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SignupActivity.this, SignupCertActivity.class);
                intent.putExtra("url", url);
                SignupActivity.this.startActivity(intent);
            }
        };
    }

    /**
     * Makes the status bar white and wires the header back icon into onClick, where it finishes
     * the screen.
     */
    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true, true);
        TextView backIcon = (TextView) findViewById(R.id.tv_header_left);
        backIcon.setOnClickListener(this);
    }

    private void initToast() {
        toastLayout = (LinearLayout) findViewById(R.id.layout_toast);
        toastText = (TextView) findViewById(R.id.tv_toast);
        TextView toastIcon = (TextView) findViewById(R.id.tv_ic_toast);
        toastIcon.setTypeface(iconTypeface);
        // Y runs from -1 to 0 times the banner's own height, so it slides down from just above its
        // resting place; toastOutAnimation reverses this, and both take 200 ms.
        toastInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        toastInAnimation.setDuration(200);
        toastOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        toastOutAnimation.setDuration(200);
        // The top spacer is sized to the status bar, and the banner is sized to the status bar
        // plus 48 dp; with a 72 px status bar at density 3 the banner is 72 + 144 = 216 px tall.
        View top = findViewById(R.id.view_top);
        ViewGroup.LayoutParams topParams = top.getLayoutParams();
        topParams.height = StatusBarUtils.getStatusBarHeight(getResources());
        top.setLayoutParams(topParams);
        ViewGroup.LayoutParams params = toastLayout.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(getResources()) + DensityUtils.dp2px(SignupActivity.this, 48);
        toastLayout.setLayoutParams(params);
    }

    private void initTimers() {
        // Runs for 60 s and ticks every second; integer division turns 59000 ms left into "59" for
        // the label.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String txt = millisUntilFinished / 1000 + "";
                valButton.setText(StringUtils.getFormattedString(getResources(), R.string.login_val_button_count, txt));
            }

            @Override
            public void onFinish() {
                // Restoring the idle label matters: updateButtonStates only re-enables the code
                // button when its text equals login_val_button.
                countingDown = false;
                valButton.setEnabled(true);
                valButton.setText(R.string.login_val_button);
            }
        };
        // Shows the banner for 1600 ms; ticks are ignored and only onFinish, which slides the
        // banner out and hides it, does any work.
        toastTimer = new CountDownTimer(1600, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                toastLayout.startAnimation(toastOutAnimation);
                toastLayout.setVisibility(View.GONE);
            }
        };
    }

    private void startCountDown() {
        // Disabled first so taps are ignored until codeTimer's onFinish enables the button again.
        valButton.setEnabled(false);
        codeTimer.start();
    }

    /**
     * Starts the hide timer, slides the banner in and sets its text; every message uses the same
     * layout, so a new message replaces the old one.
     */
    private void showToast(String msg) {
        toastTimer.start();
        toastLayout.startAnimation(toastInAnimation);
        toastLayout.setVisibility(View.VISIBLE);
        toastText.setText(msg);
    }

    private void openRealNameWeb() {
        String phone = usernameInput.getText().toString();
        Intent intent = new Intent(this, TianyuWebActivity.class);
        // Request code 200 is the value onActivityResult checks for when the page's result comes
        // back.
        startActivityForResult(intent, 200);
    }

    /**
     * Checks run in order: phone length, code length, password format, then password match. The
     * first failure shows its message and returns without any network call.
     */
    private void submitSignup() {
        final String phone = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String val = valInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        if (phone.length() != 11) {
            showToast(getString(R.string.signup_phone_waring));
            return;
        }
        if (val.length() != 4) {
            showToast(getString(R.string.signup_val_waring));
            return;
        }
        // The password format rule is whatever InputFilterUtils.isValid accepts; the confirm field
        // is only compared to the password below.
        if (!(InputFilterUtils.isValid(password) && InputFilterUtils.isValid(password))) {
            showToast(getResources().getString(R.string.password_waring_toast));
            return;
        }
        if (!password.equals(confirm)) {
            showToast(getResources().getString(R.string.toast_warning_pwd_not_same));
            return;
        }

        // Sends the phone, the hex MD5 of the password, the code, the action "register", an empty
        // string, 3 and the Android ID. The ProgressSubscriber wraps the result listener.
        accountService.loginWithDevice(phone, Md5Utils.md5Hex(password), val, "register", "", 3, DeviceUtils.getAndroidId())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<LoginModel>() {
                    @Override
                    public void onSuccess(LoginModel result) {
                        // ErrorCode 0 means success. The phone saved below is the final local read
                        // before the request, so later edits to the field do not affect it.
                        if (result.error.ErrorCode == 0) {
                            //将SessionKey,用户名,用户ID保存到本地
                            PreferenceUtils.put(SignupActivity.this, "session_key", result.SessionKey);
                            PreferenceUtils.put(SignupActivity.this, "username_key", phone);
                            PreferenceUtils.put(SignupActivity.this, "userid_key", result.UserID);
                            PreferenceUtils.put(SignupActivity.this, "SessionID", result.SessionID);
                            Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from
                            // MainActivity cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any server-reported error wipes all stored preferences before its
                            // message is shown; onFailure does the same for transport errors.
                            PreferenceUtils.clear();
                            showToast(result.error.ErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String msg) {
                        PreferenceUtils.clear();
                        showToast(msg);
                    }
                }, this, true, false));
    }

    /**
     * Recomputes both buttons from the current field text. The signup button only needs four
     * non-empty fields and agreed; the exact lengths are enforced later by submitSignup.
     */
    private void updateButtonStates() {
        String phone = usernameInput.getText().toString();
        String val = valInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();

        // The code button is enabled only for an 11-character phone while the button shows its
        // idle label, so during a countdown such as "59" it stays disabled even with a valid
        // number.
        if (phone.length() == 11 && valButton.getText().equals(getResources().getString(R.string.login_val_button))) {
            valButton.setEnabled(true);
        } else {
            valButton.setEnabled(false);
        }

        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(val) || StringUtils.isEmpty(password) || StringUtils.isEmpty(confirm) || !agreed) {
            signupButton.setEnabled(false);
        } else {
            signupButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left:
                finish();
                break;
            case R.id.tv_val:
                // Skips opening the check page while a countdown is running.
                if (!countingDown) {
                    openRealNameWeb();
                }
                break;
            case R.id.btn_signup:
                submitSignup();
                break;
            case R.id.img_cert_checked:
                // Toggles agreed and its image, then recomputes the buttons because agreed gates
                // the signup button.
                if (agreed) {
                    agreed = false;
                    certCheckBox.setImageResource(R.drawable.black_circle);
                } else {
                    agreed = true;
                    certCheckBox.setImageResource(R.mipmap.checked);
                }
                updateButtonStates();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on request 200 with RESULT_OK. A null data, a missing "retJson", or a missing ret,
     * ticket or randstr key throws; the exception is caught and printed and nothing visible
     * happens.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            try {
                String retJson = data.getStringExtra("retJson");
                JSONObject json = new JSONObject(retJson);
                int ret = json.getInt("ret");
                String ticket = json.getString("ticket");
                String randStr = json.getString("randstr");
                String phone = usernameInput.getText().toString();
                // A non-zero ret sends nothing; on success startCountDown begins the 60 s wait and
                // countingDown blocks reopening the page.
                if (ret == 0) {
                    // The resend request passes the phone, "register", the ticket, "4" and
                    // randstr, and reads ErrorCode 0 as sent.
                    accountService.reVerifySmsCode(phone, "register", ticket, "4", randStr).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<SmsReVerifyCodeResult>() {
                        @Override
                        public void onSuccess(SmsReVerifyCodeResult result) {
                            if (result.error.ErrorCode == 0) {
                                startCountDown();
                                countingDown = true;
                            } else {
                                showToast(result.error.ErrorMsg);
                            }
                        }

                        @Override
                        public void onFailure(int responseCode, String msg) {
                            showToast(msg);
                        }
                    }, this, true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no later tick or finish touches views of a destroyed
        // activity.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (toastTimer != null) {
            toastTimer.cancel();
        }
    }
}
