package com.evlatra.qiyun.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.WelcomeActivity;
import com.evlatra.qiyun.Utils.NetOrderLocator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Waits until the stored next send time, then calls NetOrderLocator.sendOrStop. A partial wake
 * lock keeps the CPU running during the wait.
 */
public class NetOrderLocationAlarmService extends Service {
    private Timer timer;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        Log.e("mao", "onCreate: NetOrderLocationAlarmService");
        // Entering the foreground comes first, before any other work in onCreate.
        startForegroundNotification();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
        wakeLock.setReferenceCounted(false);

    }

    Notification notification = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("mao", "NetOrderLocationAlarmService onStartCommand: ");
        NetOrderLocator.NetOrderParams netOrderParams = NetOrderLocator.loadParams();
        // With no stored params there is nothing to schedule, so the service asks to stop itself.
        if (null == netOrderParams) {
            stopService(new Intent(this, NetOrderLocationAlarmService.class));
            Log.e("mao", "数据为空");
            return super.onStartCommand(intent, flags, startId);
        }

        // A send time already reached is handled at once, with no timer and no wake lock.
        if (System.currentTimeMillis() >= netOrderParams.getNextSendTime()) {
            Log.e("mao", "网络订单闹钟服务: 时间已过直接开启");
            NetOrderLocator.sendOrStop(this);
        } else {
            // Example: a send time 90 000 ms ahead logs 90 and schedules the task 90 000 ms out.
            long timeInterval = netOrderParams.getNextSendTime() - System.currentTimeMillis();
            Log.e("mao", "网络订单闹钟服务: 倒计时" + timeInterval/1000);
            // A daemon timer thread does not keep the process alive by itself.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer(true);

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    /// 传输网络订单消息
                    NetOrderLocator.sendOrStop(NetOrderLocationAlarmService.this);
                    wakeLock.release();
                }
            };
            // The lock is acquired before scheduling, so the CPU stays awake until the task
            // releases it after sending.
            wakeLock.acquire();
            timer.schedule(timerTask, timeInterval);
        }

        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then reloads the params.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.e("mao", "alarmService");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Releases only if the lock is still held, since the task may already have released it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        Log.e("mao", "闹钟服务关闭");
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("mao", "onTrimMemory: alarmService");
    }

    private void startForegroundNotification() {
        // Below API 18 an empty Notification is passed; from 18 on, a built notification is used.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(102, new Notification());
        } else {
            startForeground(102, buildNotification(this));
            // On API 18 to 24, InnerService enters the foreground with the same id 102 and then
            // stops itself. Its stopForeground(true) removes that notification.
            if (Build.VERSION.SDK_INT <= 24) {
                startService(new Intent(this, InnerService.class));
            }
        }
    }
    /**
     * Channel id "test" must match the channel created on API 26 and above.
     */
    private static Notification buildNotification(Context context) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 16) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"test");
            builder.setSmallIcon(R.mipmap.drivericon);
            builder.setContentTitle("启运网正在运行中");
            builder.setWhen(System.currentTimeMillis());
            if (i >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("test","location", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            if (i >= 25) {
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
                // extras.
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

    /**
     * Must use id 102, the same id as the outer service.
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(102, buildNotification(this));
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
