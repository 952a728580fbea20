/*
 * Sends an order ID with a bank account ID and the LocationInfo at arrival.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PutOrderArrivalForAppRequest {
    /**
     物流卡车订单信息
     */
    public String OrderID;

    public String BankAccountID;
    public LocationInfo LocationInfo;                 //定位信息
}
