/*
 * Code-entry step of contract signing: shows a tip built from the stored phone number above a
 * verification code input. The next button is enabled only while exactly six characters are
 * entered, and tapping it opens TransportContractResultActivity.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.widget.VerificationCodeInputView;

/**
 * 验证码页面
 */
public class TransportContractVerifyActivity extends RxBaseActivity {
    private TextView contactPhoneView;
    private TextView nextButton;
    private VerificationCodeInputView codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_trans_contract_verify);
        initViews();
    }

    private void initViews() {
        setWhiteStatusBar();
        codeInput = (VerificationCodeInputView) findViewById(R.id.view_input);
        // Focus is requested at start so the input is active as soon as the screen opens.
        codeInput.requestFocus();
        codeInput.setFocusableInTouchMode(true);
        codeInput.setFocusable(true);
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToResult();
            }
        });
        enableTouchHide();
        codeInput.setTextListener(new VerificationCodeInputView.OnTextChangeListener() {
            @Override
            public void onCodeChanged(String results, int resultsLength) {
                // Enabled only at exactly six characters, so deleting a digit disables the button
                // again.
                nextButton.setEnabled(resultsLength == 6);
            }
        });
        contactPhoneView = (TextView) findViewById(R.id.tv_contact_phone);
        // Read from the same "username_key" preference as the confirm page, or "" when none is
        // stored.
        String phone = PreferenceUtils.getString(this, "username_key", "");
        contactPhoneView.setText(HtmlUtils.fromHtml(
                StringUtils.format(getResources(), R.string.contract_phone_tip_after,
                        StringUtils.formatPhone(phone))));
    }

    private void goToResult() {
        String pinCode = codeInput.getText().toString();
        startActivity(new Intent(this, TransportContractResultActivity.class));
    }

}
