package com.evlatra.qiyun.httpservice;

import b.aa;
import b.t;
import b.x;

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
        x.a_2 builder = new x.a_2();
        // Three separate 30-second timeouts are set on the builder.
        builder.a(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        b.b.a_2 loggingInterceptor = new b.b.a_2(new b.b.a_2.b_2() {
            @Override
            public void a(String message) {
                if ("debug".equals("release")){
                    LogUtils.logInfo("RetrofitLog","retrofitBack = " + message);
                }
            }
        });
        loggingInterceptor.a(b.b.a_2.a_3.BODY);
        builder.a(loggingInterceptor);
        builder.a(new SessionInterceptor.SessionInterceptorHolder().getInterceptor());
        builder.a(new SessionAuthenticator());
        builder.a(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(QiyunApplication.getInstance())));
        // Retrofit tries converter factories in the order added, so the empty-body factory gets
        // the first chance before Gson.
        retrofit = new Retrofit.Builder().client(builder.b()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(new EmptyBodyConverterFactory())//添加支持空响应体的转换工厂
                .addConverterFactory(GsonConverterFactory.createDefault())// 添加Json转换工厂
                .baseUrl("https://api.logistics.example/")//域名
                .build();
    }
    /**
     * The holder class gives lazy, thread-safe creation of the single instance through class
     * initialisation.
     */
    public static RetrofitClient getInstance() {
        return RetrofitClientHolder.instance;
    }
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
    /**
     * Session values are read from preferences on each call, so after SessionAuthenticator stores
     * new ones a rebuilt request carries them. Missing values are sent as empty strings.
     */
    public static  aa addHeaders(aa request){
        t.a_2 builder = request.a().o().a(request.a().b()).d(request.a().f());
        aa.a_2 requestBuilder = request.f();
        requestBuilder.a(request.b(), request.d());
        String session_key= PreferenceUtils.getString(QiyunApplication.getInstance(),"session_key","");
        requestBuilder.a(builder.c());
        requestBuilder.a("sessionID", PreferenceUtils.getString(QiyunApplication.getInstance(),"SessionID",""));
        requestBuilder.a("sessionKey", session_key);
        requestBuilder.a("Origin", "AndroidD Version: 2.33.3");
        // A device model M with OS version 10 gives "M/10".
        requestBuilder.a("User-Agent",DeviceUtils.getDeviceModel()+"/"+DeviceUtils.getOsVersion());
        return requestBuilder.c();
    }

    private static class RetrofitClientHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }
}
