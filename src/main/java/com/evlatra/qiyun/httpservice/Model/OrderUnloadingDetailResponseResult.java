/*
 * Reply for the unloading step of an order: the state code string, photo lists for address, weight
 * and voucher, the standard weight string, int fields for receiving site, discharge weight and
 * confirmation, and the plate OCR list as one string.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class OrderUnloadingDetailResponseResult {
    public ErrorModel error;                                  // 错误信息
    public String NewShipmentState;                          // 物流手机提交后的卸货状态
    public List<String> UnloadAddressPic;                    // 卸货地址照
    public int ReceivingSite;
    public String Weight;                                    // 标准重量
    public List<String> UnloadWeightPic;                     // 实际重量照
    public int DischargeWeight;
    public List<String> UnloadConfirmPic;                    // 卸货凭证
    public int DischargeConfirm;
    public String UnloadTruckCodeIdentifyOcrList;
}
