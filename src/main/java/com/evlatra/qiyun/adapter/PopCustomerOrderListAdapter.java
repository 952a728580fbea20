/*
 * Renders EnumItemModel filter options as selectable items that show their appDescription and
 * change their look with isChecked.
 */
package com.evlatra.qiyun.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.httpservice.Model.EnumItemModel;

public class PopCustomerOrderListAdapter extends BaseQuickAdapter<EnumItemModel, BaseViewHolder>
{
	public PopCustomerOrderListAdapter()
	{
		super(R.layout.item_pop_customer_order);
	}

	@Override
	protected void convert(BaseViewHolder holder, EnumItemModel item)
	{
		holder.setText(R.id.tv_btn_oils_screen, item.appDescription);
		holder.setImageResource(R.id.img_choose, R.mipmap.icon_filter_chosen);

		// Both branches set the icon's visibility, the background and the text color together, so
		// a recycled row never keeps the previous item's styling. A checked item shows the check
		// icon, the chosen background and the primary color; an unchecked one hides the icon and
		// uses dark gray text.
		if (item.isChecked)
		{
			holder.setGone(R.id.img_choose, true)
					.setBackgroundRes(R.id.layout_item_oils_screen, R.drawable.bg_pop_chosen)
					.setTextColor(R.id.tv_btn_oils_screen, ColorUtils.getColor(mContext.getResources(), R.color.colorPrimary));
		} else
		{
			holder.setGone(R.id.img_choose, false)
					.setBackgroundRes(R.id.layout_item_oils_screen, R.drawable.bg_pop_choose)
					.setTextColor(R.id.tv_btn_oils_screen, Color.parseColor("#333333"));
		}

	}
}
