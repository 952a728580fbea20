/*
 * Binds TruckInfoModel entries to item_truck rows. Each row shows the plate code, the carriage
 * type and an icon in the supplied typeface. A verification label is coloured by state, the plate
 * background and text are coloured by plate type, and a top view is shown only on the first row.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;

import java.util.List;

public class TruckListAdapter extends BaseQuickAdapter<TruckInfoModel, BaseViewHolder> {
	
	/**
	 * Set once by the constructor and applied to every row's tv_img_icon.
	 */
	private Typeface iconTypeface;
	private Resources resources;
	
	public TruckListAdapter(Context context, List<TruckInfoModel> modelList, Typeface iconTypeface) {
		super(R.layout.item_truck, modelList);
		this.iconTypeface = iconTypeface;
		resources = context.getResources();
	}
	
	@Override
	protected void convert(BaseViewHolder helper, TruckInfoModel item) {
		
		int position = helper.getLayoutPosition();
		// This local variable shadows the field of the same name, so convert reads its colours
		// through the application instance's resources.
		Resources resources = QiyunApplication.getInstance().getResources();
		
		helper.setText(R.id.tv_licence, item.truckCode)
			.setText(R.id.tv_type, item.carrigeType);

		helper.setTypeface(R.id.tv_img_icon, iconTypeface);
		// CarManagementActivity answers these two with its fleet-invitation dialog.
		helper.addOnClickListener(R.id.btn_agree, R.id.btn_deny);
		// 0 未认证，1 认证中，2 已认证
		switch (item.state) {
			// States 0, 1 and 2 each set their own text and colour (grey4, colorPrimary and grey2)
			// and make the label visible.
			case 0:
				helper.setText(R.id.tv_state, R.string.truck_un_verified)
						.setGone(R.id.tv_state, true)
						.setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.color_grey4));
				break;
			case 1:
				helper.setText(R.id.tv_state, R.string.truck_verifying)
						.setGone(R.id.tv_state, true)
						.setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.colorPrimary));
				break;
			case 2:
				helper.setText(R.id.tv_state, R.string.truck_verified)
						.setGone(R.id.tv_state, true)
						.setTextColor(R.id.tv_state, ColorUtils.getColor(resources, R.color.color_grey2));
				break;
			// Any other state value hides the label, so a reused row does not keep the previous
			// truck's text.
			default:
				helper.setGone(R.id.tv_state, false);
				break;
		}


		// 兼容蓝标和黄标
		if (resources != null) {

			// Plates that are neither yellow nor blue get the same yellow background and
			// high_black text as yellow plates; only blue plates use blueCar with the empty
			// colour.
			if (StringUtils.isYellowPlate(item.truckCodeType)) { //判断是否为黄标
				helper.setBackgroundColor(R.id.tv_licence, resources.getColor(R.color.yellowCar))
						.setTextColor(R.id.tv_licence, resources.getColor(R.color.high_black));

			} else if (StringUtils.isBluePlate(item.truckCodeType)) { //判断是否为蓝标
				helper.setBackgroundColor(R.id.tv_licence, resources.getColor(R.color.blueCar))
						.setTextColor(R.id.tv_licence, resources.getColor(R.color.empty));

			} else {
				helper.setBackgroundColor(R.id.tv_licence, resources.getColor(R.color.yellowCar))
						.setTextColor(R.id.tv_licence, resources.getColor(R.color.high_black));
			}

		}

		// Only the row at position 0 shows view_top; every later row hides it.
		if (position == 0) {
			helper.setGone(R.id.view_top, true);
		} else {
			helper.setGone(R.id.view_top, false);
		}
	}
}
