package com.evlatra.qiyun.httpservice.Model;

/**
 * 常见问答
 */
public class UserHelpQuestionModel {

    /**
     * answer : 答： 需要下载手机APP才能进行定位，用户完成注册信息同意授权后方可进行定位，定位信息不会与您的个人隐私信息捆绑
     * question : 问： 是否可以通过APP导航去接驳点装货？
     */

    public String answer; // 答    如果question 为号码 则表示打电话
    /**
     * The sample texts already start with 问： or 答：, so do not add the prefix again.
     */
    public String question; // 问
}
