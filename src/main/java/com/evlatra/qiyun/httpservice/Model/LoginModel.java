package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

/**
 * Serializable, so the ErrorModel held in error must stay Serializable too.
 */
public class LoginModel implements Serializable {
    public ErrorModel error;
    /**
     * user_id
     */
    public String UserID;
    /**
     * session_id
     */
    public String SessionID;
    public String SessionKey;
    public String Phone;// phone

    public String Cid;//推送id
    public String PhoneState;//PhoneState 用户展示状态  0 新用户，未绑定手机 1 绑定手机

    public int Message;//	密码错误锁定标识 1 密码错误超过标定次数，账号锁定
    public String Sid;//User_SID  签名作用标记
    public String LoginState;//LoginState 登录状态 00 已注册用户(包含注册未填写基本信息和已填写) 20 未注册用户
    public String TianyuURL;

    public String CaptchaAppId;
}
