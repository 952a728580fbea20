/*
 * An application interceptor that runs each outgoing request through RetrofitClient.addHeaders
 * before sending it on.
 */
package com.evlatra.qiyun.httpservice;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//拦截器，将Headers添加到Request中

public class SessionInterceptor implements Interceptor {
    private Map<String,String> headers=new HashMap<>();

    /**
     * Each holder creates its own interceptor; RetrofitClient makes one holder, so its client gets
     * one interceptor.
     */
    public static class SessionInterceptorHolder{
        SessionInterceptor interceptor=new SessionInterceptor();
        public SessionInterceptor getInterceptor(){
            return interceptor;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return  chain.proceed(RetrofitClient.addHeaders(chain.request()));
    }
}
