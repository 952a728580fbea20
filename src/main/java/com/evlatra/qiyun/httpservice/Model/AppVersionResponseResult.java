/*
 * Returns a status number, an error and a list of app version records.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class AppVersionResponseResult {
    public int Message;
    public ErrorModel error;
    public List<AppVersionResponseModel> AppVersionResponse;
}
