/*
 * Asks for withdrawal records by a condition string and paging data.
 */
package com.evlatra.qiyun.httpservice.Model;

public class GetWithdrawRequest {
    public String SelectCondition;
    public PagePara PagePara;
}
