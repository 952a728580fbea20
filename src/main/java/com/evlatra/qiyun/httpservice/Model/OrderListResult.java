/*
 * One page of orders, with the OrderModel list and the PagePara that describes it, plus message,
 * error and guid.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class OrderListResult {

    public String Message;
    //总失败原因
    public ErrorModel error;
    //是否成功处理
    public String guid;

    public PagePara PagePara;
    public List<OrderModel> OrderList;
}
