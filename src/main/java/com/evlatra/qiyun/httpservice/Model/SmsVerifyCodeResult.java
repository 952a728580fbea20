/*
 * Reply holding an int Message flag and an error model.
 */
package com.evlatra.qiyun.httpservice.Model;

public class SmsVerifyCodeResult {
    //总失败原因
    public ErrorModel error;

    //登录成功标识
    public int Message ;
}
