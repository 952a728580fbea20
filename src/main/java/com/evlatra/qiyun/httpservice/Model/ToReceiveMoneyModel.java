/*
 * One row of amounts still to reconcile. It is Serializable, so instances can be written by Java
 * serialization.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

/**
 * 待跟车主对账
 */
public class ToReceiveMoneyModel implements Serializable {

    /**
     * BankID : 9c864a5c-7bac-4684-85fd-534f4b46aa3c
     * MoneyType : 3
     * OrderBillCode : FUNQ0000060
     * OrderFinishDate : 9
     * OrgLogoImgUrl : group1/M00/21/79/CghmXFyMBRuAIrylAAEfJqrD8tQ496.jpg
     * PackageState : 1
     * RelationMoney : 7
     * Remark : 发布订单
     * TotalMoney : 10
     * TotalOrderFeeMoney : 3
     */

    public String BankID;
    public int MoneyType;
    public String OrderBillCode;
    public String OrderFinishDate;
    public String OrgLogoImgUrl;
    public String OrgName;
    public int PackageState;
    /**
     * The money fields are boxed Double, so an absent amount is null rather than 0, and unboxing
     * it would throw.
     */
    public Double RelationMoney;
    public String Remark;
    public Double TotalMoney;
    public Double TotalOrderFeeMoney;
}
