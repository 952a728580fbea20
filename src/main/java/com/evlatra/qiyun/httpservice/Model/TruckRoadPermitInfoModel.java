package com.evlatra.qiyun.httpservice.Model;

public class TruckRoadPermitInfoModel {
    public String truckRoadTransportBusinessPermitID;
    public String truckCode;

    public String permitNumber;  // 许可证
    public String truckWidth;   // 车宽
    public String businessLicenseNumber; // 营业执照号码
    public String frontImgUrl; // 正面照片 base64编码
    public String frontImgUrlID;// 正面照片 路径
    public String backImgUrl; // 反面照片 base64编码
    public String truckHeight;// 车高
    /**
     * An unset state reads 0, the same as an explicit 0. Sizes such as truckWidth are text.
     */
    public int state; // 审核状态
    public String businessScope; // 经营范围
    public String truckId; // 车辆ID
    public String ownerName; // 所有人姓名(当事人的名字)
    public String truckLength; // 车长


}
