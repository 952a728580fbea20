/*
 * Describes one app version with name, platform, link, enable flag and update time, all kept as
 * strings.
 */
package com.evlatra.qiyun.httpservice.Model;

public class AppVersionResponseModel {
    public String AppVersion;
    public String Comment;
    public String Enable;
    public String ID;
    public String Name;
    public String Platform;
    public String UpdateTime;
    public String Url;
}
