/*
 * Wraps the bank detail request under a bankAccount field for sending.
 */
package com.evlatra.qiyun.httpservice.Model;

public class BankDetailRequestOut {
    public BankDetailRequest bankAccount;
}
