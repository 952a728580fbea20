/*
 * Minimal driver entry made of two string fields, used in driver lists.
 */
package com.evlatra.qiyun.httpservice.Model;

public class DriverModel {
    //司机ID
    public String DriverID;
    //司机手机号码
    public String Driver;
}
