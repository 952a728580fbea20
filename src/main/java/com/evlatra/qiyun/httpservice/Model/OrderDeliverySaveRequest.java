/*
 * Holds one loading-step submission for an order: the new state code as a string, photo lists for
 * address, weight and voucher, the typed standard weight, the loading coordinates as strings, and
 * three plate-recognition strings for the error, the failure flag and the OCR record list.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class OrderDeliverySaveRequest {

    /**
     订单id
     */
    public String OrderID;


    /**
     物流手机提交后的装货状态
     5、车辆到达装货现场
     22、等待装货
     6、正在装卸货
     23、暂停装卸货
     7、完成装卸货
     */
    public String NewShipmentState;




    /**
     装货地址照(类型是数字)
     */
    public List<String> ShipAddressPic;


    /**
     标准重量（文本框）
     */
    public String Weight;


    /**
     实际重量照(类型是数字)
     */
    public List<String> ShipWeightPic;


    /**
     装货凭证(类型是数字)
     */
    public List<String> ShipConfirmPic;

    /**
     装货经纬度
     */
    public String ShipLat;
    public String ShipLng;


    /**
     识别过程中的错误
     */
    public String ShipTruckCodeIdentifyError;

    /**
    识别失败标识
     */
    public String ShipTruckCodeIdentifyFail;

    /**
    识别车牌记录List
     */
    public String ShipTruckCodeIdentifyOcrList;



}
