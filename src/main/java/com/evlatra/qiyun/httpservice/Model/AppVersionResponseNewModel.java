package com.evlatra.qiyun.httpservice.Model;

/**
 * 字段        参数        说明
 * ID        string        主键ID
 * Name        string        app名称
 * Url        string        最新包地址
 * Platform        string        平台 android ios
 * Enable    boolean    是否起用
 * Comment        string        版本说明
 * UpdateTime        string        更新时间
 * AppVersionName    string        版本号
 * IsForceUpdate    boolean    是否强更
 * NeedLocationUpload    boolean     是否需要上传通知给后台
 */
public class AppVersionResponseNewModel {
    public String ID;
    public String Name;
    public String Url;
    public String Platform;
    /**
     * These flags start false, so an object built without them means disabled, no forced update
     * and no location upload.
     */
    public boolean Enable = false;
    public String Comment;
    public String UpdateTime;
    public String AppVersionName;
    public boolean IsForceUpdate = false;
    public boolean NeedLocationUpload = false;
}
