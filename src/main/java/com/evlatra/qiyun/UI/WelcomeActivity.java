/*
 * Decides where the app goes at launch. A copy that is not the task root finishes at once. Without
 * both stored session values, the preferences are cleared and the intro or the login screen opens.
 * With both values, the server is asked for the user's info: ErrorCode 0 opens AddActivity, and a
 * non-zero code or a failed request clears the preferences and opens the login screen. In every
 * path this activity finishes once it has chosen the next screen.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.UserInfoResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class WelcomeActivity extends RxBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LogUtils.logError("lyt", "onCreate: driver welcome activity oncreate");
        // When launched into a task that already has activities, this copy closes instead of
        // starting a second launch flow.
        if (!isTaskRoot()) {
            LogUtils.logError("lyt", "onCreate: not root driver finish");
            finish();
            return;
        }
        //安装完成后第一次启动

        boolean firstRun = PreferenceUtils.getBoolean(this, "first_run_key", true);
        // Both session_key and SessionID must be non-empty. If either is missing, the preferences
        // are cleared (all but the install's) and the login screen opens (the intro, on the first run).
        String sessionKey = PreferenceUtils.getString(WelcomeActivity.this, "session_key", "");
        String sessionId = PreferenceUtils.getString(WelcomeActivity.this, "SessionID", "");
        if (StringUtils.isEmpty(sessionKey) || StringUtils.isEmpty(sessionId)) {
            PreferenceUtils.clear();
            // Example: an empty sessionKey with firstRun true opens SplashActivity, and with
            // firstRun false it opens LoginActivity.
            startActivity(new Intent(WelcomeActivity.this, firstRun ? SplashActivity.class : LoginActivity.class));
            finish();
        } else {
            //请求当前登录状态
            fetchUserInfo();
        }

        // This also runs after finish in the missing-session branch, since that branch does not
        // return.
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);


    }

    private void fetchUserInfo() {
        QiyunHttpApi apiService = new QiyunHttpApi();

        // The screen stays open until the request reports back. Both the success and failure
        // callbacks start the next screen and finish this one.
        apiService.getUserInfo()
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<UserInfoResult>() {

                    @Override
                    public void onSuccess(UserInfoResult result) {
                        // Only ErrorCode 0 goes on to AddActivity. Any other code clears the
                        // preferences (all but the install's) and sends the user to login.
                        if (result.error.ErrorCode == 0) {
                            Intent intent = new Intent(WelcomeActivity.this, AddActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            PreferenceUtils.clear();
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        PreferenceUtils.clear();
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, this, false));
    }
}
