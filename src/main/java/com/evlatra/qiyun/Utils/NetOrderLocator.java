/*
 * Wraps the LocationOpenApi location SDK so that one shipping note at a time can be started,
 * restarted, reported on and stopped, and keeps that note's details as JSON in preferences under
 * the key "NET_ORDER". Every SDK call first goes through authenticate, which drops the request
 * without any callback unless setEnabled(true) was called. After each successful start, restart,
 * send or retry, the next send time is saved and NetOrderLocationAlarmService is restarted.
 * sendOrStop and resumeFromOrder ask the server for the order's shipment state and choose between
 * sending, restarting the service and stopping. Storage holds one NetOrderParams, so a new start
 * replaces the previous record and saveParams(null) clears it.
 */
package com.evlatra.qiyun.Utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.OrderDetailResult;
import com.evlatra.qiyun.httpservice.Model.OrderSummaryModel;
import com.evlatra.qiyun.httpservice.Model.OrgAddressInfo;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.service.NetOrderLocationAlarmService;

import java.io.Serializable;
import java.util.List;

import io.reactivex.functions.Consumer;

public class NetOrderLocator {
    /**
     * Comparing two identical literals is always true, so appKey, appId and envName always take
     * their first value. Only authenticate reads them, through getAuthAppKey, getAuthAppId and the
     * env argument of the SDK auth call.
     */
    private static final String appKey =
        "productapi".equals("productapi")
            ? "APP_KEY_PRODUCT_PLACEHOLDER"
            : "APP_KEY_DEBUG_PLACEHOLDER";
    private static final String appId =
        "productapi".equals("productapi")
            ? "APP_ID_PRODUCT_PLACEHOLDER"
            : "APP_ID_DEBUG_PLACEHOLDER";
    private static final String envName =
        "productapi".equals("productapi")
            ? "release"
            : "debug";
    /**
     * Off by default, and kept only in this static field, so it returns to false whenever the
     * process restarts. Until setEnabled(true) is called, every public entry point that
     * authenticates ends quietly with no success or failure callback.
     */
    private static boolean enabled =
        false;

    /**
     * Passes the Application to the SDK's own init. The other methods here call the SDK's auth,
     * start, restart, send and stop.
     */
    public static void init(Application application) {
        LocationOpenApi.init(application);
    }

    /**
     * Common gate before every SDK action. When it returns early, the listener is never called, so
     * the callers' success and failure branches (including scheduleRetry) do not run and nothing
     * is rescheduled. On an auth result it logs first and then forwards the same list or error
     * pair to the listener, which may be null.
     */
    private static void authenticate(final Context context, int networkPlantformType, final OnResultListener listener) {
        Log.e("mao", "IS_OPEN:" + enabled + " networkPlantformType:" + networkPlantformType + " BuildConfig.FLAVOR：productapi");
        if (!enabled) {
            return;
        }
        // Platform type 1 ends here before any SDK call, so, as with a disabled locator, the
        // caller gets no callback for that type.
        if (networkPlantformType == 1) {
            return;
        }
        // These two literals differ, so the equality is false and this branch never returns.
        if ("textapi".equals("productapi")) {
            return;
        }
        // The package name is a fixed literal, and key and id are chosen per platform type by the
        // two helpers at the end of the class.
        LocationOpenApi.auth(context, "com.evlatra.qiyun", getAuthAppKey(networkPlantformType), getAuthAppId(networkPlantformType), envName, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                logSuccessList(shippingNoteInfos);
                if (listener != null) {
                    listener.onSuccess(shippingNoteInfos);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                logErrorInfo(s, s1, "auth");
                if (listener != null) {
                    listener.onFailure(s, s1);
                }
            }
        });
    }

    /**
     * Authenticates, then asks the SDK to start reporting for the given notes. Only
     * shippingNoteInfos[0] is tracked afterwards, so the array must hold at least one element. On
     * success a fresh NetOrderParams replaces whatever was stored, and the alarm service is
     * restarted. An auth failure is only logged, and nothing is retried.
     */
    public static void start(final Context context, final String truckCode, final String driverName, final ShippingNoteInfo[] shippingNoteInfos, final int networkPlatformType, final String orderId) {
        authenticate(context, networkPlatformType, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> authInfos) {
                Log.e("mao", "auth onSuccess");
                LocationOpenApi.start(context, truckCode, driverName, "", shippingNoteInfos, new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> resultInfos) {
                        Log.e("mao", "start onSuccess");
                        logSuccessList(resultInfos);
                        for (ShippingNoteInfo shippingNoteInfo : resultInfos) {
                            // Matches by shipping note number against the first note passed in,
                            // because the SDK's result list may hold other notes. The first match
                            // wins, and later entries are ignored.
                            if (shippingNoteInfos[0].getShippingNoteNumber().equals(shippingNoteInfo.getShippingNoteNumber())) {
                                Log.e("mao", "start onSuccess shippingNoteInfos[0].getShippingNoteNumber():" + shippingNoteInfos[0].getShippingNoteNumber() + " shippingNoteInfo.getShippingNoteNumber()：" + shippingNoteInfo.getShippingNoteNumber());
                                // The record combines caller data (order id, driver, truck,
                                // platform type) with what the SDK returned (serial number,
                                // interval, route). For example, an interval of 60000 returned at
                                // time 1,000,000 gives a next send time of 1,060,000, since
                                // interval is added directly to System.currentTimeMillis().
                                NetOrderParams netOrderParams = new NetOrderParams()
                                        .setOrderId(orderId)
                                        .setSerialNumber(shippingNoteInfo.getSerialNumber())
                                        .setShippingNoteNumber(shippingNoteInfo.getShippingNoteNumber())
                                        .setDriverName(driverName)
                                        .setTrucKCode(truckCode)
                                        .setInterval(shippingNoteInfo.getInterval())
                                        .setNextSendTime(System.currentTimeMillis() + shippingNoteInfo.getInterval())
                                        .setNetworkPlantformType(networkPlatformType)
                                        .setStartLocationText(shippingNoteInfo.getStartLocationText())
                                        .setStartLatitude(shippingNoteInfo.getStartLatitude())
                                        .setStartLongitude(shippingNoteInfo.getStartLongitude())
                                        .setStartCountrySubdivisionCode(shippingNoteInfo.getStartCountrySubdivisionCode())
                                        .setEndLocationText(shippingNoteInfo.getEndLocationText())
                                        .setEndLatitude(shippingNoteInfo.getEndLatitude())
                                        .setEndLongitude(shippingNoteInfo.getEndLongitude())
                                        .setEndCountrySubdivisionCode(shippingNoteInfo.getEndCountrySubdivisionCode());
                                // Storage is written before the service restart, so anything that
                                // reads "NET_ORDER" after the restart already sees the new
                                // schedule.
                                saveParams(netOrderParams);
                                restartService(context);
                                return;
                            }
                        }
                        // The log says that after the network order started, no entry in the
                        // returned list matched.
                        Log.e("mao", "网络订单启运后未匹配到返回的列表");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        logErrorInfo(s, s1, "start");
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("mao", "auth fail" + s + " " + s1);
            }
        });

    }

    /**
     * Same flow as start, but it uses the SDK's restart and keeps the stored record, changing only
     * its interval and next send time. send calls this on error 888884.
     */
    public static void restart(final Context context, final String truckCode, final String driverName, final ShippingNoteInfo[] shippingNoteInfos, final int networkPlatformType, final String orderId) {
        authenticate(context, networkPlatformType, new OnResultListener() {

            @Override
            public void onSuccess(List<ShippingNoteInfo> authInfos) {
                Log.e("mao", "auth onSuccess");
                LocationOpenApi.restart(context, truckCode, driverName, "", shippingNoteInfos, new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> resultInfos) {
                        Log.e("mao", "start onSuccess");
                        logSuccessList(resultInfos);
                        for (ShippingNoteInfo shippingNoteInfo : resultInfos) {
                            if (shippingNoteInfos[0].getShippingNoteNumber().equals(shippingNoteInfo.getShippingNoteNumber())) {
                                Log.e("mao", "restart onSuccess shippingNoteInfos[0].getShippingNoteNumber():" + shippingNoteInfos[0].getShippingNoteNumber() + " shippingNoteInfo.getShippingNoteNumber()：" + shippingNoteInfo.getShippingNoteNumber());
                                // Restart updates an existing record. If storage was cleared in
                                // the meantime, for example by a stop, nothing is saved and the
                                // service is not restarted.
                                NetOrderParams netOrderParams = loadParams();
                                if (netOrderParams == null) {
                                    return;
                                }
                                // The next send time is counted from now, not from the old value.
                                // With interval 30000 at time 5,000,000 it becomes 5,030,000.
                                netOrderParams.setInterval(shippingNoteInfo.getInterval())
                                        .setNextSendTime(System.currentTimeMillis() + shippingNoteInfo.getInterval());
                                saveParams(netOrderParams);
                                restartService(context);
                                return;
                            }
                        }
                        Log.e("mao", "网络订单启运后未匹配到返回的列表");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        logErrorInfo(s, s1, "restart");
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("mao", "auth fail" + s + " " + s1);
            }
        });

    }

    /**
     * Sends one position report for the stored note. The stored params are read once up front to
     * build the request. The success, failure and auth-failure paths then read storage again or
     * reschedule. Without stored params it returns at once.
     */
    public static void send(final Context context) {
        final NetOrderParams params = loadParams();
        if (params == null) {
            return;
        }
        final String truckCode = params.getTrucKCode();
        final String driverName = params.getDriverName();
        final int networkPlantformType = params.networkPlantformType;
        // Only the serial number and note number are filled in. The route fields stay empty in
        // this request, unlike the note built by change2ShippingNoteInfo.
        ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
        shippingNoteInfo.setSerialNumber(params.serialNumber);
        shippingNoteInfo.setShippingNoteNumber(params.shippingNoteNumber);//物流订单运单号
        Log.e("mao", "send: params.shippingNoteNumber：" + params.shippingNoteNumber);
        Log.e("mao", "send: shippingNoteInfo：" + new Gson().toJson(shippingNoteInfo));
        final ShippingNoteInfo[] infos = new ShippingNoteInfo[]{shippingNoteInfo};
        authenticate(context, networkPlantformType, new OnResultListener() {

            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                logShippingNoteArray(infos);
                LocationOpenApi.send(context, truckCode, driverName, "", infos, new OnSendResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> failShippingNoteInfos) {
                        logSuccessList(failShippingNoteInfos);
                        // Storage is read again at callback time instead of using params captured
                        // before the call. If a stop cleared the record while the send was in
                        // flight, this path ends without restarting the service.
                        NetOrderParams paramsNow = loadParams();
                        if (paramsNow == null) {
                            Log.e("mao", "数据为空 ");
                            return;
                        }
                        Log.e("mao", "onSuccess: " + failShippingNoteInfos.size());
                        // The interval is updated only when a returned note number equals the
                        // stored one. If none matches, nothing is saved and the service is not
                        // restarted from here.
                        for (ShippingNoteInfo failShippingNoteInfo : failShippingNoteInfos) {
                            if (failShippingNoteInfo.getShippingNoteNumber().equals(paramsNow.shippingNoteNumber)) {
                                // A third load, taken after paramsNow was found non-null. The
                                // interval and next send time are written onto this copy, and the
                                // copy replaces the stored record.
                                NetOrderParams netOrderParams = loadParams();
                                netOrderParams.setInterval(failShippingNoteInfo.getInterval());
                                netOrderParams.setNextSendTime(System.currentTimeMillis() + failShippingNoteInfo.getInterval());
                                saveParams(netOrderParams);
                                restartService(context);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1, List<ShippingNoteInfo> failShippingNoteInfos) {
                        Log.e("mao", "onFailure: s:" + s + " s1:" + s1);
                        // The SDK delivers its error code as a string, and it is compared here as
                        // an int.
                        int errorCode = Integer.parseInt(s);
                        // on error 888884 the shipping note is restarted, otherwise sending is retried later
                        if (errorCode == 888884) {
                            // The note is rebuilt from the params captured at the start of send.
                            // It carries the stored route and serial number, so the SDK restart
                            // gets more than the two-field note used for sending.
                            restart(context, truckCode, driverName, new ShippingNoteInfo[]{
                                    params.change2ShippingNoteInfo()
                            }, params.networkPlantformType, params.orderId);
                        } else {
                            // Any other error code keeps the current record and pushes its send
                            // time back by 30 seconds.
                            scheduleRetry(context);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                // An auth failure that does call back is treated like a send failure and retried
                // in 30 seconds.
                scheduleRetry(context);
            }
        });
    }

    /**
     * Delays the next attempt by 30 seconds, counted from the stored next send time rather than
     * from now. For example, 1,060,000 becomes 1,090,000, and a second failure makes it 1,120,000.
     * Without stored params nothing happens and the service is left as it is.
     */
    private static void scheduleRetry(Context context) {
        //更改时间 再启动运单
        Log.e("mao", "网络订单send失败延迟30s再send ");
        NetOrderParams params = loadParams();
        if (params == null) {
            return;
        }
        params.setNextSendTime(params.getNextSendTime() + 30 * 1000);
        saveParams(params);
        restartService(context);
    }

    /**
     * Looks up the stored order on the server and either restarts the alarm service or stops
     * reporting, depending on shipment state. Unlike sendOrStop, it does not check the driver id,
     * does not send, and only logs a request error without retrying.
     */
    public static void resumeFromOrder(final Context context) {
        Log.e("mao", "openFirstService: ");
        NetOrderParams netOrderParams = loadParams();
        if (netOrderParams == null) {
            Log.e("mao", "openFirstService: params == null");
            return;
        }
        new QiyunHttpApi().getOrderDetail(netOrderParams.getOrderId()).subscribe(new Consumer<OrderDetailResult>() {

            @SuppressLint("CheckResult")
            @Override
            public void accept(@NonNull OrderDetailResult orderDetailResult) throws Exception {
                // A non-zero server error code ends here without any action.
                if (orderDetailResult.error.ErrorCode == 0) {
                    String shipmentState = orderDetailResult.orderSummary.ShipmentState;

                    // Only "103" and "300" lead to an action. Any other state leaves the service
                    // and storage untouched.
                    switch (shipmentState) {
                        // State "103" is the same state that makes sendOrStop send a report. Here
                        // the service is only restarted, so the stored schedule takes effect
                        // again.
                        case "103":
                            restartService(context);
                            break;
                        // State "300" stops reporting with the reason "物流公司取消订单" (the logistics
                        // company cancelled the order). The note sent to the SDK is built from the
                        // server's order data, not from storage.
                        case "300": {
                            OrderSummaryModel orderSummary = orderDetailResult.orderSummary;

                            ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                            shippingNoteInfo.setShippingNoteNumber(orderSummary.OrderBillCode);
                            // A fixed serial number is used for this stop request instead of the
                            // stored one.
                            shippingNoteInfo.setSerialNumber("0000");
                            List<OrgAddressInfo> addressStartList = orderDetailResult.addressStartList;
                            List<OrgAddressInfo> addressEndList = orderDetailResult.addressEndList;
                            // Only the first start and end addresses are used. If a list is empty,
                            // its subdivision code, coordinates and location text stay unset.
                            if (addressStartList.size() > 0) {
                                shippingNoteInfo.setStartCountrySubdivisionCode(StringChooser.chooseString(
                                        addressStartList.get(0).ProvinceID
                                        , addressStartList.get(0).CityID
                                        , addressStartList.get(0).DistrictID));
                            }
                            if (addressEndList.size() > 0) {
                                shippingNoteInfo.setEndCountrySubdivisionCode(StringChooser.chooseString(
                                        addressEndList.get(0).ProvinceID
                                        , addressEndList.get(0).CityID
                                        , addressEndList.get(0).DistrictID));
                            }
                            shippingNoteInfo.setVehicleNumber(orderSummary.TruckCode);
                            shippingNoteInfo.setDriverName(orderSummary.Driver);
                            if (addressStartList.size() > 0) {
                                shippingNoteInfo.setStartLongitude(addressStartList.get(0).Lng);
                                shippingNoteInfo.setStartLatitude(addressStartList.get(0).Lat);
                                shippingNoteInfo.setStartLocationText(addressStartList.get(0).Address);
                            }
                            if (addressEndList.size() > 0) {
                                shippingNoteInfo.setEndLongitude(addressEndList.get(0).Lng);
                                shippingNoteInfo.setEndLatitude(addressEndList.get(0).Lat);
                                shippingNoteInfo.setEndLocationText(addressEndList.get(0).Address);
                            }

                            // The platform type comes from the server's order summary, so
                            // authentication uses that value even if it differs from the stored
                            // one.
                            stopWithReason(context, orderSummary.TruckCode, orderSummary.Driver, new ShippingNoteInfo[]{
                                    shippingNoteInfo
                            }, orderSummary.NetworkPlantformType, "物流公司取消订单");
                            break;
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A failed detail request is only logged, and the service is not restarted.
                Log.e("mao", "resumeFromOrder: getOrderDetail error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Runs before each report. It confirms on the server that the order still belongs to the
     * logged-in driver and then acts on its shipment state. Only "103" sends. "300" stops with a
     * cancellation reason. A failed request is retried in 30 seconds.
     */
    public static void sendOrStop(final Context context) {
        Log.e("mao", "doSendOrStop");
        NetOrderParams netOrderParams = loadParams();
        if (netOrderParams == null) {
            return;
        }
        new QiyunHttpApi().getOrderDetail(netOrderParams.getOrderId()).subscribe(new Consumer<OrderDetailResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void accept(@NonNull OrderDetailResult orderDetailResult) throws Exception {
                if (orderDetailResult.error.ErrorCode == 0) {
                    //判断登录司机ID与订单关联司机ID是否一致
                    String orderDriverID = orderDetailResult.orderSummary.DriverID;
                    // The logged-in user id is read from preferences under "userid_key", with an
                    // empty default. A mismatch with the order's DriverID, or either value being
                    // null, returns without sending, stopping or rescheduling.
                    String currentUserID = PreferenceUtils.getString(QiyunApplication.getInstance(), "userid_key", "");
                    if (orderDriverID == null
                            || currentUserID == null
                            || !orderDriverID.equals(currentUserID)) {
                        Log.e("mao", "doSendOrStop: return: userID wrong: orderDriverID:" + orderDriverID + " currentUserID:" + currentUserID);
                        return;
                    }

                    //根据订单运输状态判断是否调用发送接口
                    String shipmentState = orderDetailResult.orderSummary.ShipmentState;
                    switch (shipmentState) {
                        // States "101" and "102" do nothing, and no retry is scheduled for them.
                        case "101":
                            break;
                        case "102":
                            break;
                        case "103":
                            // send reads the stored params itself. Only the order id from storage
                            // has been used up to this point.
                            send(context);
                            break;
                        case "300": {
                            OrderSummaryModel orderSummary = orderDetailResult.orderSummary;

                            ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                            shippingNoteInfo.setShippingNoteNumber(orderSummary.OrderBillCode);
                            shippingNoteInfo.setSerialNumber("0000");
                            List<OrgAddressInfo> addressStartList = orderDetailResult.addressStartList;
                            List<OrgAddressInfo> addressEndList = orderDetailResult.addressEndList;
                            if (addressStartList.size() > 0) {
                                shippingNoteInfo.setStartCountrySubdivisionCode(StringChooser.chooseString(
                                        addressStartList.get(0).ProvinceID
                                        , addressStartList.get(0).CityID
                                        , addressStartList.get(0).DistrictID));
                            }
                            if (addressEndList.size() > 0) {
                                shippingNoteInfo.setEndCountrySubdivisionCode(StringChooser.chooseString(
                                        addressEndList.get(0).ProvinceID
                                        , addressEndList.get(0).CityID
                                        , addressEndList.get(0).DistrictID));
                            }
                            shippingNoteInfo.setVehicleNumber(orderSummary.TruckCode);
                            shippingNoteInfo.setDriverName(orderSummary.Driver);
                            if (addressStartList.size() > 0) {
                                shippingNoteInfo.setStartLongitude(addressStartList.get(0).Lng);
                                shippingNoteInfo.setStartLatitude(addressStartList.get(0).Lat);
                                shippingNoteInfo.setStartLocationText(addressStartList.get(0).Address);
                            }
                            if (addressEndList.size() > 0) {
                                shippingNoteInfo.setEndLongitude(addressEndList.get(0).Lng);
                                shippingNoteInfo.setEndLatitude(addressEndList.get(0).Lat);
                                shippingNoteInfo.setEndLocationText(addressEndList.get(0).Address);
                            }

                            stopWithReason(context, orderSummary.TruckCode, orderSummary.Driver, new ShippingNoteInfo[]{
                                    shippingNoteInfo
                            }, orderSummary.NetworkPlantformType, "物流公司取消订单");
                            break;
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.e("mao", "doSendOrStop: getOrderDetail error: " + throwable.getMessage());
                // Network or parsing errors on the detail request push the stored send time back
                // by 30 seconds and restart the service.
                scheduleRetry(context);
            }
        });
    }

    /**
     * Stops SDK reporting for the given notes with an empty stop reason. Its success handling is
     * the same as in stopWithReason. An auth failure is ignored, so neither storage nor the
     * service changes.
     */
    public static void stop(final Context context, final String truckCode, final String driverName, final ShippingNoteInfo[] shippingNoteInfos, final int networkPlatformTYpe) {
        authenticate(context, networkPlatformTYpe, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos2) {
                // The inner listener's parameter shadows the outer shippingNoteInfos array. Inside
                // onSuccess the name refers to the SDK's returned list.
                LocationOpenApi.stop(context, truckCode, driverName, "", shippingNoteInfos, new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                        logSuccessList(shippingNoteInfos);
                        NetOrderParams netOrderParams = loadParams();
                        boolean isCurrent = false;
                        // Looks for the stored note number in the list the SDK returned. A null
                        // stored record counts as no match.
                        for (ShippingNoteInfo shippingNoteInfo : shippingNoteInfos) {
                            if (netOrderParams != null
                                    && shippingNoteInfo.getShippingNoteNumber().equals(netOrderParams.shippingNoteNumber)) {
                                isCurrent = true;
                                break;
                            }
                        }
                        // The record is cleared and the service stopped only when the stored note
                        // is not in the returned list. When it is in the list, both are left in
                        // place.
                        if (!isCurrent) {
                            saveParams(null);
                            Intent intent = new Intent(context, NetOrderLocationAlarmService.class);
                            context.stopService(intent);
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        logErrorInfo(s, s1, "stop");
                    }
                });
            }

            // Auth failure is swallowed, so a stop that cannot authenticate leaves the stored
            // record and the running service unchanged.
            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * Same as stop, but it passes a reason to the SDK. Both state-driven callers give the
     * cancellation reason "物流公司取消订单".
     */
    public static void stopWithReason(final Context context, final String truckCode, final String driverName, final ShippingNoteInfo[] shippingNoteInfos, final int networkPlatformType, final String stopReason) {
        authenticate(context, networkPlatformType, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos2) {
                // The reason is sent with a literal "[00]" prefix, for example "[00]物流公司取消订单".
                LocationOpenApi.stop(context, truckCode, driverName, "[00]" + stopReason, shippingNoteInfos, new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                        logSuccessList(shippingNoteInfos);
                        NetOrderParams netOrderParams = loadParams();
                        boolean isCurrent = false;
                        for (ShippingNoteInfo shippingNoteInfo : shippingNoteInfos) {
                            if (netOrderParams != null
                                    && shippingNoteInfo.getShippingNoteNumber().equals(netOrderParams.shippingNoteNumber)) {
                                isCurrent = true;
                                break;
                            }
                        }
                        if (!isCurrent) {
                            saveParams(null);
                            Intent intent = new Intent(context, NetOrderLocationAlarmService.class);
                            context.stopService(intent);
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        logErrorInfo(s, s1, "stop");
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * Switches to the application context so the intents outlive whichever component called this.
     * It stops any running instance and then starts a fresh one.
     */
    public static void restartService(Context context) {
        context = context.getApplicationContext();
        Log.e("mao", "restartService");
        // From Android O on, a service started from the background must be started with
        // startForegroundService, and that service must then call startForeground within the
        // system's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.stopService(new Intent(context, NetOrderLocationAlarmService.class));
            context.startForegroundService(new Intent(context, NetOrderLocationAlarmService.class));
        } else {
            context.stopService(new Intent(context, NetOrderLocationAlarmService.class));
            context.startService(new Intent(context, NetOrderLocationAlarmService.class));
        }
    }

    /**
     * Stops the alarm service without touching the stored params, so a later restartService would
     * pick up the same record.
     */
    public static void stopService(Context context) {
        context = context.getApplicationContext();
        context.stopService(new Intent(context, NetOrderLocationAlarmService.class));
    }

    /**
     * The persisted state of the one tracked note. Gson turns it into the "NET_ORDER" preference
     * string and back, and the field names are the JSON keys, so renaming a field stops values
     * already in storage from loading into it. The enclosing class reads some private fields
     * directly, such as shippingNoteNumber and orderId.
     */
    public static class NetOrderParams implements Serializable {
        private String orderId;
        private String shippingNoteNumber;
        private String serialNumber;
        private String startCountrySubdivisionCode;
        private String endCountrySubdivisionCode;
        private double startLongitude;
        private double startLatitude;
        private double endLongitude;
        private double endLatitude;
        private String startLocationText;
        private String endLocationText;
        private String driverName;
        private String trucKCode;
        /**
         * Milliseconds between reports, as returned by the SDK. It is added directly to
         * System.currentTimeMillis().
         */
        private long interval;
        /**
         * Absolute epoch time in milliseconds for the next report. start, restart and send reset
         * it to now plus interval, and scheduleRetry adds 30,000 to it.
         */
        private long nextSendTime;
        /**
         * Chooses the auth key and id, and makes authenticate skip type 1. It is stored so that
         * send and restart can authenticate the same way later.
         */
        private int networkPlantformType;

        public int getNetworkPlantformType() {
            return networkPlantformType;
        }

        public NetOrderParams setNetworkPlantformType(int networkPlantformType) {
            this.networkPlantformType = networkPlantformType;
            return this;
        }

        public double getStartLongitude() {
            return startLongitude;
        }

        public NetOrderParams setStartLongitude(double startLongitude) {
            this.startLongitude = startLongitude;
            return this;
        }

        public double getStartLatitude() {
            return startLatitude;
        }

        public NetOrderParams setStartLatitude(double startLatitude) {
            this.startLatitude = startLatitude;
            return this;
        }

        public double getEndLongitude() {
            return endLongitude;
        }

        public NetOrderParams setEndLongitude(double endLongitude) {
            this.endLongitude = endLongitude;
            return this;
        }

        public double getEndLatitude() {
            return endLatitude;
        }

        public NetOrderParams setEndLatitude(double endLatitude) {
            this.endLatitude = endLatitude;
            return this;
        }

        public String getStartLocationText() {
            return startLocationText;
        }

        public NetOrderParams setStartLocationText(String startLocationText) {
            this.startLocationText = startLocationText;
            return this;
        }

        public String getEndLocationText() {
            return endLocationText;
        }

        public NetOrderParams setEndLocationText(String endLocationText) {
            this.endLocationText = endLocationText;
            return this;
        }

        /*shippingNoteNumber—物流订单运单号  */
        public NetOrderParams setShippingNoteNumber(String shippingNoteNumber) {
            this.shippingNoteNumber = shippingNoteNumber;
            return this;
        }

        /*serialNumber—当前消息顺序号 */
        public NetOrderParams setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /*startCountrySubdivisionCode—始发行政区域代码*/
        public NetOrderParams setStartCountrySubdivisionCode(String startCountrySubdivisionCode) {
            this.startCountrySubdivisionCode = startCountrySubdivisionCode;
            return this;
        }

        /*endCountrySubdivisionCode—结束行政区域代码*/
        public NetOrderParams setEndCountrySubdivisionCode(String endCountrySubdivisionCode) {
            this.endCountrySubdivisionCode = endCountrySubdivisionCode;
            return this;
        }

        /**
         * Copies the note number, serial number and route fields into a new SDK note for restart.
         * Driver, truck, interval and order id are not copied.
         */
        public ShippingNoteInfo change2ShippingNoteInfo() {
            ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
            shippingNoteInfo.setShippingNoteNumber(shippingNoteNumber);
            shippingNoteInfo.setSerialNumber(serialNumber);
            shippingNoteInfo.setStartCountrySubdivisionCode(startCountrySubdivisionCode);
            shippingNoteInfo.setEndCountrySubdivisionCode(endCountrySubdivisionCode);
            shippingNoteInfo.setStartLongitude(startLongitude);
            shippingNoteInfo.setStartLatitude(startLatitude);
            shippingNoteInfo.setEndLongitude(endLongitude);
            shippingNoteInfo.setEndLatitude(endLatitude);
            shippingNoteInfo.setStartLocationText(startLocationText);
            shippingNoteInfo.setEndLocationText(endLocationText);
            return shippingNoteInfo;
        }

        public String getDriverName() {
            return driverName;
        }

        public NetOrderParams setDriverName(String driverName) {
            this.driverName = driverName;
            return this;
        }

        public String getTrucKCode() {
            return trucKCode;
        }

        public NetOrderParams setTrucKCode(String trucKCode) {
            this.trucKCode = trucKCode;
            return this;
        }

        public String getOrderId() {
            return orderId;
        }

        public NetOrderParams setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public long getInterval() {
            return interval;
        }

        public NetOrderParams setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public long getNextSendTime() {
            return nextSendTime;
        }

        public NetOrderParams setNextSendTime(long nextSendTime) {
            this.nextSendTime = nextSendTime;
            return this;
        }
    }

    /**
     * Any type other than 1 falls back to appKey, which comes from the constant choice at the top
     * of the class.
     */
    private static String getAuthAppKey(int networkPlatformType) {
        // platform type 1 uses its own key and id
        if (networkPlatformType == 1) {
            return "PARTNER_APP_KEY_PLACEHOLDER";
        }
        return appKey;
    }

    private static String getAuthAppId(int networkPlatformType) {
        if (networkPlatformType == 1) {
            return "PARTNER_APP_ID_PLACEHOLDER";
        }
        return appId;
    }

    /**
     * The three parts are joined without separators, so the code, message and hint run together in
     * one log line.
     */
    public static void logErrorInfo(String s, String s1, String hint) {
        Log.e("mao", "errorCode: " + s + "errorMsg" + s1 + hint);
    }

    /**
     * An empty list logs "列表是空的" (the list is empty), and anything else is logged as one JSON
     * array.
     */
    public static void logSuccessList(List<ShippingNoteInfo> shippingNoteInfos) {
        if (shippingNoteInfos.size() == 0) {
            Log.e("mao", "列表是空的");
        } else {
            Log.e("mao", "SuccessLog: " + new Gson().toJson(shippingNoteInfos));
        }
    }

    /**
     * Same logging as logSuccessList, but for the array that send builds before calling the SDK.
     */
    public static void logShippingNoteArray(ShippingNoteInfo[] shippingNoteInfos) {
        if (shippingNoteInfos.length == 0) {
            Log.e("mao", "列表是空的");
        } else {
            Log.e("mao", "getListLog: " + new Gson().toJson(shippingNoteInfos));
        }
    }

    /**
     * An empty preference value means no note is being tracked, and this returns null. Every
     * caller checks for null before using the result. Any other value is parsed with Gson into a
     * new object, so changes to it take effect only after saveParams.
     */
    public static NetOrderParams loadParams() {
        String s1 = PreferenceUtils.getString(QiyunApplication.getInstance(), "NET_ORDER", "");
        NetOrderParams netOrderParams = null;
        if (!"".equals(s1)) {
            netOrderParams = new Gson().fromJson(s1, NetOrderParams.class);
        }
        return netOrderParams;
    }

    /**
     * Passing null stores an empty string, which loadParams then reads back as null. This is how
     * stop and stopWithReason clear the tracked note.
     */
    public static void saveParams(NetOrderParams obj) {
        String s0 = obj == null ? "" : new Gson().toJson(obj);
        PreferenceUtils.putString(QiyunApplication.getInstance(), "NET_ORDER", s0);
    }

    /**
     * Has no effect on calls already past authenticate. It only decides whether later SDK actions
     * run.
     */
    public static void setEnabled(boolean isOpen) {
        enabled = isOpen;
    }
}
