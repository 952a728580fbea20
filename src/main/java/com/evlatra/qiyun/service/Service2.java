package com.evlatra.qiyun.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evlatra.qiyun.Utils.AppVersionUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.app.QiyunApplication;

/**
 * Restarts Service1 on creation, on every onTrimMemory call, and whenever the polling thread finds
 * it not running.
 */
public class Service2 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    } @Override
    public void onTrimMemory(int level) {
        LogUtils.logError("locationservice", "onTrimMemory: service2");
        ensureService1Running();
    }

    private int restartIntervalSeconds=10;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        LogUtils.logError("locationservice", "onCreate: service2");
        ensureService1Running();
        // Sleeps restartIntervalSeconds * 1000 ms (10 gives 10 000 ms) between checks and never
        // exits. An interrupt is only logged.
        Thread thread=  new Thread(){
            @Override
            public void run() {
                while (true){
                    //如果service1已消失,开启之
                    if (! AppVersionUtils.isServiceRunning(Service2.this, "com.evlatra.qiyun.service.Service1")){
                        Message message =  Message.obtain();
                        message.what =1;
                        // Passes the restart to the handler, so startService runs on the thread
                        // that created the handler, not on this worker.
                        handler.sendMessage(message);
                    }
                    try {
                        Thread.sleep(restartIntervalSeconds*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();


    }

    /**
     * A Handler built without a Looper binds to the thread constructing the service, which is the
     * main thread.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                ensureService1Running();
            }
        }
    };

    private void ensureService1Running(){
        boolean isRun =  AppVersionUtils.isServiceRunning(this, "com.evlatra.qiyun.service.Service1");

        LogUtils.logError("locationservice", "startService1: isRun"+isRun);
        if (!isRun) {
            LogUtils.logError("locationservice", "start service from Service2");
            LogUtils.logError("locationservice","startService1: service2");
            startService(new Intent(QiyunApplication.getInstance(), Service1.class));
        }
    }
}
