/*
 * Binds each ListItemModel to a car-choice row by showing its ItemValue in the left text view.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.ListItemModel;

import java.util.List;

public class CarChooseAdapter extends BaseQuickAdapter<ListItemModel,BaseViewHolder> {
    private Typeface typeface;

    /**
     * The list becomes the adapter's initial data and the layout is fixed to item_car_choose; only
     * the typeface is kept as a field.
     */
    public CarChooseAdapter(Context context, List<ListItemModel> list, Typeface typeface) {
        super(R.layout.item_car_choose,list);
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, ListItemModel model) {
        helper.getLayoutPosition();
        QiyunApplication.getInstance().getResources();

        helper.setText(R.id.tv_left, model.ItemValue);

    }
}
