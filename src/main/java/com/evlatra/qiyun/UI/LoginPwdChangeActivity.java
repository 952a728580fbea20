/*
 * Lets the user change a password on a screen whose three fields, hints and titles depend on an
 * integer "type" extra, which defaults to 1. onCreate reads that type, binds the views, and
 * installs the input filters and text watchers, then creates the HTTP client. Tapping submit sends
 * confirm() to a handler chosen by the type. For type 2 it checks the fields locally, sends MD5
 * digests of the old and new passwords, and closes the screen when the server reports success.
 * mType is read by setup, by the submit dispatch and by the text watcher, so it must be set before
 * initInputs runs.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.InputFilterWatcher;

/**
 * Description: 修改登录密码页面
 */
public class LoginPwdChangeActivity extends RxBaseActivity{

    @BindView(R.id.et_old)
    EditText mEtOld;
    @BindView(R.id.et_new)
    EditText mEtNew;
    @BindView(R.id.et_confirm)
    EditText mEtConfirm;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_second)
    TextView mTvTitleSecond;
    @BindView(R.id.btn_submit)
    CustomTextView mBtnSubmit;

    // 1: change pay password, 2: change login password, 3: reset login password
    private int mType = 1;
    /**
     * Created in initModel at the end of onCreate, so it is null until onCreate has finished.
     */
    QiyunHttpApi mPwdApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd_change);
        // Read before initInputs because both its hint switch and initTitles branch on mType.
        mType = getIntent().getIntExtra("type", 1);
        // Must follow setContentView because the views are looked up in the inflated layout, and
        // must precede initInputs, which uses the bound fields.
        ButterKnife.bind(this);
        initInputs();
        initModel();
    }

    private void initInputs() {
        initTitles();

        // A type outside 1–3 keeps the layout's own hints. Type 3 sets no hint on the old-password
        // field.
        switch (mType) {
            case 1:
                mEtOld.setHint(R.string.old_pay_pwd_hint);
                mEtNew.setHint(R.string.new_pay_pwd_hint);
                mEtConfirm.setHint(R.string.confirm_pay_pwd_hint);
                break;
            case 2:
                mEtOld.setHint(R.string.old_login_pwd_hint);
                mEtNew.setHint(R.string.new_login_pwd_hint);
                mEtConfirm.setHint(R.string.confirm_login_pwd_hint);
                break;
            case 3:
                mEtNew.setHint(R.string.new_login_pwd_hint);
                mEtConfirm.setHint(R.string.confirm_login_pwd_hint);
                break;
        }

        // Each field gets its own InputFilterWatcher, and all three then share the single
        // mTextWatcher.
        mEtOld.addTextChangedListener(new InputFilterWatcher(mEtOld));
        mEtNew.addTextChangedListener(new InputFilterWatcher(mEtNew));
        mEtConfirm.addTextChangedListener(new InputFilterWatcher(mEtConfirm));

        mEtOld.addTextChangedListener(mTextWatcher);
        mEtNew.addTextChangedListener(mTextWatcher);
        mEtConfirm.addTextChangedListener(mTextWatcher);

        // One filter array serves all three fields: the pattern filter runs first, then a
        // 16-character cap. For example, a pasted 20-character value that passes the pattern keeps
        // only its first 16 characters.
        InputFilter[] filters = {InputFilterUtils.createFilter(InputFilterUtils.filterPattern), new InputFilter.LengthFilter(16)};
        mEtOld.setFilters(filters);
        mEtNew.setFilters(filters);
        mEtConfirm.setFilters(filters);

        enableTouchHide();
    }

    private void initTitles() {
        setWhiteStatusBar();
        switch (mType) {
            case 1:
                mTvTitle.setText(R.string.change_pay_pwd_title);
                mTvTitleSecond.setText(R.string.change_pay_pwd_title);
                break;
            case 2:
                mTvTitle.setText(R.string.pd_modify_title);
                mTvTitleSecond.setText(R.string.pd_modify_old_second_title);
                break;
            case 3:
                mTvTitle.setText(R.string.pd_modify_title);
                mTvTitleSecond.setText(R.string.pd_modify_old_second_title);
                break;
        }
    }

    private void initModel()    {
        mPwdApi = new QiyunHttpApi();
    }

    /**
     * The annotation carries no id, and the binding class attaches this method to the
     * tv_header_back view.
     */
    @OnClick
    void finishActivity()  {
        finish();
    }

    /**
     * Bound to btn_submit. A type outside 1–3 makes the tap do nothing.
     */
    @OnClick
    void confirm()    {
        switch (mType){
            case 1:
                confirmPayPwdChange();
                break;
            case 2:
                changeLoginPassword();
                break;

            case 3:
                confirmLoginPwdReset();
                break;
        }
    }

    /**
     * Checks run in order: old password empty, new or confirm fails isValidPassword, new differs
     * from confirm. The first failure shows its toast and returns before any request is sent.
     */
    private void changeLoginPassword() {
        String oldPwd = mEtOld.getText().toString();
        String newPwd = mEtNew.getText().toString();
        String confirmPwd  = mEtConfirm.getText().toString();

        if (StringUtils.isEmpty(oldPwd))   {
            Toast.makeText(this, R.string.change_pass_warn_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!InputFilterUtils.isValidPassword(newPwd) || !InputFilterUtils.isValidPassword(confirmPwd)) {
            Toast.makeText(this, R.string.password_waring_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!newPwd.equals(confirmPwd)) {
            Toast.makeText(this, R.string.change_pass_warn_confirm_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both passwords are passed through Md5Utils.md5Hex before the call. The
        // ProgressSubscriber receives this activity and true along with the result listener.
        mPwdApi.deleteBankCard(Md5Utils.md5Hex(oldPwd), Md5Utils.md5Hex(newPwd))
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult o) {
                        // ErrorCode 0 counts as success, so the screen closes. Any other code
                        // shows the server's ErrorMsg and leaves the fields as typed.
                        if (o.error.ErrorCode == 0)    {
                            Toast.makeText(LoginPwdChangeActivity.this, R.string.change_pass_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(LoginPwdChangeActivity.this, o.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        Toast.makeText(LoginPwdChangeActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    private void confirmPayPwdChange() {
        
    }

    private void confirmLoginPwdReset() {
        
    }

    // Enables the submit button only in login-password mode once all three fields are filled
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(mType == 2) {
                // Runs on an edit to any of the three fields and rereads all of them, so the
                // button reflects every field, not only the edited one passed as s.
                String oldPwd = mEtOld.getText().toString();
                String newPwd = mEtNew.getText().toString();
                String confirmPwd  = mEtConfirm.getText().toString();

                if(StringUtils.isBlank(oldPwd) || StringUtils.isBlank(newPwd)
                        || StringUtils.isBlank(confirmPwd)) {
                    mBtnSubmit.setEnabled(false);
                } else {
                    mBtnSubmit.setEnabled(true);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
