package com.evlatra.qiyun.Utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppVersionUtils {

    /**
     * True while a service of this class name runs.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plate number: a province character, a letter, then 5 or 6 letters or digits, of which the
     * last may also be 挂/学/警/港/澳, e.g. 浙B12345.
     */
    public static boolean isValidTruckCode(String truckCode) {
        return truckCode != null && truckCode.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]");
    }
}
