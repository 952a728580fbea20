/*
 * Paged query for reconciliation rows, with an integer mode selector.
 */
package com.evlatra.qiyun.httpservice.Model;

public class ToReceiveMoneyRequest {

    /**
     * PagePara : {"PageSize":5,"PageIndex":1}
     * QueryDateType : 1
     */

    public PagePara PagePara;
    public int QueryDateType; // 对账方式
}
