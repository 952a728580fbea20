/*
 * Reply holding a phone string, a tel string, an int Message flag that starts at 0, and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PhoneGetResult {
    //总失败原因
    public ErrorModel error;

    public int Message = 0;

    public String Phone;
    public String Tel;
}
