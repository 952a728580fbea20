/*
 * Reply holding a truckID string and an error model for failure.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostAddTruckResult {
    //总失败原因
    public ErrorModel error;

    public String truckID;
}
