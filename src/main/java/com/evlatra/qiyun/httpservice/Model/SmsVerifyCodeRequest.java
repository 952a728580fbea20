/*
 * Request to send an SMS verification code, built in one step: the constructor sets all six public
 * fields from its arguments in order, which are mobile, code type, ticket, account type, role and
 * randstr. Nothing is checked or trimmed, so null or empty arguments pass through as given.
 */
package com.evlatra.qiyun.httpservice.Model;

public class SmsVerifyCodeRequest {
    /**
     手机号
     */
    public String Mobile;

    /**
     验证码类型
     */
    public String CodeType;

    /**
     验证码有效凭证
     */
    public String Ticket;


    /*
    正确的model  例如重置密码需要检测号吗是否存在 使用的是使用者
    有些需要新号吗没有 那么检测输入的和发送出去的是否相同，保证是使用者。
     */
    public String AccountType;

    /*
    角色
     */
    public String Role;

    public String Randstr;

    public SmsVerifyCodeRequest(String mobile, String codeType, String ticket, String accountType, String role,
                                String randstr) {
        Mobile = mobile;
        CodeType = codeType;
        Ticket = ticket;
        AccountType = accountType;
        Role = role;
        Randstr = randstr;
    }
}
