package com.evlatra.qiyun.httpservice.Model;

/**
 * Money values are strings; only paymentType is numeric.
 */
public class CustomerOrderModel {
    public String orderID;	//	订单ID
    public String orderBillCode;	//	订单编号
    public String creditMoney;	//	应收运费
    public String totalMoney;	//	实际运费
    public String startCity; //起点城市
    public String endCity;	//	目的地城市
    public String orderDate;	//	下单时间
    public String shipmentState;	//	订单状态
    public int paymentType;	//	付款方式

}
