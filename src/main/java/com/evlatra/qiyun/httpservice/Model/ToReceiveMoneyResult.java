/*
 * Paged response: ToReceiveMoneyModel rows, the paging object and an error object.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class ToReceiveMoneyResult {

    /**
     * PagePara : {"PageSize":5,"PageIndex":1}
     * ToReceiveMoneyList : [{"BankID":"9c864a5c-7bac-4684-85fd-534f4b46aa3c","MoneyType":3,"OrderBillCode":"FUNQ0000060","OrderFinishDate":"9","OrgLogoImgUrl":"group1/M00/21/79/CghmXFyMBRuAIrylAAEfJqrD8tQ496.jpg","PackageState":1,"RelationMoney":7,"Remark":"发布订单","TotalMoney":10,"TotalOrderFeeMoney":3}]
     * error : {"Code":0,"Message":""}
     */

    public PagePara PagePara;
    public ErrorModel error;
    /**
     * Null if the response omits the list, so guard for that before iterating.
     */
    public List<ToReceiveMoneyModel> ToReceiveMoneyList;

}
