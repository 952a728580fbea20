/*
 * Submits an order's driver health record: three address strings and a State string, the same
 * fields that OrderDriverHealthForAppResult carries back.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PutOrderDriverHealthForAppRequest {

    /**
     * 关联到订单的id
     */
    public String OrderID;


    public String HealthCodeAddress;

    public String ReportAddress;

    public String TripCodeAddress;
    /**
     * 状态1-6状态
     */
    public String State;

}
