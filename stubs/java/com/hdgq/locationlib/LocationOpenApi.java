/*
 * Stand-in for the hdgq freight-location SDK's LocationOpenApi (com.hdgq.locationlib), which no
 * registry serves. The SDK reports a shipment's location to an outside freight platform, which is
 * not here: this plain stand-in accepts init, auth, start, send, restart and stop and answers each
 * with success, handing back the shipping notes it was given.
 */
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationOpenApi {

    private LocationOpenApi() {
    }

    public static void init(Application application) {
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        listener.onSuccess(new ArrayList<ShippingNoteInfo>());
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        listener.onSuccess(asList(shippingNoteInfos));
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        listener.onSuccess(asList(shippingNoteInfos));
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        listener.onSuccess(asList(shippingNoteInfos));
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        listener.onSuccess(asList(shippingNoteInfos));
    }

    private static List<ShippingNoteInfo> asList(ShippingNoteInfo[] shippingNoteInfos) {
        return shippingNoteInfos == null ? new ArrayList<ShippingNoteInfo>()
                : new ArrayList<>(Arrays.asList(shippingNoteInfos));
    }
}
