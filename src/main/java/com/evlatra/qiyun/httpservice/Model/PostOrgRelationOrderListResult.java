/*
 * One page of CustomerOrderModel rows with the PagePara describing it, plus an error.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class PostOrgRelationOrderListResult {
	public ErrorModel error;

	public List<CustomerOrderModel> orderList;

	public PagePara pagePara;
}
