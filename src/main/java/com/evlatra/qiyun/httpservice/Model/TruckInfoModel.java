/*
 * Serializable record of one truck, its fleet relation and its license details. The record holds
 * two sets of fields: capitalized ones for the truck and relation, and lower-case ones for license
 * data, several of which share a name with a capitalized field. toString returns TruckCode, so
 * string conversion of the object, as in a list display, shows the plate field.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

public class TruckInfoModel implements Serializable {

    public String TruckID;
    public String TruckRelationID;
    public String RelationName;


    public String ORGID;
    public String RelationORGID;
    public String Driver;
    public String DriverID;

    public String ExpirationDate;
    public String SetType;
    public String IsOwn;
    public String InputDate;

    /**
     * Being ints, these are 0 when not set. For RelationState, 0 is the left-the-fleet value, so
     * an omitted field looks the same as a removed relation.
     */
    public int State;
    public int TruckState;
    public int RelationState; // 0和车队解除了关系 1是在车队中  是本车队司机  -1不是这个的车队
    public String TruckCode;
    public String TruckCodeType;
    public String CarrigeLength;
    public String CarrigeType;
    public String TruckBrand;
    public String TruckModel;
    public String MaxLoad;
    public String MaxCube;
    public String ImgUrl;
    public String ImgFileName;
    public String ImgString;
    public String ImgUrl2;
    public String ImgFileName2;
    public String ImgString2;


    public String SubmitDate;

    public String SubmitRemark;

    public String PhoneorComperter;

    public ImageItemModel cIcImg1;
    public ImageItemModel cIcImg2;


    public String fileNo; // 档案编号
    public String vehicleLicenseAddress; // 行驶证住址
    public String useCharacter; // 使用性质
    public String model; // 型号
    public String engineNumber; // 发动机号码
    public String vehicleIDNumber; // 车辆识别代号
    public String registrationDate; // 注册日期
    public String documentDate; // 档案记录日期
    public String seal; // 档案印章
    public String ownerName; // 所有人姓名
    public String carrigeType; // 车辆类型 整车的“重型半挂牵引车”，子车的“半挂车”
    public String totalWeight; // 总质量
    public String equipmentWeight; // 整备质量
    public String externalSize; // 外廓尺寸
    public String allowNum; // 核定载人数
    public String marks; // 档案备注
    public String record; // 整车档案的记录
    public String maxLoad; // 最大载重
    public String tractionLoad; // 准载牵引质量
    public int state; // 档案状态
    /**
     * Distinct from TruckID above. Java names are case-sensitive, so truckID, truckCode,
     * truckCodeType, state, maxLoad and carrigeType are separate from their capitalized twins, and
     * nothing here syncs them.
     */
    public String truckID; // 车辆ID
    public String truckCodeType; // 车牌类型
    public String truckCode;

    public String localBackRecord;
    public String localThirdrecord;
    public String imgUrl3; // 子车时 准载牵引质量 未知图片

    public String frontImgUrl;
    public String frontImgUrlID;
    public String backImgUrl;
    public String backImgUrlID;


    /**
     * The only constructor takes no arguments, so every field starts as null or 0.
     */
    public TruckInfoModel() {
    }

    /**
     * Uses TruckCode, not truckCode, so it returns null when only the lower-case field is filled.
     */
    @Override
    public String toString() {
        return this.TruckCode;
    }
}
