/*
 * One extra charge on an order, with amount, type, state and the IDs of both sides;
 * formatFinanceType turns FinancePayType into a string resource ID.
 */
package com.evlatra.qiyun.httpservice.Model;

import com.evlatra.qiyun.R;

public class OrderchargeModel {
	public String OrderChargeID;
	public String ORGID;
	public String UserID;
	public String InputDate;
	public String OrderID;
	public double ChargeMoney;
	public int ChargeType;
	public String ChargeRemark;
	public String SortID;
	public int State;
	public String ObjUserID;
	public String ObjORGID;
	public String OrderPaymentCode;
	public String StateName;
	public String ChargeTypeName;
	public int FinancePayType;
	public String ChargeStyle;//收入 支付
	public String FinanceType;//1:应该支付2：实际支出

	// 信用支付金额前面符号对应整型
	public int formatFinanceType(){
		// Starts from finance_type_empty, so any FinancePayType other than 10, 20 or 30, including
		// the default 0, returns that resource.
		int resId = R.string.finance_type_empty;
		switch (FinancePayType){
			case 10:
				resId = R.string.finance_type_10;
				break;
			case 20:
				resId = R.string.finance_type_20;
				break;
			case 30:
				resId = R.string.finance_type_30;
				break;
			default:
			break;
		}
		return resId;
	}
}
