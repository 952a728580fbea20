/*
 * Reply to a scanned QR code: IDs for org, truck, order and carrier, the QR code type and add type
 * as strings, and int codes for org auth state, org role and relation state, whose values are
 * listed on each field.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

public class QrModelResult implements Serializable {
    public String QRCodeID;
    public String ORGID;
    public String QRCodeType;
    public String AddType;                              //1: 承运方 2: 车辆
    public String TruckID;
    public String OrderID;

    /**
     * 0: ORG已经被绑定了 不能使用
     * 1: ORG成功用️
     */
    public int OrgAuthState;

    /**
     * 承运方
     */
    public String CarrierID;

    /**
     * 0: 承运商
     * 1：托运商
     */
    public int ORGRole;

    /**
     * 0: 不存在客户关系
     * 1: 生效中
     * 2: 冻结
     */
    public int RelationState;

    public String TruckCode;

    //总失败原因
    public ErrorModel error;
}
