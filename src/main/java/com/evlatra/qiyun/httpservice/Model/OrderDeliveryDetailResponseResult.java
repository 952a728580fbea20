package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

/**
 * Loading details for one order. NewShipmentState is a numeric code held as text, taken from the
 * list below.
 */
public class OrderDeliveryDetailResponseResult {
    public ErrorModel error;
    /**
     物流手机提交后的装货状态
     5、车辆到达装货现场
     22、等待装货
     6、正在装卸货
     23、暂停装卸货
     7、完成装卸货
     */
    public String NewShipmentState;
    public List<String> ShipAddressPic;             // 装货地址照
    public int DeliverySite;                        // 装货地址
    public String Weight;                           // 标准重量
    public List<String> ShipWeightPic;              // 实际重量照
    public int ShipWeight;                          // 实际重量
    public List<String> ShipConfirmPic;             // 装货凭证
    public int ShipConfirm;                           // 装货凭证 0:未确认 1:已确认
    /**
     * The plate recognition list arrives as one string, not as a List like the photo fields.
     */
    public String ShipTruckCodeIdentifyOcrList;
}
