/*
 * Sets up the app process when it starts. onCreate first installs CrashHandler as the default
 * handler for uncaught exceptions, then stores the instance in a static field, installs LeakCanary
 * and keeps its RefWatcher, and finally starts the OCR SDK token request and NetOrderLocator.
 * getInstance gives any class the application object, and getAppComponent returns the RefWatcher
 * through a Context. The other lifecycle overrides only forward to super.
 */
package com.evlatra.qiyun.app;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.widget.CrashHandler;

public class QiyunApplication extends MultiDexApplication {

    private RefWatcher appComponent;
    public static QiyunApplication instance;
    public final String logTag = "QiyunApplication";
    @Override
    public void onCreate() {
        super.onCreate();

        // Installed before anything else so that an exception thrown during the rest of startup,
        // including library setup, reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // Set before initLibraries runs, so code started from there can already call getInstance.
        // Before onCreate has run, the field is null.
        instance = this;
        // LeakCanary.install returns the RefWatcher that getAppComponent hands out later.
        appComponent = LeakCanary.install(this);
        initLibraries();
    }

    private void initLibraries() {
        initOcr();
        NetOrderLocator.init(this);
        LogUtils.logError("dev1","onCreate: QiyunApplication");
    }

    public static QiyunApplication getInstance() {
        return instance;
    }

    private void initOcr() {
        // The token request is asynchronous. onCreate returns without waiting, and the result or
        // the error arrives later through this listener.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                handleAccessToken(result);
            }

            public void handleAccessToken(AccessToken result) {
                // 调用成功，返回AccessToken对象
                String token = result.getAccessToken();
                Boolean isTokenReady = true;
                LogUtils.logError("dev1", "onResult: init baidu orc success");
            }

            @Override
            public void onError(OCRError error) {
                // On failure the stack trace is printed and the request is not retried.
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The cast requires the context's application context to be this class; any other Application
     * type throws ClassCastException.
     */
    public static RefWatcher getAppComponent(Context context) {
        QiyunApplication application = (QiyunApplication) context.getApplicationContext();
        return application.appComponent;
    }

    public static String sTagPrefix = "";
}
