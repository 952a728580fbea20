/*
 * Returns a status number, a list of order charges and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class ExtraListResult {
    public int Message;
    public List<ExtraModel> OrderChargeList;
    public ErrorModel error;
}
