/*
 * Binds one CityModel per row of a city picker, showing its name and marking the checked city.
 */
package com.evlatra.qiyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.httpservice.Model.CityModel;

public class AddressPickAdapter extends BaseQuickAdapter<CityModel,BaseViewHolder> {
    public AddressPickAdapter() {
        super(R.layout.item_addresspick);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityModel item) {
        helper.setText(R.id.tv_city_name, item.Name);
        // Checked rows get the primary color and a visible hook image, and unchecked rows switch
        // to the dark color and hide the hook; both branches set both views so a recycled row
        // never keeps an earlier row's mark.
        if (item.isChecked) {
            helper.setTextColor(R.id.tv_city_name, mContext.getResources().getColor(R.color.colorPrimary))
                .setGone(R.id.img_red_hook, true);
        } else {
            helper.setTextColor(R.id.tv_city_name, mContext.getResources().getColor(R.color.high_black))
                .setGone(R.id.img_red_hook, false);
        }
    }
}
