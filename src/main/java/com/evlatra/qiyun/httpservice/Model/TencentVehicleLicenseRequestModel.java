/*
 * Public request fields: an image as Base64 text or URL, plus side selectors.
 */
package com.evlatra.qiyun.httpservice.Model;

public class TencentVehicleLicenseRequestModel {
    public String ImageBase64;
    public String ImageUrl;
    public int Type;//0 为行驶证主页01 为行驶证副页01
    public String CardSide;
}
