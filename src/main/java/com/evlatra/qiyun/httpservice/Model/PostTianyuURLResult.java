/*
 * Reply holding a CaptchaAppId string, a TianyuAPIRes model and an error for failure.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostTianyuURLResult {
    //总失败原因
    public ErrorModel error;
    public String CaptchaAppId;
    public TianyuAPIResModel TianyuAPIRes;
}
