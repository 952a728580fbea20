/*
 * Flat response describing an organization relation and its money totals, with customer contact
 * fields and authentication states alongside.
 */
package com.evlatra.qiyun.httpservice.Model;

public class UserDetailResult {

    /**
     * error : {"Code":0,"Message":""}
     * Message : 0
     * orderNum : 12
     * totalOrderMoney : 803
     * TotalCreditMoney : 805.00
     * CreditMoney : 2.59
     * RelationORGID : 1477CE3F48D24AF0AA38CE083814DBDA
     * ORGID : 1477CE3F48D24AF0AA38CE083814DBDA
     * Remark :
     * InputDate : 2019/4/15
     * InputUID : CD1672D24D2148D7944BEA3498EB257F
     * ORGRole : 1
     * ORGRelationID : aaaccab0bb33473c9bc81eed0ff39548
     * TruckItem : 1/1
     * RelationState : T
     * RelationStartDate : 2019/4/15 12:38:13
     * CarrierID : aaaccab0bb33473c9bc81eed0ff39548
     */

    public ErrorModel error;
    public int Message;
    public String orderNum;
    /**
     * totalOrderMoney and totalOrderCreditMoney are primitive doubles, reading 0.0 when missing.
     * TotalCreditMoney and CreditMoney are Strings, such as 805.00, and need parsing before
     * arithmetic.
     */
    public double totalOrderMoney;
    public String TotalCreditMoney;
    public String CreditMoney;
    public String RelationORGID;
    public String ORGID;
    public String ORGName;
    public String Phone;
    public String Tel;
    public String Remark;
    public String InputDate;
    public String InputUID;
    public String ORGRole;
    public String ORGRelationID;
    /**
     * Text such as 1/1 in the sample; splitting on '/' gives its two parts.
     */
    public String TruckItem;
    public String TruckRelationID;
    public String ORGRelationState;
    public String relationStartDate;
    public String CarrierID;
    public double totalOrderCreditMoney;

    public String CustomerName;
    public String LinkerPhone; // 联系电话
    public String BusinessAddress; // 公司地址
    public String AddState; // 添加状态
    public String LogoUrl;
    public String CustomerID;
    /**
     * These int states default to 0 when absent, which for OrgAuthenticationState is the no-charge
     * value given in its comment.
     */
    public int State;

    public int OrgAuthenticationState; // 判断是否收取增加费用状态  0是不收取 1是需要收取

    public String RightUserName; // 所有者名字

    public int OrgAuthState;


}
