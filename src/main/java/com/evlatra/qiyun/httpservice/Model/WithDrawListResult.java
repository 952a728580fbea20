/*
 * Paged list of account records, each a WithdrawModel, plus an error object and an integer Message
 * status.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class WithDrawListResult {

    /**
     * pagePara : {"PageSize":10,"TotalCount":1,"TotalPage":1,"PageIndex":1}
     * accountRecord : [{"AccoutRecordID":"8fa840deede14731b03b7d43c3c570cf","BankID":"d2abcd69-8936-4c61-9d0d-6099ac5a3a90","RecordType":5,"RecordTypeText":"提现","Money":"3343.00","RecordDate":"2019/2/18 16:49:16","StateName":"等待中","UserID":"cd1672d24d2148d7944bea3498eb257f","EventID":"8b6167304c2b4252ba1597d7d605b0ac","ORGID":"1477CE3F48D24AF0AA38CE083814DBDA","Content":"您申请的提现已到账","Logo":""}]
     * Message : 0
     * error : {"Code":0,"Message":""}
     */

    public PagePara pagePara;
    public ErrorModel error;
    /**
     * Null when the response omits it; in the sample, pagePara TotalCount 1 matches the single
     * record.
     */
    public List<WithdrawModel> accountRecord;
    /**
     * Primitive int, so a missing value reads as 0.
     */
    public int Message;

}
