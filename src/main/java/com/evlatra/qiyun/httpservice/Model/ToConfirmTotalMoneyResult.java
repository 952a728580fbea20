/*
 * Response holding an error object and a nullable Double total for drivers.
 */
package com.evlatra.qiyun.httpservice.Model;

public class ToConfirmTotalMoneyResult {

    /**
     * error : {"Code":0,"Message":""}
     * totalDriverMoney : 7
     */

    public ErrorModel error;
    public Double TotalDriverMoney;

}
