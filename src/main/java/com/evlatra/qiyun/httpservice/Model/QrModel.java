/*
 * Scanned QR code data: code ID, org ID, a type string for truck archive or order binding, and an
 * order ID; it is Serializable.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

public class QrModel implements Serializable {
    public String QRCodeID;
    public String orgid;

    /**
     * CreateUserTruck 车辆存档
     * BindOrder       扫描订单关联
     */
    public String QRCodeType;

    public String OrderID;
}
