/*
 * Sends an order ID with the LocationInfo taken when the order goes on its way.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostSetOrderOnWayForAppRequest {

    /**
     物流卡车订单信息
     */
    public String OrderID;

    /**
     定位信息
     */
    public LocationInfo LocationInfo;
}
