/*
 * Links an order to a truck by ID and code, together with a QR code ID, an org ID and a location.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PutOrderInfoForAppRequest {
    /**
     物流卡车订单信息
     */
    public String OrderID;

    public String TruckID;

    public String QRCodeID;

    public String ORGID;

    public String TruckCode;

    public LocationInfo LocationInfo;
}
