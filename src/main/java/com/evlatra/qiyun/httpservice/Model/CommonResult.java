/*
 * Minimal reply shape with only a status number and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class CommonResult {
    public int Message;
    public ErrorModel error;
}
