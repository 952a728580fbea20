/*
 * Fills each contract row with a fixed contract title and a sign-date line built from the
 * contract_sign_date string resource. Neither value is read from the CommonResult item.
 */
package com.evlatra.qiyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;

public class ContractListAdapter extends BaseQuickAdapter<CommonResult,BaseViewHolder> {
    public ContractListAdapter() {
        super(R.layout.item_contract_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonResult item) {
        helper.setText(R.id.tv_contract_name, "运输服务承揽协议")
              .setText(R.id.tv_contract_date, StringUtils.formatString(mContext.getResources(), R.string.contract_sign_date, "2018.08.12 12:00:00"));
    }
}
