/*
 * Returns status, page and driver state numbers, a URL and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class DriverLicenceValResult {
    public int Message;
    public int PageState;
    public int DriverState;
    public String Url;
    public ErrorModel error;
}
