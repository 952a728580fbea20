package com.evlatra.qiyun.httpservice.Model;

/**
 * Customer record. Several state fields are ints with separate code sets, while ORGRelationState
 * stays a string.
 */
public class CustomerModel {
    public String ORGID;        //客户企业ID
    public String CustomerName;
    public String Tel;//	座机
    public String CreditMoney;
    public String TruckItem;
    public String ORGRole;
    public String TruckRelationID;//	客户车辆关系
    public String RightUserName;//	运营上经办人
    public String CustomerID;//	发货人ID
    public String InputUID;//	录入人ID（用户ID）==登录用户ID
    public String RelationORGID;        //绑定客户企业时的 客户企业ID
    public String InputDate;//	录入时间
    public String ORGName;        //ORGID 企业名称
    public String TotalCreditMoney;//	累计运费
    public String ORGRelationID;
    public String AddState;//	发货人添加方式  0：由货主添加 1：系统自己添加
    /**
     * OrgAuthState, OrgAuthenticationState and State all use 0 but mean different things. Only
     * State uses -1.
     */
    public int OrgAuthState; //0未绑定 1绑定
    public int OrgAuthenticationState; //0认证失败 1认证成功
    public int State; //-1表示被拒绝 0是未认证 1是已认证
    public String ORGRelationState;
    public String CarrierID;        //承运商ID

}
