/*
 * Full header of one order for its detail view: parties, dates, money amounts held as a mix of
 * strings, doubles and boxed Doubles, payment and receipt settings, credit-pay state and
 * network-platform flags. Two static helpers turn int codes into display text: receiptTypeToString
 * returns fixed Chinese labels, while getCreditPayStateString looks its text up through a Context.
 * Both start from an empty string, so an unknown code yields "" and never null.
 */
package com.evlatra.qiyun.httpservice.Model;

import android.content.Context;

import com.evlatra.qiyun.R;

public class OrderSummaryModel {


	public String OrderID;
	public String OrderBillCode;
	public String InputDate;
	public String InputUID;
	public int OrgAppraisePoint;
	public int OrgAppraiseState;
	public String OrderDate;
	public String ORGID;
	public String ORGName;
	public String OrgAppraiseRemark;
	public String Parent_ID;
	public int DriverAppraiseState;
	public String StartPlanDate;
	public String EndPlanDate;
	public String CarrierID;
	public String CarrierName;
	public String DriverID;
	public String Driver;
	public String DriverPhone;
	public String OrgPhone;
	public int DriverAppraisePoint;
	public String DriverAppraiseRemark;
	public String NominalCarrierName; // 实际承运方
	public String NominalCarrierPhone;
	public String TruckID;
	public String TruckCode;
	public String OrderMoney;
	public String AdvanceMoney;
	public String DeliveryMoney;
	public String ReceiptMoney;
	public String VouchType;
	public String DueType;
	public String State;
	public String ShipmentState;
	public String NewShipmentState;
	public String CarriageStatus;
	public String OrderRemark;
	public String AdvanceMoneyState;
	public String DeliveryMoneyState;
	public String ReceiptMoneyState;
	public String ReceiptCode;
	public String OnlinePayment;
	public String OfflinePayment;
	public String ChargeMoney;
	public double TotalMoney;
	public double NewTotalMoney;
	public double DriverNewTotalMoney;
	public String ExpectedArrivalDate;	// 预计到达时间
	public String TransActionMoney;		// 交易流程费
	public String BankAccountNum;		// 银行账号
	public String BankName;
	public double TransMoney;
	public int ReceiptType;
	public String SCFRelationID;
	/**
	 * RelationMoney, UnRelationMoney and orderChargeSumMoney are boxed Doubles, so they may be
	 * null when not sent, and unboxing them without a check throws NullPointerException.
	 */
	public Double RelationMoney;
	public Double UnRelationMoney;
	public Double orderChargeSumMoney;
	public String RiskMsg;
	public int CreditPayState;			// 1 待确认,去确认
										// 2 确认成功回单准备,等待网商支付,一小时后可联系人工环节
										// 3 回单存在异常,非存储差异,申请冻结此订单,不能联系人工环节,同服务电话条款
										// 4 支付回单一致,申请中还款,不能联系人工环节,同服务电话条款
										// 5 转人工服务的,由当前承运人，
	public String Feerate;		// 服务费率
	public int IsSendNetworkPlatform;
	public int NetworkPlantformType;  // 0-非临时网络货运 1-临时网络货运

	public double RelationFeeMoney;
	public double NewFeeMoney;
	public double NewOilTollFeeMoney;
	public double NewOfflineMoney;
	public double NewNetworkPlatformTransMoney;
	public int HideNewOilTollFeeMoney;
	public String AdvanceMoneyType;
	public String DeliveryMoneyType;
	public String ReceiptMoneyType;
	public String InsuranceOrderNumber;
	public String InsuranceCompany;
	public double DriverTotalMoney;
	public String ElectronicReceiptURL;
	public String NewNetworkPlatformFeeRate;


	/**
	 * Maps 10 to no receipt needed, 20 to paper receipt, 30 to electronic receipt and 40 to paper
	 * and electronic joined with a plus sign; any other code, for example 0, returns the empty
	 * string.
	 */
	public static String receiptTypeToString(int receiptType){
		String result= "";
		switch (receiptType){
			case 10:
				result ="不需要回单";
				break;
			case 20:
				result = "纸质回单";
				break;
			case 30:
				result="电子回单";
				break;
			case 40:
				result="纸质回单"+"+"+"电子回单";
				break;
				default:
					break;
		}
		return result;
	}

	// 信用付订单状态
	public static String getCreditPayStateString(Context context, int type){

		String res = "" ;
		// Codes 3 and 5 both give change_offline, while 1, 2 and 4 each have their own string; any
		// other code keeps the empty string. The context is dereferenced only for codes 1 through
		// 5, so a null context fails only for those codes.
		switch (type){
			case 1:
				res = context.getString(R.string.wait_confirm);
				break;
			case 2:
				res = context.getString(R.string.paying);
				break;
			case 3:
				res =context.getString(R.string.change_offline);
				break;
			case 4:
				res = context.getString(R.string.already_settle);
				break;
			case 5:
				res = context.getString(R.string.change_offline);
				break;
			default:
				break;
		}
		return res;
	}

}
