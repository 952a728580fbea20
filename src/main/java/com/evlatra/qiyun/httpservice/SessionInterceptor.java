package com.evlatra.qiyun.httpservice;

import b.ac;
import b.u;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//拦截器，将Headers添加到Request中

public class SessionInterceptor implements u {
    /**
     * Each request goes on with the headers from RetrofitClient.addHeaders, so session values are
     * read fresh from preferences on every call.
     */
    private Map<String,String> headers=new HashMap<>();

    public static class SessionInterceptorHolder{
        SessionInterceptor interceptor=new SessionInterceptor();
        public SessionInterceptor getInterceptor(){
            return interceptor;
        }
    }

    /**
     * Builds no headers itself; adding or renaming a header belongs in RetrofitClient.addHeaders.
     */
    @Override
    public ac intercept(u.a_2 chain) throws IOException {
        return  chain.a(RetrofitClient.addHeaders(chain.a()));
    }
}
