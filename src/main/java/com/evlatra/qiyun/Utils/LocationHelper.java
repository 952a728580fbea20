/*
 * Gives each AppCompatActivity one AMap location requester, kept in a static map, that takes a
 * single fix and reports it through LocationCallback. getRequester builds the requester on first
 * use, and its constructor registers a lifecycle observer and then builds a one-shot client
 * option, a client and a progress dialog. requestLocation first secures both location permissions,
 * then sets a listener and starts the client, and either a fix or a dismissal of the dialog ends
 * the request. The observer stops locating on pause, and on destroy it removes the requester from
 * the map and releases the client.
 */
package com.evlatra.qiyun.Utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.evlatra.qiyun.R;

import java.util.HashMap;

public class LocationHelper {

    public static class LocationRequester {

        private LocationRequester() {

        }

        private AMapLocationClientOption clientOption;
        private AMapLocationClient locationClient;
        private AppCompatActivity activity;
        private LifecycleObserver lifecycleObserver;
        private LocationCallback callback;
        private ProgressDialog progressDialog;

        private LocationRequester(AppCompatActivity activity) {
            // Binding comes first because initLocation uses activity to build the dialog and the
            // client.
            bindActivity(activity);
            initLocation();
        }

        private void bindActivity(AppCompatActivity activity) {
            this.activity = activity;
            lifecycleObserver = new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    // If the dialog is showing, stopLocating dismisses it, which runs its dismiss
                    // listener and reports onCancelled.
                    stopLocating();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // The map entry is removed first so the static map no longer holds the
                    // destroyed activity; activity is set to null last because the lines before it
                    // still use it.
                    requesters.remove(LocationRequester.this.activity);
                    release();
                    LocationRequester.this.activity.getLifecycle().removeObserver(this);
                    LocationRequester.this.activity = null;
                }
            };
            this.activity.getLifecycle().addObserver(lifecycleObserver);
        }

        private void initLocation() {
            // One dialog is built here and reused by every request for this activity.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.order_action_location_checking));
            //初始化定位参数
            clientOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy（高精度模式），在该模式下，GPS、Wifi、基站会同时开启。
            // setting qiyun.location.mode (an AMapLocationMode name) picks the mode where there is no cell or Wi-Fi, e.g. Device_Sensors under Robolectric
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(System.getProperty("qiyun.location.mode", "Hight_Accuracy")));
            //设置单次精确定位
            clientOption.setOnceLocationLatest(true);
            // 设置是否只定位一次, 默认为false
            clientOption.setOnceLocation(true);
            //启用定位缓存
            clientOption.setLocationCacheEnable(true);
            // 不允许模拟定位
            clientOption.setMockEnable(false);
            //初始化定位
            locationClient = new AMapLocationClient(activity);
        }

        /**
         * No dialog is shown, so a pause ends the request without any callback; only a fix reaches
         * the callback.
         */
        public void requestLocation(LocationCallback callback) {
            requestLocation(callback, false);
        }

        public void requestLocation(LocationCallback callback, boolean showDialog) {
            // Both listeners read this field, so a second request made before a fix sends any
            // pending result to the newer callback.
            this.callback = callback;
            // If either permission is missing both are requested. On grant the method runs again
            // with the stored callback; on denial nothing is reported, so neither onLocated nor
            // onCancelled is called.
            if (!PermissionsUtil.hasPermission(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                PermissionsUtil.requestPermission(activity, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        requestLocation(LocationRequester.this.callback, showDialog);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                return;
            }

            //声明定位回调监听器
            AMapLocationListener listener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The dismiss listener is removed before dismissing, so closing the dialog
                    // after a fix does not also stop the client and report onCancelled.
                    progressDialog.setOnDismissListener(null);
                    progressDialog.dismiss();
                    // The AMapLocation is passed on without inspection.
                    if (LocationRequester.this.callback != null) LocationRequester.this.callback.onLocated(aMapLocation);
                    //定位一次后，解绑监听回调
                    locationClient.unRegisterLocationListener(this);
                }
            };
            // Dismissal of a showing dialog before a fix stops the client and reports onCancelled.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The client is stopped and this request's listener unregistered before the
                    // caller hears onCancelled.
                    locationClient.stopLocation();
                    locationClient.unRegisterLocationListener(listener);
                    if (null != LocationRequester.this.callback) {
                        LocationRequester.this.callback.onCancelled();
                    }
                }
            });
            //设置定位回调监听
            locationClient.setLocationListener(listener);
            //设置定位参数
            locationClient.setLocationOption(clientOption);
            // The dialog is shown before the client starts, so even a quick fix finds it up and
            // dismisses it.
            if (showDialog) {
                progressDialog.show();
            }
            // 启动定位
            locationClient.startLocation();
        }

        private void stopLocating() {
            // Used both on pause and from release, so it must work whether or not a request is
            // running.
            locationClient.stopLocation();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void release() {
            // After release the client is destroyed and the callback dropped, so the requester
            // must not be used again.
            stopLocating();
            locationClient.onDestroy();
            this.callback = null;
            progressDialog.cancel();
        }

    }

    public interface LocationCallback {
        /**
         * Called after a fix, with the dialog already dismissed.
         */
        void onLocated(AMapLocation aMapLocation);

        /**
         * Called only when the progress dialog is dismissed before a fix.
         */
        void onCancelled();
    }

    /**
     * Keyed by activity instance; each entry holds its activity strongly until the ON_DESTROY
     * observer removes it.
     */
    private static HashMap<AppCompatActivity, LocationRequester> requesters = new HashMap<>();

    public static LocationRequester getRequester(AppCompatActivity activity) {
        // Later calls return the same requester, so every request of one activity shares its
        // client, options and dialog.
        if (requesters.containsKey(activity)) {
            return requesters.get(activity);
        } else {
            LocationRequester requester = new LocationRequester(activity);
            requesters.put(activity, requester);
            return requester;
        }
    }

}
