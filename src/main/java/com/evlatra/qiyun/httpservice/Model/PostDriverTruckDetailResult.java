/*
 * Reply pairing a truck's info model with its road permit model, plus an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostDriverTruckDetailResult {

    //总失败原因
    public ErrorModel error;

    public TruckInfoModel truckInfo;

    public TruckRoadPermitInfoModel truckRoadPermitInfo;
}
