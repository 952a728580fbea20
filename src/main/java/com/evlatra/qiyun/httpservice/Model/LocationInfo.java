package com.evlatra.qiyun.httpservice.Model;

/**
 * 提交位置后台的
 */
public class LocationInfo {
    public String AppID;//手机标识号
    /**
     * Doubles here, whereas the address models hold Lat and Lng as strings.
     */
    public double Lat;//纬度
    public double Lng;//经度
    public String LocationSourceType;//定位来源 GPS/基站/WIFI,多个来源用逗号分隔
}
