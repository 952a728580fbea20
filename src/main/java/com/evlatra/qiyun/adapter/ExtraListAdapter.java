/*
 * Renders extra-charge entries for an order: company, order code, start time from InputDate,
 * route, an auto-pay line parsed as HTML, and a signed amount with a charge-style badge.
 * ChargeType 1 shows a plus sign with the increase styling and 2 shows a minus sign with the
 * reduce styling. Deny and agree buttons are registered as clickable children on every row.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.ExtraModel;

import java.util.List;

public class ExtraListAdapter extends BaseQuickAdapter<ExtraModel,BaseViewHolder> {
    private Typeface typeface;

    public ExtraListAdapter(Context context, List<ExtraModel> list, Typeface typeface) {
        super(R.layout.item_extra_new, list);
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtraModel item) {
        helper.getLayoutPosition();
        Resources res = QiyunApplication.getInstance().getResources();

        TextView tvTimeAuto = (TextView) helper.getView(R.id.tv_time_auto);

        helper.setText(R.id.tv_com_name, item.ORGName)
              .setText(R.id.tv_order_code, StringUtils.formatString(res, R.string.order_detail_order_code, item.OrderBillCode))
              .setText(R.id.tv_start_time, StringUtils.formatString(res, R.string.extra_start_time, DateUtils.formatDateToMinute(item.InputDate)));
        // The route shows only when both ends are present, joined by a dash character. If either
        // end is empty the text is set to empty, so a recycled row does not keep an earlier route.
        if (!StringUtils.isEmpty(item.StartAddress) && !StringUtils.isEmpty(item.EndAddress)) {
            helper.setText(R.id.tv_location, item.StartAddress + "┈" + item.EndAddress);
        } else {
            helper.setText(R.id.tv_location, "");
        }

        // From Android N the legacy HTML mode is passed explicitly. Older versions use the
        // one-argument fromHtml, which is deprecated from N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tvTimeAuto.setText(Html.fromHtml(StringUtils.formatString(res, R.string.order_detail_payment_date_autoPay, DateUtils.formatDate(item.AutoPayDate)),Html.FROM_HTML_MODE_LEGACY));
        }else{
            tvTimeAuto.setText(Html.fromHtml(StringUtils.formatString(res, R.string.order_detail_payment_date_autoPay, DateUtils.formatDate(item.AutoPayDate))));
        }

        // Only types 1 and 2 set the amount and the badge; for any other value those views are
        // left untouched in this bind.
        if (item.ChargeType == 1) {
            // The amount is a bold monospace "+¥" prefix followed by StringUtils.formatMoney of
            // ChargeMoney. The badge text puts a fixed word in front of ChargeStyle.
            helper.setText(R.id.tv_money, Html.fromHtml("<b><tt>+¥</tt></b>" + StringUtils.formatMoney(item.ChargeMoney)))
                    .setTextColor(R.id.tv_order_charge_style, ColorUtils.getColor(res, R.color.color_extra_increase_text))
                    .setBackgroundRes(R.id.tv_order_charge_style, R.drawable.bg_extra_increase)
                    .setText(R.id.tv_order_charge_style, "增加"+ item.ChargeStyle)
                    .setTextColor(R.id.tv_order_charge_style, ColorUtils.getColor(res, R.color.color_extra_increase_text));
        } else if(item.ChargeType == 2 ){
            // In this chain the later setTextColor call is applied last, so the badge ends up in
            // the reduce text color.
            helper.setText(R.id.tv_money, Html.fromHtml("<b><tt>-¥</tt></b>" + StringUtils.formatMoney(item.ChargeMoney)))
                    .setTextColor(R.id.tv_order_charge_style, ColorUtils.getColor(res, R.color.color_extra_increase_text))
                    .setBackgroundRes(R.id.tv_order_charge_style, R.drawable.bg_extra_reduce)
                    .setText(R.id.tv_order_charge_style, "扣除"+ item.ChargeStyle)
                    .setTextColor(R.id.tv_order_charge_style, ColorUtils.getColor(res, R.color.color_extra_reduce_text));
        }

        helper.addOnClickListener(R.id.tv_extra_deny)
            .addOnClickListener(R.id.tv_extra_agree);
    }
}
