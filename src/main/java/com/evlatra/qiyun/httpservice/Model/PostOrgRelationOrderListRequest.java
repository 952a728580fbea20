/*
 * Filter for a paged list of orders between organizations: query type, payment type, date range
 * and bill code, with paging in PagePara.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostOrgRelationOrderListRequest {
	public String selfCustomerId;
	public String orgID;

	public String queryType;// 应收应付显示全部(CustomerPayable应收应付 ,DriverPayable应付承运商,CustomerReceivable 应收客户  ,)

	public PagePara pagePara;

	// 付款方式 CreditPayment信用付, Comprehensive综合,All全部,
	public String paymentType;

	public String orderEndDate;

	public String orderStartDate;

	public String orderBillCode;
}
