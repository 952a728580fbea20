/*
 * Renders each BankAccountModel as a card with the bank name, a masked number, a logo and a
 * watermark loaded with Glide, and a background picked by color code. The button is shown only
 * when IsPerfectBankInfo is 0.
 */
package com.evlatra.qiyun.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;

import java.util.List;

public class BankCardListAdapter extends BaseQuickAdapter<BankAccountModel,BaseViewHolder> {

    public BankCardListAdapter(List<BankAccountModel> list) {
        super(R.layout.item_bankcard, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankAccountModel item) {
        // The number is split on single spaces, and with four or more groups the fourth group is
        // shown while the first three stay masked, e.g. "1111 2222 3333 4444" shows "**** ****
        // **** 4444"; with fewer groups all four fields show "****".
        String[] bankNums = item.BankAccountNum.split(" ");

        helper.setText(R.id.tv_bank_name, item.BankName)
            .setText(R.id.tv_card_type, R.string.bank_list_card_type_fix)
            .setText(R.id.tv_number_one, "****")
            .setText(R.id.tv_number_two, "****")
            .setText(R.id.tv_number_three, "****")
            .setText(R.id.tv_number_four, bankNums.length >= 4 ? bankNums[3] : "****");

        // If the logo load fails, the default bank card icon is shown.
        Glide.with(mContext)
                .load(item.AppBankLogoUrl)
                .error(R.mipmap.icon_bank_card_default)
                .into((ImageView) helper.getView(R.id.img_bank_icon));


        Glide.with(mContext)
                .load(item.AppWatermarkLogoUrl)
                .into((ImageView) helper.getView(R.id.img_bankcard_bg));

        // Codes 1, 2 and 3 pick yellow, blue and green; any other value, including 0, falls back
        // to red.
        switch (item.BankBackgroundColor) {
            case 1:
                helper.setBackgroundRes(R.id.layout_bank_out, R.drawable.item_backcard_yellow);
                break;
            case 2:
                helper.setBackgroundRes(R.id.layout_bank_out, R.drawable.item_bankcard_blue);
                break;
            case 3:
                helper.setBackgroundRes(R.id.layout_bank_out, R.drawable.item_bankcard_green);
                break;
            default:
                helper.setBackgroundRes(R.id.layout_bank_out, R.drawable.item_bankcard_red);
                break;
        }

        helper.setGone(R.id.btn_is_perfect_bank_info, item.IsPerfectBankInfo == 0);
    }
}
