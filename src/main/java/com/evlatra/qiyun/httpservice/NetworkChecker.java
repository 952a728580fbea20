/*
 * Reports whether the device has an active network that is connected or connecting.
 */
package com.evlatra.qiyun.httpservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker{
    private final Context context;

    public NetworkChecker(Context context) {
        // Keeps the application context, so the checker holds no reference to the activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("ConstantConditions")
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no default network the active info is null, which gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
