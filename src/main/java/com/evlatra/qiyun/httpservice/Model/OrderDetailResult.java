/*
 * Bundles a full order view: the summary, cargo lines, start and end address lists, charges,
 * files, an int repay period count and an error model for failure.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class OrderDetailResult {
	
	public String Message;
	public OrderSummaryModel orderSummary;
	public List<OrderDetailModel> orderItemList;
	public List<OrgAddressInfo> addressStartList;
	public List<OrgAddressInfo> addressEndList;
	public List<OrderchargeModel> orderchargeList;
	public List<FileModel> fileList;
	public int repayPeriodNum;

	/**
	 * 总失败原因
	 */
	public ErrorModel error;

}
