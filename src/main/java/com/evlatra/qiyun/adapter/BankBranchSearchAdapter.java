/*
 * Binds one bank branch search record per row, showing its name, address and phone.
 */
package com.evlatra.qiyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.BankBranchSearchResult;

public class BankBranchSearchAdapter extends BaseQuickAdapter<BankBranchSearchResult.DataBean.RecordBean,BaseViewHolder> {
    public BankBranchSearchAdapter() {
        super(R.layout.item_bank_branch_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankBranchSearchResult.DataBean.RecordBean item) {
        // The address and phone lines are shown only when their text is non-empty, so a record
        // missing either one collapses that line instead of leaving a blank gap.
        helper.setText(R.id.tv_bank_branch_name, item.getLName())
                .setText(R.id.tv_bank_branch_address, item.getAddr())
                .setText(R.id.tv_bank_branch_tel, item.getTel())
                .setGone(R.id.tv_bank_branch_address,!StringUtils.isEmpty(item.getAddr()))
                .setGone(R.id.tv_bank_branch_tel,!StringUtils.isEmpty(item.getTel()));
    }
}
