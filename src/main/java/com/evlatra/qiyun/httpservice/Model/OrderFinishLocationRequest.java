/*
 * Pairs an order ID with a LocationInfo, sending where the order was finished.
 */
package com.evlatra.qiyun.httpservice.Model;

public class OrderFinishLocationRequest {
    /**
     订单id
     */
    public String OrderID;
    public LocationInfo LocationInfo;
}
