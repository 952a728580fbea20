/*
 * Lists customer orders grouped by month. Each row shows the order code, the normalized date and
 * the start and end cities, plus a month header that appears only where a new month begins. Header
 * visibility compares each row's orderDate with the row above it in getData(), so orders from one
 * month must sit next to each other to form one group. The payment type picks a labelled badge.
 */
package com.evlatra.qiyun.adapter;

import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CustomerOrderModel;

import java.util.ArrayList;

public class RelationOrderAdapter extends BaseQuickAdapter<CustomerOrderModel, BaseViewHolder>
{

	private Typeface typeface;

	public RelationOrderAdapter(Typeface typeface)
	{
		super(R.layout.layout_relation_order, new ArrayList<>());
		this.typeface = typeface;
	}

	@Override
	protected void convert(BaseViewHolder holder, CustomerOrderModel item)
	{
		// The month text is set first, then replaced by the this_month string when the first row
		// falls in the current month.
		holder.setText(R.id.tv_month, DateUtils.formatYearMonthChinese(item.orderDate));
		int position = holder.getLayoutPosition();

		// The first row always shows its header and hides top_border. A later row hides the header
		// and shows top_border when it shares its month with the row above, so a second order from
		// the same month as the first gets no header.
		if (position == 0)
		{
			if (DateUtils.isCurrentMonth(getData().get(position).orderDate))
			{
				holder.setGone(R.id.tv_month, true).
						setText(R.id.tv_month, R.string.this_month).
						setGone(R.id.top_border, false);
			} else
			{
				holder.setGone(R.id.tv_month, true).
						setGone(R.id.top_border, false);
			}
		} else
		{
			if (DateUtils.isSameMonth(getData().get(position).orderDate, getData().get(position - 1).orderDate))
			{
				holder.setGone(R.id.tv_month, false).
						setGone(R.id.top_border, true);
			} else
			{
				holder.setGone(R.id.tv_month, true).
						setGone(R.id.top_border, false);
			}
		}

		holder.setText(R.id.tv_order_bill_code, StringUtils.formatString(mContext.getResources(), R.string.OrderBillCode, item.orderBillCode)).
				setText(R.id.tv_order_date, DateUtils.normalizeDateTime(item.orderDate)).
				setText(R.id.tv_address, item.startCity + "┈" + item.endCity);

		// Types 1 and 3 share the credit background and logistics color but have different labels.
		// Type 2 uses the offline style, and any other value hides the badge.
		switch (item.paymentType)
		{
			case 1:
				holder.setGone(R.id.tv_payment_type, true).
						setText(R.id.tv_payment_type, R.string.payment_type_credit).
						setTextColor(R.id.tv_payment_type, ColorUtils.getColor(mContext.getResources(), R.color.color_logistics_primary)).
						setBackgroundRes(R.id.tv_payment_type, R.drawable.bg_payment_type_credit);
				break;
			case 2:
				holder.setGone(R.id.tv_payment_type, true).
						setText(R.id.tv_payment_type, R.string.payment_type_offline).
						setTextColor(R.id.tv_payment_type, ColorUtils.getColor(mContext.getResources(), R.color.colorPrimary)).
						setBackgroundRes(R.id.tv_payment_type, R.drawable.bg_payment_type_offline);
				break;
			case 3:
				holder.setGone(R.id.tv_payment_type, true).
						setText(R.id.tv_payment_type, R.string.payment_type_fix).
						setTextColor(R.id.tv_payment_type, ColorUtils.getColor(mContext.getResources(), R.color.color_logistics_primary)).
						setBackgroundRes(R.id.tv_payment_type, R.drawable.bg_payment_type_credit);
				break;
			default:
				holder.setGone(R.id.tv_payment_type, false);
				break;
		}
	}

}
