/*
 * Result holding a list of error strings and one error model.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class AccountCancelResult {
    public List<String> ErrorList;

    public ErrorModel error;
}
