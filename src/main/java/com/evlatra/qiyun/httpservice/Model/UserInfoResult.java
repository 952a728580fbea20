package com.evlatra.qiyun.httpservice.Model;

/**
 * 获取用户个人信息及认证信息返回的数据
 */
public class UserInfoResult {

    /**
     * Message : 0
     * error : {"Code":0,"Message":""}
     */

    public ErrorModel error;
    public UserInfoModel userInfo;
    public int isTruckApproved; // 车辆审核状态 -1 表示不存在车辆信息 其他都默认为进行了车辆认证
    /**
     * An int beside error, 0 in the sample.
     */
    public int Message;
}
