/*
 * Reply for an order's driver health record: three address strings, an observation state string,
 * and error and guid for the outcome.
 */
package com.evlatra.qiyun.httpservice.Model;

public class OrderDriverHealthForAppResult {

    //总失败原因
    public ErrorModel error;
    //是否成功处理(GUID)
    public String guid;

    public String OrderID;
    public String HealthCodeAddress;
    public String ReportAddress;
    public String TripCodeAddress;
    //观察状态
    public String State;
}
