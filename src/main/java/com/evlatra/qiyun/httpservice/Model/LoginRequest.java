/*
 * Builds a login request from eight values passed to one constructor, including the slide-check
 * ticket and random string.
 */
package com.evlatra.qiyun.httpservice.Model;

public class LoginRequest {
    /**
     * Argument order matters. All eight are Strings, so swapping pwd and smsVerifyCode still
     * compiles but sends the wrong values. codeType takes a value from the code list below the
     * class.
     */
    public LoginRequest(String type, String loginName, String pwd, String smsVerifyCode, String codeType, String appId, String ticket, String randStr) {
        Type = type;
        LoginName = loginName;
        Pwd = pwd;
        SmsVerifyCode = smsVerifyCode;
        CodeType = codeType;
        AppID = appId;
        Ticket = ticket;
        Randstr = randStr;
    }

    public String Type;
    public String LoginName;
    public String Pwd;
    public String SmsVerifyCode;
    public String CodeType;

    public String AppID;
    public String Ticket;//	滑动码
    public String Randstr;//	滑动码
}

///CodeType    验证码类型
///00-登录验证码
///10-用户注册验证码
///20-信息变更验证码
///30-账号变更验证码
