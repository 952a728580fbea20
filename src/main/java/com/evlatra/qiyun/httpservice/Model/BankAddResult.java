/*
 * Returns a status, an error, paging data and a single bank account.
 */
package com.evlatra.qiyun.httpservice.Model;

public class BankAddResult {
    public int Message;
    public ErrorModel error;
    public PagePara pagePara;
    public BankAccountModel bankAccount;
}
