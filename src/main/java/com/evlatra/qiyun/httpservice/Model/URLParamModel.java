/*
 * Holds the order, platform flag and relation IDs as plain strings.
 */
package com.evlatra.qiyun.httpservice.Model;

/**
 * 微信回调时 需要的参数
 */
public class URLParamModel {
    public String OrderID;
    public String IsSendNetworkPlatform;
    public String ORGRelationID;
}
