/*
 * Checks whether a location provider is switched on and starts the location service by handing the
 * application instance to Service1.ensureStarted.
 */
package com.evlatra.qiyun.Utils;

import android.content.Context;
import android.location.LocationManager;

import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.service.Service1;

/**
 * GPS工具类
 */
public class GpsUtils {
    // 判断GPS或网络定位是否打开
    public static final boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean oneEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean twoEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.logError("GpsUtils","gps: "+oneEnabled+" network:"+twoEnabled);
        // Either provider counts, so with GPS off and network positioning on the result is still
        // true.
        return oneEnabled || twoEnabled;
    }


    public static final void startLocationService() {
        Service1.ensureStarted(QiyunApplication.getInstance());
    }
}
