/*
 * Builds one shared Retrofit instance on an OkHttp client and adds the session headers that
 * requests carry. The client uses 30-second timeouts, an interceptor that stamps headers through
 * addHeaders, a SessionAuthenticator for authentication failures and a cookie jar persisted
 * through shared preferences. The authenticator also calls addHeaders to resend a request with a
 * refreshed session. Services come from createService on the instance that getInstance returns.
 */
package com.evlatra.qiyun.httpservice;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import com.evlatra.qiyun.Utils.DeviceUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.b.PersistentCookieJar;
import com.evlatra.qiyun.httpservice.b.SetCookieCache;
import com.evlatra.qiyun.httpservice.b.SharedPrefsCookiePersistor;
import com.evlatra.qiyun.httpservice.a.EmptyBodyConverterFactory;
import com.evlatra.qiyun.httpservice.a.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private Retrofit retrofit;
    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if ("debug".equals("release")){
                    LogUtils.logInfo("RetrofitLog","retrofitBack = " + message);
                }
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        // Added after the logging interceptor, so logging sees each request before the session
        // headers are set.
        builder.addInterceptor(new SessionInterceptor.SessionInterceptorHolder().getInterceptor());
        builder.authenticator(new SessionAuthenticator());
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(QiyunApplication.getInstance())));
        // Converter factories are tried in order, so the empty-body factory sees each response
        // type before Gson; the base URL can be overridden by the qiyun.api system property.
        retrofit = new Retrofit.Builder().client(builder.build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(new EmptyBodyConverterFactory())//添加支持空响应体的转换工厂
                .addConverterFactory(GsonConverterFactory.createDefault())// 添加Json转换工厂
                .baseUrl(System.getProperty("qiyun.api", "https://api.logistics.example/"))//域名
                .build();
    }
    /**
     * The holder class is initialized on the first call, so the client is built lazily and only
     * once.
     */
    public static RetrofitClient getInstance() {
        return RetrofitClientHolder.instance;
    }
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
    /**
     * Reads the session values from preferences on each call, so a session saved by the
     * authenticator is used by the next request.
     */
    public static  Request addHeaders(Request request){
        // Scheme and host are copied from the same URL, so the address stays unchanged.
        HttpUrl.Builder builder = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host());
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.method(request.method(), request.body());
        String session_key= PreferenceUtils.getString(QiyunApplication.getInstance(),"session_key","");
        requestBuilder.url(builder.build());
        // header() replaces any existing value, so running this twice on one request leaves a
        // single copy of each header; missing preferences give empty values.
        requestBuilder.header("sessionID", PreferenceUtils.getString(QiyunApplication.getInstance(),"SessionID",""));
        requestBuilder.header("sessionKey", session_key);
        requestBuilder.header("Origin", "AndroidD Version: 2.33.3");
        requestBuilder.header("User-Agent",DeviceUtils.getDeviceModel()+"/"+DeviceUtils.getOsVersion());
        return requestBuilder.build();
    }

    private static class RetrofitClientHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }
}
