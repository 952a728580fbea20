/*
 * Returns customer records with a status, a company ID, paging data and error details.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class CustomerListResult {
    public List<CustomerModel> OrrItem;

    public int Message;

    public String ORGID;

    public PagePara pagePara;
    public ErrorModel error;
}
