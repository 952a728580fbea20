/*
 * Wraps one bank account model as the body of a request.
 */
package com.evlatra.qiyun.httpservice.Model;

public class AddBankAcountRequest {
   public BankAccountModel BankAccount;
}
