/*
 * Reports device details: the Android ID read through the application's content resolver,
 * "Android" plus the release string, e.g. "Android9", and the brand and model joined by "/".
 */
package com.evlatra.qiyun.Utils;

import android.os.Build;
import android.provider.Settings;

import com.evlatra.qiyun.app.QiyunApplication;

public class DeviceUtils {

    public static String getAndroidId() {
        return Settings.Secure.getString(QiyunApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.BRAND + "/" + Build.MODEL;
    }
}
