/*
 * Names by its ID the bank card whose details are requested.
 */
package com.evlatra.qiyun.httpservice.Model;

public class BankDetailRequest {
    public String BankAccountID;//	银行卡ID
}
