/*
 * Returns a status, an error, paging data and a list of bank account records.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class BankCardListResult {
    public int Message;
    public ErrorModel error;
    public PagePara pagePara;
    public List<BankAccountModel> bankAccount;
}
