/*
 * Holds one order as listed: the parties, start and end addresses with coordinates, money amounts
 * and several state fields. Its only behavior is getShipmentStateString, which maps the int
 * NewShipmentState to an Android string resource ID; the caller must resolve that ID through
 * Android resources to get text. Most money fields are strings, while TotalMoney, RelationMoney,
 * TransMoney, DriverNewTotalMoney and AdvanceMoney are doubles, so only the string ones need
 * parsing before arithmetic.
 */
package com.evlatra.qiyun.httpservice.Model;

import com.evlatra.qiyun.R;

public class OrderModel {

    public String InputDate;
    public String InputUID;
    public String OrderID;
    public String ORGID;
    public String ORGName;

    public String StartDate;
    public String EndDate;
    public String AddressStart;
    public String AddressEnd;
    public String OrderAddStartID;
    public String OrderAddEndID;

    public String DriverID;
    public String Driver;
    public String DriverPhone;

    /**
     * OrderMoney, DeliveryMoney and ReceiptMoney are strings and must be parsed before arithmetic.
     */
    public String OrderMoney;
    public String DeliveryMoney;
    public String ReceiptMoney;
    public String VouchType;
    public String DueType;
    public String State;
    /**
     * Drives getShipmentStateString; codes listed there, such as 100, 1011 or 300, each get their
     * own text, and an unset value stays 0.
     */
    public int NewShipmentState;
    public int ShipmentState;
    public String CarriageStatus;
    public String OrderBillCode;
    public String RealStartDate;
    public String RealEndDate;
    public String CarrierID;
    public String CarrierName;
    public String TruckCode;
    public String TruckID;

    public String OrderRemark;
    public String AdvanceMoneyState;
    public String DeliveryMoneyState;
    public String ReceiptMoneyState;
    public String ReceiptCode;

    //创建托运商的对应ORGID
    public String Parent_ID;
    //有无未完成的附加费
    public int UnfinishedChargeNums;

    public double TotalMoney;
    public double RelationMoney;

    public String OnlinePayment;
    public String OfflinePayment;
    public String ChargeMoney;
    public String TransActionMoney;                     //交易流程费
    public String StartProvinceID;                      //始发省ID
    public String ProvinceNameStart;                 //始发省
    public String StartCityID;                             //始发市ID
    public String CityNameStart;                      //始发市
    public String ORGNameStart;                       //始发企业
    public String StartDistrictID;                       //始发区ID
    public String EndProvinceID;                        //收货省ID
    public String ProvinceNameEnd;                       //收货省
    public String EndCityID;                         //收货市ID
    public String CityNameEnd;                       //收货市
    public String ORGNameEnd;                //收货企业
    public String PhoneEnd;                             //收货企业电话
    public String OrderDate;                              //下单时间
    public String EndDistrictID;                        //收货区ID
    /**
     * Held as a single String rather than a Java list, so callers must parse it themselves to
     * reach sub-orders.
     */
    public String SubOrderList;                         //子订单List
    public String NominalCarrierName; // 实际承运方
    public String NominalCarrierPhone;
    public String PhoneStart;              // 发货方联系人电话
    public String TelStart;                            // 发货方电话
    public String TelEnd;                               // 收货方电话
    public String StartPlanDate;
    public String EndPlanDate;
    public String SCFRelationID;
    public String CargoName;


    /**
     * The start and end coordinates are primitive doubles that default to 0.0 when not sent, so a
     * real 0 cannot be told apart from a missing value here.
     */
    public double LatStart;
    public double LngStart;
    public String LankerStart;
    public String StartAddress;
    public double LatEnd;
    public double LngEnd;
    public String LankerEnd;
    public String EndAddress;

    // 运费
    public double TransMoney;
    public int ReceiptType;


    /**
     * Both ints default to 0 when not sent; the same-named NetworkPlantformType in
     * OrderSummaryModel is commented as 0 for non-temporary and 1 for temporary network freight.
     */
    public int IsSendNetworkPlatform;
    public int NetworkPlantformType;

    public double DriverNewTotalMoney;
    public double AdvanceMoney;


    // 订单状态文字的资源ID
    public int getShipmentStateString() {
        // Each listed code returns its own R.string ID: 100, 101, 103 to 106, 1011 to 1014, 1041
        // to 1044, 200, 255 and 300. Any other value falls to the default, so 102, or the 0 of an
        // unset field, yields order_shipment_status_unknown.
        switch (this.NewShipmentState) {
            case 100:
                return R.string.order_shipment_status_100;
            case 101:
                return R.string.order_shipment_status_101;
            case 103:
                return R.string.order_shipment_status_103;
            case 104:
                return R.string.order_shipment_status_104;
            case 105:
                return R.string.order_shipment_status_105;
            case 106:
                return R.string.order_shipment_status_106;
            case 1011:
                return R.string.order_shipment_status_1011;
            case 1012:
                return R.string.order_shipment_status_1012;
            case 1013:
                return R.string.order_shipment_status_1013;
            case 1014:
                return R.string.order_shipment_status_1014;
            case 1041:
                return R.string.order_shipment_status_1041;
            case 1042:
                return R.string.order_shipment_status_1042;
            case 1043:
                return R.string.order_shipment_status_1043;
            case 1044:
                return R.string.order_shipment_status_1044;
            case 200:
                return R.string.order_shipment_status_200;
            case 255:
                return R.string.order_shipment_status_255;
            case 300:
                return R.string.order_shipment_status_300;
            default:
                return R.string.order_shipment_status_unknown;
        }
    }

}
