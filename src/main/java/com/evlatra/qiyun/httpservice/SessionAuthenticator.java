/*
 * Recovers from an expired session when OkHttp asks for authentication. It logs in again
 * synchronously with the device id and stored username, saves the new session key and id, and
 * returns the failed request re-stamped with them so OkHttp retries it. When that login fails and
 * a session key was stored, it clears preferences, opens the login screen in a fresh task and
 * stops the order locator service.
 */
package com.evlatra.qiyun.httpservice;

import android.content.Intent;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Route;

import com.evlatra.qiyun.UI.LoginActivity;
import com.evlatra.qiyun.Utils.DeviceUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.LoginModel;

import java.io.IOException;

import retrofit2.Response;

public class SessionAuthenticator implements Authenticator {
    @Override public Request authenticate(Route route, okhttp3.Response response) throws IOException {//当Response的code为401的时候，重新登录拿到新的session。
        //如果服务器端返回的是无权限
        int code = response.code();
        LogUtils.logError("lyt1", "authenticate: "+code);
        // Any other code returns null, which tells OkHttp not to retry and hands the original
        // response back to the caller.
        if (code==401||code==4000){
            QiyunHttpApi httpApi=new QiyunHttpApi();
            Response<LoginModel> loginModel=httpApi.loginBlocking(DeviceUtils.getAndroidId(),PreferenceUtils.getString(QiyunApplication.getInstance(),"username_key",""),"0");
            // Success needs a body with an error object whose ErrorCode is 0; a non-2xx login
            // reply has a null body and falls to the else branch.
            if (loginModel.body()!=null&&loginModel.body().error!=null&&loginModel.body().error.ErrorCode==0){
                PreferenceUtils.putString(QiyunApplication.getInstance(),"session_key",loginModel.body().SessionKey);
                PreferenceUtils.putString(QiyunApplication.getInstance(),"SessionID",loginModel.body().SessionID);
                // The headers must be set here because OkHttp's retried request does not pass back
                // through the application interceptors.
                return   RetrofitClient.addHeaders(response.request());//带上新的session重新请求
            }else {
            //登录失败  跳到登录界面
                String session_key=PreferenceUtils.getString(QiyunApplication.getInstance(),"session_key","");
                // A failed login with no stored session key returns null without opening the login
                // screen.
                if (session_key!=null&&!session_key.equals("")) {
                    PreferenceUtils.clear();
                    Intent intent = new Intent(QiyunApplication.getInstance(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    QiyunApplication.getInstance().startActivity(intent);
                    NetOrderLocator.stopService(QiyunApplication.getInstance());
                }
            }

        }
        return null;
    }
}
