/*
 * Carries only the order ID string that picks which order's delivery detail to fetch.
 */
package com.evlatra.qiyun.httpservice.Model;

public class OrderDeliveryDetailRequest {
    /**
     订单id
     */
    public String OrderID;
}
