/*
 * Reply holding only an int success flag and an error model.
 */
package com.evlatra.qiyun.httpservice.Model;

public class SmsReVerifyCodeResult {
    //总失败原因
    public ErrorModel error;

    //发送成功标识
    public int Message ;
}
