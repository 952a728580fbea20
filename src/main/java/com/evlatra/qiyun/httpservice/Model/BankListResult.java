/*
 * Returns a status number, an error and a list of bank options.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class BankListResult {
    public int Message;
    public ErrorModel error;
    public List<BankModel> bankinfo;
}
