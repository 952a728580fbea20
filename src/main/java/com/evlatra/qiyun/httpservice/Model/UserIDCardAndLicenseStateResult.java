package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

/**
 * 判断用户是否是真实用户 时 反馈的数据
 */
public class UserIDCardAndLicenseStateResult implements Serializable {

    /**
     * Serializing this object throws NotSerializableException unless error is null or of a
     * Serializable class.
     */
    public ErrorModel error;
    public int userState; // 真实用户状态
    public int communistState; // 易复用认证结果
    public int idState; // 用户是否有身份证状态
    public int driverLicenseState; // 用户时候有驾驶证状态
}
