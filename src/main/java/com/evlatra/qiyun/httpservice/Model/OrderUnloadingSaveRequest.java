package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

/**
 * Unloading submission. NewShipmentState holds one of the codes below as text.
 */
public class OrderUnloadingSaveRequest {
     /**
     订单id
     */
    public String OrderID;      // 订单id

    //5、车辆到达卸货现场
    //22、等待卸货
    //6、正在装卸货
    //23、暂停装卸货
    //7、完成装卸货
    public String NewShipmentState;    // 物流手机提交后的卸货状态

    public List<String> UnloadAddressPic;

    public String Weight;                    // 标准重量（文本框）
    public List<String> UnloadWeightPic;     // 卸货数量照(类型是数字)
    public List<String> UnloadConfirmPic;    // 卸货凭证(类型是数字)
    /**
     * Latitude and longitude are sent as strings, not numbers.
     */
    public String UnloadLat;                // 仓库卸货纬度
    public String UnloadLng;                // 仓库卸货经度
    public String UnloadTruckCodeIdentifyError;       // 车牌识别闪光灯错误消息
    public String UnloadTruckCodeIdentifyFail;        // 车牌识别失败
    public String UnloadTruckCodeIdentifyOcrList;     // 车牌识别成功OCR

}
