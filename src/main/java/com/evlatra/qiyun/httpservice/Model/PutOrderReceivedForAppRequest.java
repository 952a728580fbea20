/*
 * Marks an order received: order ID, truck ID and code, location, and the receivable TotalMoney
 * sent as a string.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PutOrderReceivedForAppRequest {
    /**
     物流卡车订单信息
     */
    public String OrderID;
    public String TruckID;
    public String TruckCode;
    public LocationInfo LocationInfo;                 //定位信息
    public String TotalMoney;                         //应收金额
}
