/*
 * Query for an order list: paging, order type, a state filter given both as an int and as a string
 * code, user, org and customer IDs, order ID or bill code, free text, and an optional nested city
 * filter. setStartCityId and setEndCityId fill that filter, and each passes its input through
 * StringUtils.clean before storing it.
 */
package com.evlatra.qiyun.httpservice.Model;

import com.evlatra.qiyun.Utils.StringUtils;

public class OrderRequest {
    public PagePara PagePara;
    public int OrderType;
    /**
     * 0：全部  1:待发货  2:采集卡车  3:待收货  4:采集收款  5:待支付  6:已完成
     */
    public int OrderState;

    /**
     * 根据订单状态 :str:待支付 -> wpay str:待采集 -> uc str:待确认->ucf str:已完成->foc
     */
    public String ShipmentState;


    public String UserID;
    public String OrgID;

    //客户id
    public String CustomerID;

    // 查询订单的id
    public String OrderID;
    public String OrderBillCode;
    public String query;
    public OrderQuery orderquery;

    public void setStartCityId(String clean) {
        createOrderQuery();
        orderquery.StartAdress.StartCityID = StringUtils.clean(clean);
    }

    private void createOrderQuery() {
        // The filter is built once with both AddressQuery halves, so either setter can run first
        // without a null dereference and a later call keeps the other city. The start city lands
        // only in StartAdress.StartCityID and the end city only in EndAdress.EndCityID; the two
        // other ID slots stay null, and orderquery itself stays null until a setter runs.
        if (orderquery == null) {
            orderquery = new OrderQuery();
            orderquery.StartAdress = new AddressQuery();
            orderquery.EndAdress = new AddressQuery();
        }
    }

    public void setEndCityId(String clean) {
        createOrderQuery();
        orderquery.EndAdress.EndCityID = StringUtils.clean(clean);
    }

    public static class OrderQuery {
        AddressQuery EndAdress;
        AddressQuery StartAdress;
    }

    public static class AddressQuery {
        String StartCityID;
        String EndCityID;
    }
}
