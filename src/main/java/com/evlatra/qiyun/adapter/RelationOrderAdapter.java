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

/**
 * Orders grouped under month headers. The list starts empty.
 */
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
		holder.a(R.id.tv_month, DateUtils.formatYearMonthChinese(item.orderDate));
		int position = holder.getLayoutPosition();

		// The first row always shows its month header with no top border. If that month is the
		// current one, the this_month text replaces the formatted month.
		if (position == 0)
		{
			if (DateUtils.isCurrentMonth(j().get(position).orderDate))
			{
				holder.a(R.id.tv_month, true).
						a(R.id.tv_month, R.string.this_month).
						a(R.id.top_border, false);
			} else
			{
				holder.a(R.id.tv_month, true).
						a(R.id.top_border, false);
			}
		} else
		{
			// Later rows compare their orderDate month with the entry at position - 1. Grouping
			// only holds when orders of one month sit next to each other.
			if (DateUtils.isSameMonth(j().get(position).orderDate, j().get(position - 1).orderDate))
			{
				holder.a(R.id.tv_month, false).
						a(R.id.top_border, true);
			} else
			{
				holder.a(R.id.tv_month, true).
						a(R.id.top_border, false);
			}
		}

		holder.a(R.id.tv_order_bill_code, StringUtils.formatString(f.getResources(), R.string.OrderBillCode, item.orderBillCode)).
				a(R.id.tv_order_date, DateUtils.normalizeDateTime(item.orderDate)).
				a(R.id.tv_address, item.startCity + "┈" + item.endCity);

		switch (item.paymentType)
		{
			// Types 1 and 3 share the credit colour and background and differ only in text.
			// Unknown types hide the label.
			case 1:
				holder.a(R.id.tv_payment_type, true).
						a(R.id.tv_payment_type, R.string.payment_type_credit).
						e(R.id.tv_payment_type, ColorUtils.getColor(f.getResources(), R.color.color_logistics_primary)).
						d(R.id.tv_payment_type, R.drawable.bg_payment_type_credit);
				break;
			case 2:
				holder.a(R.id.tv_payment_type, true).
						a(R.id.tv_payment_type, R.string.payment_type_offline).
						e(R.id.tv_payment_type, ColorUtils.getColor(f.getResources(), R.color.colorPrimary)).
						d(R.id.tv_payment_type, R.drawable.bg_payment_type_offline);
				break;
			case 3:
				holder.a(R.id.tv_payment_type, true).
						a(R.id.tv_payment_type, R.string.payment_type_fix).
						e(R.id.tv_payment_type, ColorUtils.getColor(f.getResources(), R.color.color_logistics_primary)).
						d(R.id.tv_payment_type, R.drawable.bg_payment_type_credit);
				break;
			default:
				holder.a(R.id.tv_payment_type, false);
				break;
		}
	}

}
