package com.evlatra.qiyun.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.evlatra.qiyun.Utils.LogUtils;

/**
 * Starts location when the service is created and only logs the latitude of each fix.
 */
public class MyService extends Service {

    public AMapLocationClient locationClient = null;

    @Override
    public void onCreate() {
        initLocation();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
    public AMapLocationListener locationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            LogUtils.logError("lyt","onLocationChanged: "+aMapLocation.getLatitude());
        }
    };
    private void initLocation() {
        locationClient =new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Binding is not supported. Any bind request that reaches this method throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
