package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

/**
 * Serializable. Nearly every field is a String, SetType included, while ICState and
 * QualificationState are ints that default to 0.
 */
public class UserInfoModel implements Serializable {

    /**
     * ICCode :
     * UserName :
     * Password :
     * Phone :
     * OrgPhone:
     * Email :
     * ImgUser :
     * ORGID : 1477CE3F48D24AF0AA38CE083814DBDA
     * ORGRole : 1
     * UserID : cd1672d24d2148d7944bea3498eb257f
     * InputDate : 2019/3/18
     * InputUID : 00000000-0000-0000-0000-000000000000
     * SetType : 2
     * MessagesPhone : 1
     * MessagesCreitLineChange : 1
     * ImgURL : /upload/2018/11/10/201811109201002.jpg
     * IdCardFrontUrl :
     * IdCardBackUrl :
     */

    public String ICCode;
    public String UserName;
    public String Password;
    public String Phone;
    public String OrgPhone;
    public String Email;
    public String ImgUser;
    public String ORGID;
    public String ORGRole;
    public String UserID;
    public String InputDate;
    public String InputUID;
    public String SetType;
    public String State; // 用户锁定状态
    public String cIcImg1; // 头像
    public String cIcImg2; // 身份证照片
    public String DriverLicenseUrl;
    public String IdCardFrontUrl; // 身份证正面照片
    public String IdCardBackUrl; // 身份证反面照片
    public String cImgUser;
    public String LoginIP;
    public String LoginName;
    public String LoginTime;
    public String ImgURL; // 头像路径
    /**
     * JSON text inside a string, so it needs a second parse.
     */
    public String groupInfo; // 司机所在的车队信息 json数据
    /**
     * Kept as a String, so compare with "0", "1" or "-1", not with ints.
     */
    public String PhoneState; //电话号码状态 0 为已验证 1为验证失败 -1为未验证
    public String IMGICURL1; // 车队的header header 认证 0正面 1反面
    public String IMGICURL2; // 个体运输户 认证使用 同一张照片
    public String IMGQualificationURL; // 个体运输户 认证的 认证照片
    public String IMGICURL3; // 营业执照
    public String IMGICURL4;
    public String GroupIDs; // 司机的车队ID 可能存在多个车队
    public String ICRemark; // 个体运输户 身份认证时 客服的回应 IDState 为true时 存在
    public int ICState; // 个体运输户 实名认证状态
    public int QualificationState; // 个体运输户 营业照认证状态

    /**
     * Returns UserID.
     */
    @Override
    public String toString() {
        return UserID;
    }
}
