/*
 * Reply holding a Sign string, a baiduOcrResult string, a GUID and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostSignCosResult {
    //总失败原因
    public ErrorModel error;
    public String Sign;
    public String baiduOcrResult;

    public String GUID;
}
