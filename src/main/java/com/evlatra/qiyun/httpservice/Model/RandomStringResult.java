/*
 * Reply holding an int send flag, a code string and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class RandomStringResult {
    //总失败原因
    public ErrorModel error;

    //发送成功标识
    public int Message ;

    public String code;

}
