/*
 * Reply holding a finance info list, a string message and an error model for failure.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class OrderDetailPaymentResult {
    //总失败原因
    public ErrorModel error;

    public String Message;
    public List<FinanceInfoModel> FinanceInfoList;
}
