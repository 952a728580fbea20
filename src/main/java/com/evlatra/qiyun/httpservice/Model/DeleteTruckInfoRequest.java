/*
 * Wraps one truck info model as the body of a delete request.
 */
package com.evlatra.qiyun.httpservice.Model;

public class DeleteTruckInfoRequest {
    public TruckInfoModel truckInfo;
}
