/*
 * Wraps one truck info model as the body of a request.
 */
package com.evlatra.qiyun.httpservice.Model;

public class AddTruckInfoRequest {
    public TruckInfoModel truckInfo;
}
