package com.evlatra.qiyun.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.WelcomeActivity;
import com.evlatra.qiyun.Utils.DeviceUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer requests a one-shot AMap fix. Each fix is stored in preferences and, when a
 * user id is saved, uploaded.
 */
public class Service1 extends Service implements AMapLocationListener {
    public AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private boolean firstRun = true;
    public AMapLocationClient locationClient = null;
    private Timer timer = null;// 定时器
    private TimerTask timerTask = null;//定时器任务
    /**
     * Timer period is 1000 * intervalSeconds ms: 300 gives 300 000 ms, or 5 minutes. The int
     * product overflows above 2 147 483 seconds.
     */
    public int intervalSeconds = 300;
    QiyunHttpApi api;
    @Override
    public void onCreate() {
        api = new QiyunHttpApi();
        Log.e("locationservice", "onCreate: service1");

        initLocationClient();
        startForegroundCompat();
    }

    private void initLocationClient() {
        Log.e("locationservice", "init mLocationClient");

        // Client and options are built once per instance. Later calls only start location if it is
        // not already started.
        if (locationClient == null) {

            locationClient = new AMapLocationClient(this);

            locationClient.setLocationListener(this);

            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(System.getProperty("qiyun.location.mode", "Hight_Accuracy")));

            // One-shot mode: each startLocation yields a single fix, so the timer must call
            // startLocation again for every update.
            locationOption.setOnceLocationLatest(true);
            locationOption.setOnceLocation(true);

            locationOption.setLocationCacheEnable(true);
            locationClient.setLocationOption(locationOption);

            locationOption.setMockEnable(false);
        }


        // Avoids a second start while a fix is still pending.
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }


    }

    private static boolean started;
    /**
     * Starts through the application context, so the caller may pass any Context, including one
     * about to be destroyed.
     */
    public static boolean ensureStarted(Context context) {
        Log.e("locationservice", "trigger: Build.VERSION.SDK_IN "+Build.VERSION.SDK_INT);
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, Service1.class);

        appContext.startService(intent);
        appContext.startService(new Intent(appContext, Service2.class)); // its watchdog

        return started;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("locationservice", "onStartCommand: service1");
        // Every start command cancels and replaces the timer, so repeated starts never stack
        // timers.
        startTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadLocation(String UserID, String lat, String longitude) {
        String device_uuid= DeviceUtils.getAndroidId();

        // ErrorCode 0 means success; any other code logs ErrorMsg. Network errors reach the second
        // consumer and are only logged.
        api.updateOrderStatus(UserID,lat,longitude,device_uuid)
                .subscribe(new Consumer<CommonResult>() {
                @Override
                public void accept(CommonResult result) throws Exception {
                    if(result.error.ErrorCode==0){
                        Log.e("locationservice", "3 SetLocation result upload location info success ");
                    }else {
                            Log.e("locationservice", "3 SetLocation result location fail" + result.error.ErrorMsg);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    Log.e("location",throwable.toString());
                }
            });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        String userid = PreferenceUtils.getString(
                QiyunApplication.getInstance(), "userid_key",
                "");

        Log.e("locationservice", "aMapLocation.getErrorCode():"+aMapLocation.getErrorCode()+" Message:"+aMapLocation.getErrorInfo());

        //每次定位回调都保存位置信息
        PreferenceUtils.putString(QiyunApplication.getInstance(),
                "last_latitude", aMapLocation.getLatitude()+"");
        PreferenceUtils.putString(QiyunApplication.getInstance(),
                "last_longitude", aMapLocation.getLongitude()+"");
        PreferenceUtils.putString(QiyunApplication.getInstance(),
                "last_city", aMapLocation.getCity()+"");

        // Uploads only with a saved user id and both coordinates nonzero. A fix at exactly 0
        // latitude or longitude is not sent.
        if((userid!=null) && !userid.equals("") && aMapLocation.getLatitude()!=0 && aMapLocation.getLongitude()!=0) {
                uploadLocation(userid, aMapLocation.getLatitude()+"", aMapLocation.getLongitude()+"");

                Log.e("locationservice", "2 onLocationChanged lat:"+aMapLocation.getLatitude()+" long:"+aMapLocation.getLongitude());

        }else {
            Log.e("locationservice", "2 onLocationChanged lat:"+aMapLocation.getLatitude()+" long:"+aMapLocation.getLongitude()
                    +" no userid");
        }
    }

    /**
     * Does nothing for fields that are already null. Both fields end up null.
     */
    private void cancelTimers() {
        if(timer!=null ){
            timer.cancel();
            timer = null;
        }
        if(timerTask!=null ){
            timerTask.cancel();
            timerTask = null;
        }
    }
    private void startTimer() {

        //开始一个定时器，需要先取消上次存在的
        cancelTimers();
        // The user id is read once, when the timer starts. A later login is seen only after the
        // next onStartCommand.
        final String userid = PreferenceUtils.getString(
                QiyunApplication.getInstance(), "userid_key",
                "");

        //定时执行任务
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                    if ((userid!=null) && !userid.equals("")) {
                            locationClient.startLocation();
                            Log.e("locationservice", "1 startLocation in while loop: UserID:"+userid);
                    }else {
                        Log.e("locationservice", "1 startLocation in while loop: no UserID");
                    }
            }
        };
        if (timer != null && timerTask != null ) {
            Log.e("locationservice", "mTimer.schedule(mTimerTask, 0, 1000 * intTimer);");
            // The first run is immediate (delay 0), then it repeats every period.
            timer .schedule(timerTask,0, 1000 * intervalSeconds);
        }
    }
    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(101, new Notification());
        } else {
            // API 18 以上，发送Notification并将其置为前台后，启动InnerService
            startForeground(101, buildNotification(this));
            // On API 18 to 24, InnerService takes id 101 into the foreground and then stops
            // itself, removing that notification with stopForeground(true).
            if (Build.VERSION.SDK_INT <= 24) {
                startService(new Intent(this, Service1.InnerService.class));
            }
        }
    }
    Notification notification = null;
    private static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"test");
            builder.setSmallIcon(R.mipmap.drivericon);
            builder.setContentTitle("启运网正在运行中");
            builder.setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("test","location", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            if (Build.VERSION.SDK_INT >= 25) {
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

            }

            return builder.build();
        } else {
            Notification notification = new Notification();
            notification.icon = R.drawable.abc_ab_share_pack_mtrl_alpha;
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_header);
            return notification;
        }
    }

    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            // Must use id 101, the same id as Service1.
            startForeground(101, buildNotification(this)); // 关键代码
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            // TODO: Return the communication channel to the service.
            return null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("locationservice", "onTrimMemory: service1");
    }


    @Override
    public void onDestroy() {
        Log.e("locationservice", "onDestroy: Service1");
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
        }


        super.onDestroy();
        cancelTimers();
    }

}
