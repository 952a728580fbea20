/*
 * Binds receivable-payment records into rows that show the finish date and time, the remark, a
 * bank icon, an amount computed from the relation money and the total order fee, and a state label
 * colored by PackageState. Rows are grouped by month: a year-month header and item_withdraw_view
 * appear where a row's OrderFinishDate starts a new month relative to the row above. They are
 * hidden for a first row that falls in the current month.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.MoneyUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ToReceiveMoneyAdapter extends BaseQuickAdapter<ToReceiveMoneyModel, BaseViewHolder>
{
	public ToReceiveMoneyAdapter(Context context, List<ToReceiveMoneyModel> datas, Typeface typeface)
	{
		super(R.layout.item_toreceivemoney, datas);
	}

	@Override
	protected void convert(BaseViewHolder holder, ToReceiveMoneyModel item)
	{
		// State colors read resources from the application instance, while the fee string uses the
		// adapter's mContext.
		Resources resources = QiyunApplication.getInstance().getResources();
		int position = holder.getLayoutPosition();
		// Replacing the "T" turns an ISO-style "yyyy-MM-ddTHH:mm:ss" value into the
		// space-separated form that sdf parses. The parsed Date is then shown as month-day in
		// tv_date and as hour-minute in tv_time.
		String time = item.OrderFinishDate.replace("T", " ");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//时间格式
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");//时间格式
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");//时间格式
		Date date = null;
		try
		{
			date = sdf.parse(time);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		// The fee passes the calculateRatio result on RelationMoney and TotalOrderFeeMoney through
		// toMoneyString, then into the account_rmb_format string.
		holder.setText(R.id.tv_date, sdf1.format(date)).
				setText(R.id.tv_time, sdf2.format(date)).
				setText(R.id.tv_des, item.Remark).
				setBackgroundRes(R.id.img_icon, FileUtils.getBankIcon(mContext, item.BankID)).
				setText(R.id.tv_transition_fee, StringUtils.formatString(mContext.getResources(), R.string.account_rmb_format,
						StringUtils.toMoneyString(MoneyUtils.calculateRatio(item.RelationMoney, item.TotalOrderFeeMoney).doubleValue())));
		// Codes 0, 100 and 110 show wait_receivables in the primary color. Codes 111, 200 and 400
		// show already_received in low_black, 300 shows pay_error in red, and any other code sets
		// the text to an empty string.
		switch (item.PackageState)
		{
			case 100:  //待收款
			case 0:    //待收款
				holder.setText(R.id.tv_state, R.string.wait_receivables).
						setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.colorPrimary));
				break;
			case 110:
				holder.setText(R.id.tv_state, R.string.wait_receivables).
						setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.colorPrimary));
				break;
			case 200: //已收款
				holder.setText(R.id.tv_state, R.string.already_received).
						setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.low_black));
				break;
			case 111:
				holder.setText(R.id.tv_state, R.string.already_received).
						setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.low_black));
				break;
			case 300:
				holder.setText(R.id.tv_state, R.string.pay_error).
						setTextColor(R.id.tv_state, Color.parseColor("#ff4d4d"));
				break;
			case 400:
				holder.setText(R.id.tv_state, R.string.already_received).
						setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.low_black));
				break;
			default:
				holder.setText(R.id.tv_state, "");
				break;
		}
		holder.setText(R.id.tv_year, DateUtils.formatYearMonthChinese(getData().get(position).OrderFinishDate));
		// The first row shows the header only when its date is outside the current month. A later
		// row shows it only when its month differs from the row above, so three consecutive orders
		// from one earlier month show the header once, on the first of them.
		if (position == 0)
		{
			if (DateUtils.isCurrentMonth(getData().get(position).OrderFinishDate))
			{
				holder.setGone(R.id.tv_year, false).
						setGone(R.id.item_withdraw_view, false);
			} else
			{
				holder.setGone(R.id.tv_year, true).
						setGone(R.id.item_withdraw_view, true);
			}
		} else
		{
			if (DateUtils.isSameMonth(getData().get(position).OrderFinishDate, getData().get(position - 1).OrderFinishDate))
			{
				holder.setGone(R.id.tv_year, false).
						setGone(R.id.item_withdraw_view, false);
			} else
			{
				holder.setGone(R.id.tv_year, true).
						setGone(R.id.item_withdraw_view, true);
			}
		}
	}
}
