package com.evlatra.qiyun.httpservice.Model;

/**
 * Delivery address of an order. Every value is a string, coordinates and dates included, so
 * callers must parse them before use.
 */
public class AddressEndModel {
    public String AddType;	//	添加类型 0 页面添加 1 下单时添加 2 后台添加
    public String Address;	//	详细地址
    public String CityID;	//	市ID
    public String CityName;	//	市
    public String CommunityID;	//	社区ID
    public String CommunityName;	//	社区
    public String DistrictID;	//	区县ID
    public String DistrictName;	//	区县
    public String EndDate;	//	收货日期
    public String HouseNumber;	//	门牌号
    public String InputDate;	//	添加时间
    public String InputUID;	//	添加人
    public String Lanker;	//	联系人
    public String Lat;	//	纬度
    public String Lng;	//	经度
    public String ORGName;	//	企业
    public String OrderAddEndID;	//	收货地址ID
    public String OrderID;	//	所属订单
    public String Phone;	//	手机
    public String PlanDate;	//	预计到达时间
    public String ProvinceID;	//	省ID
    public String ProvinceName;	//	省
    public String SortID;	//	序号
    public String Tel;	//	电话
}
