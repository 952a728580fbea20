/*
 * Describes one extra charge on an order, combining a numeric charge amount with order, cargo,
 * company and address text.
 */
package com.evlatra.qiyun.httpservice.Model;

public class ExtraModel {
    public String OrderChargeID;
    public String OrderBillCode;
    /**
     * The amount is a double, but OrderTotleMoney stays a String, so arithmetic across the two
     * needs a conversion first.
     */
    public double ChargeMoney;
    public int ChargeType;
    public int OrderChargePayType;
    public String ChargeStyle;
    public String AutoPayDate;
    public String InputDate;
    public String OrderAddress;
    public String OrderStartTime;
    public String State;
    public String OrderTotleMoney;
    public String OrderID;
    public String CargoName;
    public String Quantity;
    public String Unit;
    public String ORGID;
    public String ORGName;
    public String ObjORGID;
    //产生对象企业
    public String ObjORGName;
    public String StartAddress;
    public String EndAddress;

}
