/*
 * Stand-in for the hdgq freight-location SDK's LocationOpenApi (com.hdgq.locationlib), which no
 * registry serves. The SDK reports a shipment's location to an outside freight platform, which is
 * not here: this plain stand-in accepts init, auth, start, send, restart and stop and answers each
 * with success. It keeps the notes it tracks (start and restart add them, stop removes them) and
 * answers start, restart and stop with the notes still tracked; send hands back the notes given.
 */
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationOpenApi {

    /** The notes being tracked, by shipping note number. */
    private static final Map<String, ShippingNoteInfo> TRACKED = new LinkedHashMap<>();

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
        listener.onSuccess(track(shippingNoteInfos, true));
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        listener.onSuccess(asList(shippingNoteInfos));
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        listener.onSuccess(track(shippingNoteInfos, true));
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        listener.onSuccess(track(shippingNoteInfos, false));
    }

    /** Adds (or removes) the given notes and answers with the notes still tracked. */
    private static synchronized List<ShippingNoteInfo> track(ShippingNoteInfo[] shippingNoteInfos, boolean add) {
        for (ShippingNoteInfo info : asList(shippingNoteInfos)) {
            if (add) {
                TRACKED.put(info.getShippingNoteNumber(), info);
            } else {
                TRACKED.remove(info.getShippingNoteNumber());
            }
        }
        return new ArrayList<>(TRACKED.values());
    }

    private static List<ShippingNoteInfo> asList(ShippingNoteInfo[] shippingNoteInfos) {
        return shippingNoteInfos == null ? new ArrayList<ShippingNoteInfo>()
                : new ArrayList<>(Arrays.asList(shippingNoteInfos));
    }
}
