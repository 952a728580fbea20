package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.AppVersionResponseNewResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

/**
 * About us, opened from the profile screen: the app's name and its version as the server's about
 * call reports it (getAppVersion, which asks for the androidD platform).
 */
public class AboutUsActivity extends RxBaseActivity {

    private TextView versionText;
    private TextView commentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setWhiteStatusBar();
        versionText = findViewById(R.id.tv_version);
        commentText = findViewById(R.id.tv_version_comment);
        loadVersion();
    }

    private void loadVersion() {
        new QiyunHttpApi().getAppVersion()
                .compose(this.<AppVersionResponseNewResult>bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<AppVersionResponseNewResult>() {
                    @Override
                    public void onSuccess(AppVersionResponseNewResult result) {
                        if (result.error.ErrorCode == 0 && result.Version != null) {
                            versionText.setText(StringUtils.getFormattedString(getResources(), R.string.about_us_version, result.Version.AppVersionName));
                            commentText.setText(result.Version.Comment);
                        } else if (result.error.ErrorCode != 0) {
                            Toast.makeText(AboutUsActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Toast.makeText(AboutUsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, this, false));
    }
}
