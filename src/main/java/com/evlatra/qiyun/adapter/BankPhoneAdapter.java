/*
 * Binds one bank per row with its name and formatted phone number, and registers the phone text as
 * a clickable child so the host screen can handle taps on it.
 */
package com.evlatra.qiyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.BankModel;

public class BankPhoneAdapter extends BaseQuickAdapter<BankModel,BaseViewHolder> {
    public BankPhoneAdapter() {
        super(R.layout.item_bank_phone);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankModel item) {
        helper.setText(R.id.tv_bank_name, item.BankName).setText(R.id.tv_bank_phone, StringUtils.formatPhone(item.BankPhone)).addOnClickListener(R.id.tv_bank_phone);
    }
}
