/*
 * Drives one screen that checks the user by SMS code and then changes the payment password,
 * changes the login password, applies for a phone number change, or changes the phone number. The
 * mode comes from the integer "type" extra read in onCreate. setupViews and setupTitles show or
 * hide fields and set titles, labels and filters for that mode. The same value routes the submit
 * click and both send-code clicks to one matching request method. Each request runs through
 * QiyunHttpApi and a ProgressSubscriber: an ErrorCode of 0 counts as success and closes the
 * screen, and anything else shows the server's message. Two 60-second timers, each with its own
 * sent flag, stop a send-code button from firing again until its countdown ends.
 */
package com.evlatra.qiyun.UI;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.SmsVerifyCodeResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.InputFilterWatcher;

public class PhoneValActivity extends RxBaseActivity {

  /*< Vars >*/

  @BindView(R.id.tv_title) TextView mTvTitle;
  @BindView(R.id.tv_title_second) TextView mTvTitleSecond;
  @BindView(R.id.tv_current_phone) TextView mTvCurrentPhone;
  @BindView(R.id.layout_verify_code) LinearLayout mLayoutVerifyCode;
  @BindView(R.id.tv_verify_btn) TextView mTvVerifyButton;
  @BindView(R.id.et_verify_code) EditText mEtVerifyCode;
  @BindView(R.id.et_new) EditText mEtNew;
  @BindView(R.id.et_confirm) EditText mEtConfirm;
  @BindView(R.id.btn_submit) CustomTextView mBtnSubmit;

  /**
   * Views for the new phone number and its own code row; setupViews shows them only in modes 3 and
   * 4.
   */
  @BindView(R.id.et_phone_new) EditText mEtPhoneNew;
  @BindView(R.id.layout_verify_code_new) LinearLayout mLayoutVerifyCodeNew;
  @BindView(R.id.tv_verify_btn_new) TextView mTvBtnNew;
  @BindView(R.id.et_verify_code_new) EditText mEtVerifyCodeNew;

  /**
   * CountdownTimers
   */
  CountDownTimer verifyTimer;
  /**
   * newVerifyTimer drives the label of mTvBtnNew and verifyTimer drives mTvVerifyButton; both are
   * built in setupViews and cancelled in onDestroy.
   */
  CountDownTimer newVerifyTimer;

  /**
   * verifyState
   */
  private Boolean verifySent = Boolean.FALSE;
  /**
   * Each flag turns true only after the server accepts a send-code request, and back to false in
   * the matching timer's onFinish. sendSms checks verifySent and sendSms2 checks newVerifySent,
   * and each returns early while its flag is true.
   */
  private Boolean newVerifySent = Boolean.FALSE;

  /**
   * API
   */
  QiyunHttpApi apiService;

  /**
   * Cached in onCreate so the timer callbacks can format the countdown string.
   */
  Resources resources;

  /**
   * Defaults to 1 and is overwritten from the intent in onCreate. Every switch in this class reads
   * it, and values outside 1 to 4 reach default branches that do nothing.
   */
  private int type = 1;


  // 1 修改支付密码
  // 2 修改登录密码
  // 3 申请修改手机号码
  // 4 修改手机号码

  /*< Activity Callbacks >*/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_pay_psw_val);
    // Must be read before setupViews, because every view branch depends on it; a missing extra
    // gives mode 1.
    type = getIntent().getIntExtra("type", 1);

    resources = getResources();

    setWhiteStatusBar();
    // Binding has to come before setupViews and setupApi, which touch the bound fields; until then
    // those fields are null.
    ButterKnife.bind(this);
    setupViews();
    // setupApi also fills mTvCurrentPhone, which supplies the phone number for the requests in
    // modes 1, 2 and 4.
    setupApi();
  }

  /*< Methods >*/

  private void setupViews() {

    setupTitles();
    switch (type) {
      // Mode 1 caps the payment password at six characters; the block after the switch replaces
      // these filters in every other mode.
      case 1:
        mEtNew.setVisibility(View.VISIBLE);
        mEtConfirm.setVisibility(View.VISIBLE);
        mBtnSubmit.setText(R.string.change_pay_pwd_ok);
        mEtNew.setInputType(18);
        mEtConfirm.setInputType(18);
        mEtNew.setFilters(new InputFilter[] {
            new LengthFilter(6)
        });
        mEtConfirm.setFilters(new InputFilter[] {
            new LengthFilter(6)
        });

        break;
      // Mode 2 keeps the current-phone row and the first code row from the layout and shows the
      // two password fields.
      case 2:
        mEtNew.setVisibility(View.VISIBLE);
        mEtConfirm.setVisibility(View.VISIBLE);
        mBtnSubmit.setText(R.string.phone_val_login_verify_code_button);
        mEtNew.setHint(R.string.new_phone_val_login_hiht);
        mEtConfirm.setHint(R.string.confirm_phone_val_login_hiht);
        break;
      // Mode 3 uses only the new-phone field and its code row; the current phone and the first
      // code row are hidden.
      case 3:
        mTvCurrentPhone.setVisibility(View.GONE);
        mLayoutVerifyCode.setVisibility(View.GONE);
        mEtNew.setVisibility(View.GONE);
        mEtConfirm.setVisibility(View.GONE);
        mEtPhoneNew.setVisibility(View.VISIBLE);
        mLayoutVerifyCodeNew.setVisibility(View.VISIBLE);
        break;
      // Mode 4 needs two codes, one sent to the stored phone and one sent to the new number, so
      // both code rows are shown.
      case 4:
        mTvCurrentPhone.setVisibility(View.VISIBLE);
        mLayoutVerifyCode.setVisibility(View.VISIBLE);
        mEtNew.setVisibility(View.GONE);
        mEtConfirm.setVisibility(View.GONE);
        mEtPhoneNew.setVisibility(View.VISIBLE);
        mLayoutVerifyCodeNew.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }

    // Counts down 60 s in 1 s steps, and the label shows whole seconds left. For example, 42,999
    // ms left gives 42999 / 1000 = 42.
    verifyTimer = new CountDownTimer(60000, 1000) {

      @Override
      public void onTick(final long millisUntilFinished) {
        final String s = String.valueOf(millisUntilFinished / 1000);
        mTvVerifyButton.setText(StringUtils.getFormattedString(resources, R.string.val_counts, s));
      }

      @Override
      public void onFinish() {
        // Clearing the flag and enabling the button again lets sendSms accept another request once
        // the minute is up.
        verifySent = false;
        mTvVerifyButton.setEnabled(true);
        mTvVerifyButton.setText(R.string.login_val_button);
      }
    };
    // Same countdown for the new-number button, resetting newVerifySent instead of verifySent when
    // it ends.
    newVerifyTimer = new CountDownTimer(60000, 1000) {

      @Override
      public void onTick(final long millisUntilFinished) {
        final String s = String.valueOf(millisUntilFinished / 1000);
        mTvBtnNew.setText(StringUtils.getFormattedString(resources, R.string.val_counts, s));
      }

      @Override
      public void onFinish() {
        newVerifySent = false;
        mTvBtnNew.setEnabled(true);
        mTvBtnNew.setText(R.string.login_val_button);
      }
    };
    // These two fields also get inputWatcher through addTextWatchers below, so each of them
    // carries two watchers.
    mEtNew.addTextChangedListener(new InputFilterWatcher(mEtNew));
    mEtConfirm.addTextChangedListener(new InputFilterWatcher(mEtConfirm));

    // Both code fields are capped at 4 characters, and the new phone number at 11.
    mEtVerifyCode.setFilters(new InputFilter[] {
        new LengthFilter(4)
    });
    mEtVerifyCodeNew.setFilters(new InputFilter[] {
        new LengthFilter(4)
    });

    mEtPhoneNew.setFilters(new InputFilter[] {
        new LengthFilter(11)
    });


    // In modes 2 to 4 the password fields get the pattern filter plus a 16-character cap.
    // setFilters swaps the whole array, so this replaces any filters the switch set.
    if (type != 1) {
      InputFilter[] inputFilters = new InputFilter[] {
          InputFilterUtils.createFilter(InputFilterUtils.PASSWORD_PATTERN), new LengthFilter(16)
      };
      mEtNew.setFilters(inputFilters);
      mEtConfirm.setFilters(inputFilters);

      // For mode 2 this replaces the button text set in its branch above, and it gives modes 3 and
      // 4 the generic submit label.
      mBtnSubmit.setText(getText(type == 2 ? R.string.change_login_pwd_ok : R.string.submit));
    }

    // All five fields share one watcher, so an edit to any of them re-evaluates the submit button
    // for the current mode.
    addTextWatchers(mEtVerifyCode, mEtNew, mEtConfirm, mEtPhoneNew, mEtVerifyCodeNew);
    enableTouchHide();

  }

  /**
   * Mode 1 puts the same string on both title lines; any other value leaves the titles from the
   * layout.
   */
  private void setupTitles() {
    switch (type) {
      case 1:
        mTvTitle.setText(R.string.phone_val_pay_title);
        mTvTitleSecond.setText(R.string.phone_val_pay_title);
        break;
      case 2:
        mTvTitle.setText(R.string.pd_modify_title);
        mTvTitleSecond.setText(R.string.pd_modify_phone_second_title);
        break;
      case 3:
        mTvTitle.setText(R.string.phone_modify_title);
        mTvTitleSecond.setText(R.string.phone_modify_phone_second_title);
        break;
      case 4:
        mTvTitle.setText(R.string.phone_modify_title);
        mTvTitleSecond.setText(R.string.phone_modify_old_second_title);
        break;
      default:
        break;
    }
  }

  private void setupApi() {
    apiService = new QiyunHttpApi();
    showCurrentPhone();
  }

  /**
   * Reads the stored phone under "username_key", with an empty default; submitPhoneReset writes
   * the new number back to this same key.
   */
  private void showCurrentPhone() {
    mTvCurrentPhone.setText(PreferenceUtils.getString(this, "username_key",""));
  }

  @OnClick
  void onClickButton() {

    // Routes the submit click by mode; each submit method validates its own inputs before sending
    // any request.
    switch (type) {
      case 1:

        submitPayPwd();
        break;
      case 2:
        submitLoginPwd();
        break;

      case 3:

        submitForgetPhone();
        break;

      case 4:

        submitPhoneReset();
        break;
      default:
        break;
    }
  }

  private void submitPhoneReset() {
    // The old phone is read from the text view that showCurrentPhone filled, not from anything the
    // user typed.
    final String oldPhone = mTvCurrentPhone.getText().toString();
    final String smsOld = mEtVerifyCode.getText().toString();
    final String newPhone = mEtPhoneNew.getText().toString();
    final String smsNew = mEtVerifyCodeNew.getText().toString();

    // All four values must be non-empty. Nothing beyond the length filters checks their format
    // here.
    if (oldPhone.equals("") || smsOld.equals("") || newPhone.equals("") || smsNew.equals("")) {
      Toast.makeText(this, R.string.change_pass_warn_empty, Toast.LENGTH_SHORT).show();

      return;
    }
    // Sends both numbers with their codes and the same tags, "PhoneReset1" and "PhoneReset2", that
    // sendPhoneResetSms and sendNewPhoneSms pass when requesting those codes.
    apiService.submitUserAuth(oldPhone, smsOld, "PhoneReset1", newPhone, smsNew, "PhoneReset2", "1")
        .subscribe(
            new ProgressSubscriber<CommonResult>(
                new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                  @Override
                  public void onSuccess(final CommonResult result) {
                    if (result.error.ErrorCode == 0) {

                      // Saving the new number under the same key means showCurrentPhone shows it
                      // the next time this screen opens.
                      PreferenceUtils.putString(PhoneValActivity.this, "username_key", newPhone);
                      Toast.makeText(PhoneValActivity.this, R.string.change_phone_number_success,
                          Toast.LENGTH_SHORT).show();

                      PhoneValActivity.this.finish();
                    } else {
                      Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg,
                          Toast.LENGTH_SHORT).show();
                    }
                  }

                  @Override
                  public void onFailure(final int e, final String msg) {
                    // On failure the subscriber's message is shown and the screen stays open, so
                    // the user can retry.
                    Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
                  }
                }, this, true));
  }

  private void submitForgetPhone() {
    // Mode 3 sends only the new number and its code, tagged "Forget" as in sendForgetSms; success
    // closes the screen with the apply-success message.
    final String phone = mEtPhoneNew.getText().toString();
    final String sms = mEtVerifyCodeNew.getText().toString();

    if (phone.equals("") || sms.equals("")) {
      Toast.makeText(this, R.string.change_pass_warn_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    apiService.updateUserInfo(phone, sms, "Forget", "1")
        .subscribe(
            new ProgressSubscriber<CommonResult>(
                new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                  @Override
                  public void onSuccess(final CommonResult result) {
                    if (result.error.ErrorCode == 0) {

                      Toast.makeText(PhoneValActivity.this, R.string.change_phone_number_apply_success,
                          Toast.LENGTH_SHORT).show();
                      PhoneValActivity.this.finish();
                    } else {
                      Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg,
                          Toast.LENGTH_SHORT).show();
                    }
                  }

                  @Override
                  public void onFailure(final int e, final String msg) {
                    Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
                  }
                }, this, true));
  }

  private void submitPayPwd() {
    final String phone = mTvCurrentPhone.getText().toString();
    final String sms = mEtVerifyCode.getText().toString();
    final String newPassword = mEtNew.getText().toString();
    final String retypedPassword = mEtConfirm.getText().toString();

    // The empty check runs before the equality check, so a blank pair gets the empty warning
    // rather than the mismatch one.
    if (phone.equals("") || sms.equals("") || newPassword.equals("")
        || retypedPassword.equals("")) {
      Toast.makeText(this, R.string.change_pass_warn_empty, Toast.LENGTH_SHORT).show();
      return;
    }

    if (!retypedPassword.equals(newPassword)) {
      Toast.makeText(this, R.string.change_pass_warn_confirm_fail, Toast.LENGTH_SHORT).show();
      return;
    }

    // Both the new and the retyped password are sent as MD5 hex digests, not as the typed text.
    apiService
        .submitDriverInfo(phone, sms, "PayPwd", Md5Utils.md5Hex(newPassword), Md5Utils.md5Hex(retypedPassword))
        .subscribe(
            new ProgressSubscriber<CommonResult>(
                new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                  @Override
                  public void onSuccess(final CommonResult result) {
                    if (result.error.ErrorCode == 0) {
                      Toast.makeText(PhoneValActivity.this, R.string.change_pass_success,
                          Toast.LENGTH_SHORT).show();
                      PhoneValActivity.this.finish();
                    } else {
                      Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg,
                          Toast.LENGTH_SHORT).show();
                    }
                  }

                  @Override
                  public void onFailure(final int e, final String msg) {
                    Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
                  }
                }, this, true));
  }

  private void submitLoginPwd() {
    final String phone = mTvCurrentPhone.getText().toString();
    final String sms = mEtVerifyCode.getText().toString();
    final String newPassword = mEtNew.getText().toString();
    final String retypedPassword = mEtConfirm.getText().toString();

    // Only the phone and the code get the empty check; the two password fields are judged by
    // InputFilterUtils.isValidPassword in the next step.
    if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(sms)) {
      Toast.makeText(this, R.string.change_pass_warn_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    if (!InputFilterUtils.isValidPassword(newPassword) || !InputFilterUtils.isValidPassword(retypedPassword)) {
      Toast.makeText(this, R.string.password_waring_toast, Toast.LENGTH_SHORT).show();
      return;
    }

    // The mismatch check runs only after both passwords pass validation.
    if (!retypedPassword.equals(newPassword)) {
      Toast.makeText(this, R.string.change_pass_warn_confirm_fail, Toast.LENGTH_SHORT).show();
      return;
    }

    // A single digest is sent, because by this point the two passwords are known to be equal; the
    // tag "resetpassword" matches sendLoginPwdSms.
    apiService.updateVehicleInfo(phone, sms, Md5Utils.md5Hex(newPassword), "resetpassword").subscribe(
        new ProgressSubscriber<CommonResult>(
            new ProgressSubscriber.ProgressResultListener<CommonResult>() {
              @Override
              public void onSuccess(final CommonResult result) {
                if (result.error.ErrorCode == 0) {
                  Toast.makeText(PhoneValActivity.this, R.string.change_pass_success,
                      Toast.LENGTH_SHORT).show();
                  PhoneValActivity.this.finish();
                } else {
                  Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(final int e, final String msg) {
                Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            }, this, true));
  }

  @OnClick
  void sendSms() {
    // Handles the first code button in modes 1, 2 and 4; mode 3 hides that row, so it has no case.
    // Each guard drops clicks while verifySent is true, which is during the countdown.
    switch (type) {
      case 1:
        if (verifySent) {
          return;
        }
        sendPayPwdSms();
        break;
      case 2:
        if (verifySent) {
          return;
        }
        sendLoginPwdSms();
        break;
      case 4:
        if (verifySent) {
          return;
        }
        sendPhoneResetSms();
        break;
      default:
        break;
    }
  }

  @OnClick
  void sendSms2() {
    // Handles the second code button, shown only in modes 3 and 4, and guarded by newVerifySent.
    switch (type) {
      case 3:
        if (newVerifySent) {
          return;
        }
        sendForgetSms();
        break;
      case 4:
        if (newVerifySent) {
          return;
        }
        sendNewPhoneSms();
        break;
      default:
        break;
    }
  }

  private void startVerifyCountdown() {
    // Disables the button before the timer starts, so it can't be pressed while the label counts
    // down.
    mTvVerifyButton.setEnabled(false);
    verifyTimer.start();
  }

  private void startNewCountdown() {
    mTvBtnNew.setEnabled(false);
    newVerifyTimer.start();
  }

  private void sendPayPwdSms() {

    // Requests a code for the stored phone, tagged "PayPwd", the same tag submitPayPwd sends.
    final String phone = mTvCurrentPhone.getText().toString();

    apiService.requestSmsCode(phone, "PayPwd").subscribe(
        new ProgressSubscriber<SmsVerifyCodeResult>(
            new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {
              @Override
              public void onSuccess(final SmsVerifyCodeResult result) {
                // The countdown and the flag start only when ErrorCode is 0; after an error or a
                // failure the button stays usable for a retry.
                if (result.error.ErrorCode == 0) {
                  startVerifyCountdown();
                  verifySent = true;
                } else {
                  Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(final int e, final String msg) {
                Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            }, this, true));
  }

  private void sendLoginPwdSms() {

    // Requests a code for the stored phone, tagged "resetpassword" as in submitLoginPwd.
    final String phone = mTvCurrentPhone.getText().toString();

    apiService.requestSmsCode(phone, "resetpassword").subscribe(
        new ProgressSubscriber<SmsVerifyCodeResult>(
            new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {
              @Override
              public void onSuccess(final SmsVerifyCodeResult result) {
                if (result.error.ErrorCode == 0) {
                  startVerifyCountdown();
                  verifySent = true;
                } else {
                  Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(final int e, final String msg) {
                Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            }, this, true));
  }

  private void sendForgetSms() {

    final String phone = mEtPhoneNew.getText().toString();
    // This number comes from user input, so an empty field is rejected before any request is made;
    // the stored-phone senders skip this check.
    if (phone.equals("")) {
      Toast.makeText(this, R.string.toast_warning_phone_not_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    apiService.requestSmsCode(phone, "Forget").subscribe(
        new ProgressSubscriber<SmsVerifyCodeResult>(
            new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {
              @Override
              public void onSuccess(final SmsVerifyCodeResult result) {
                if (result.error.ErrorCode == 0) {
                  startNewCountdown();
                  newVerifySent = true;
                } else {
                  Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(final int e, final String msg) {
                Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            }, this, true));
  }

  private void sendPhoneResetSms() {

    // Sends the old-number code for mode 4, tagged "PhoneReset1". It shares verifyTimer and
    // verifySent with the password modes.
    final String oldPhone = mTvCurrentPhone.getText().toString();
    apiService.requestSmsCode(oldPhone, "PhoneReset1").subscribe(
        new ProgressSubscriber<SmsVerifyCodeResult>(
            new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {
              @Override
              public void onSuccess(final SmsVerifyCodeResult result) {
                if (result.error.ErrorCode == 0) {
                  startVerifyCountdown();
                  verifySent = true;
                } else {
                  Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(final int e, final String msg) {
                Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            }, this, true));

  }

  private void sendNewPhoneSms() {
    // Sends the new-number code for mode 4, tagged "PhoneReset2", using newVerifyTimer and
    // newVerifySent.
    final String phone = mEtPhoneNew.getText().toString();
    if (phone.equals("")) {
      Toast.makeText(this, R.string.toast_warning_phone_not_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    apiService.requestSmsCode(phone, "PhoneReset2").subscribe(
        new ProgressSubscriber<SmsVerifyCodeResult>(
            new ProgressSubscriber.ProgressResultListener<SmsVerifyCodeResult>() {
              @Override
              public void onSuccess(final SmsVerifyCodeResult result) {
                if (result.error.ErrorCode == 0) {
                  startNewCountdown();
                  newVerifySent = true;
                } else {
                  Toast.makeText(PhoneValActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(final int e, final String msg) {
                Toast.makeText(PhoneValActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            }, this, true));
  }

  /**
   * Adds the input watcher to each of the given fields.
   */
  public void addTextWatchers(final EditText... editTexts) {
    for (final EditText ed : editTexts) {
      // The same inputWatcher instance goes on every field, so the watcher reads all fields itself
      // instead of using the changed text.
      ed.addTextChangedListener(inputWatcher);
    }
  }

  @OnClick
  void finishActivity() {
    // Bound to the header back view.
    finish();
  }

  /**
   * A simple {@link TextWatcher} for the input fields.
   * It enables the submit button once all fields needed
   * for the current type have some text.
   */
  private TextWatcher inputWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
        final int count) {
      // Every field is read on each change and the decision is made from scratch, ignoring the
      // text the callback passes in.
      final String verify = mEtVerifyCode.getText().toString();
      final String new1 = mEtNew.getText().toString();
      final String new2 = mEtConfirm.getText().toString();

      final String phone = mEtPhoneNew.getText().toString();
      final String verifyPhone = mEtVerifyCodeNew.getText().toString();

      // The button is disabled first, so it is enabled only when the current mode's required
      // fields are all non-blank; an unknown mode leaves it disabled.
      mBtnSubmit.setEnabled(false);


      switch (type) {
        // Mode 1 has no statements of its own and falls through to the mode-2 check: the code and
        // both passwords must be non-blank.
        case 1:


        case 2:
          if (!StringUtils.isBlank(verify) && !StringUtils.isBlank(new1)
              && !StringUtils.isBlank(new2)) {
            mBtnSubmit.setEnabled(true);
          }
          break;
        case 3:
          // Mode 3 needs the new phone and its code; the watcher checks only that they are
          // non-blank, and the submit methods do the real validation.
          if (!StringUtils.isBlank(phone) && !StringUtils.isBlank(verifyPhone)) {
            mBtnSubmit.setEnabled(true);
          }
          break;
        case 4:
          // Mode 4 needs the first code plus the new phone and its code; the old phone is a text
          // view, so it isn't checked here.
          if (!StringUtils.isBlank(verify) && !StringUtils.isBlank(phone)
              && !StringUtils.isBlank(verifyPhone)) {
            mBtnSubmit.setEnabled(true);
          }
          break;
        default:
          break;
      }
    }
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
        final int after) {}

    @Override
    public void afterTextChanged(final Editable s) {}
  };

  /*< Lifecycle Callbacks >*/

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops further onTick and onFinish calls, which would otherwise write to this
    // screen's views after it is destroyed. The timers are null only if onCreate stopped before
    // setupViews ran.
    if (verifyTimer != null) {
      verifyTimer.cancel();
    }
    if (newVerifyTimer != null) {
      newVerifyTimer.cancel();
    }

  }


}
