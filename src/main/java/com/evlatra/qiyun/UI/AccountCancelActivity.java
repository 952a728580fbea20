package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.httpservice.Model.AccountCancelResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

/**
 * Account cancellation, opened from account security. The button sends the cancellation call
 * (cancelAccount). Once the server has cancelled the account the local session ends as on logout:
 * preferences are cleared and the login screen opens with the task cleared. A refusal shows the
 * server's message and the reasons in its ErrorList.
 */
public class AccountCancelActivity extends RxBaseActivity {

    private TextView reasonsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        setWhiteStatusBar();
        reasonsText = findViewById(R.id.tv_cancel_reasons);
        findViewById(R.id.btn_cancel_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccount();
            }
        });
    }

    private void cancelAccount() {
        new QiyunHttpApi().cancelAccount()
                .compose(this.<AccountCancelResult>bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<AccountCancelResult>() {
                    @Override
                    public void onSuccess(AccountCancelResult result) {
                        if (result.error.ErrorCode == 0) {
                            Toast.makeText(AccountCancelActivity.this, R.string.account_cancel_success, Toast.LENGTH_SHORT).show();
                            PreferenceUtils.clear();
                            Intent intent = new Intent(AccountCancelActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(AccountCancelActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            if (result.ErrorList != null) {
                                reasonsText.setText(TextUtils.join("\n", result.ErrorList));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Toast.makeText(AccountCancelActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }
}
