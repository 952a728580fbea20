/*
 * One transaction entry. Amounts and timestamps arrive as formatted text, not numbers or dates.
 */
package com.evlatra.qiyun.httpservice.Model;

/**
 * 流水明细
 */
public class TransitionDetailModel {

    /**
     * Money : 1.00
     * TransactionCode : 3edff9cb382a40d2a11be5ab696ea9d8
     * TransactionDate : 2019/3/5 14:01:53
     * TransactionLogo :
     * TransactionStatusName : 退款成功
     * TransactionType : 1
     */

    public String Money;
    public String TransactionCode;
    public String TransactionDate;
    public String TransactionLogo;
    /**
     * Absent from the sample; stays null unless the response includes it.
     */
    public String TransactionObj;
    public String TransactionStatusName;
    public int TransactionType;
}
