/*
 * Lists bank accounts in a selection dialog. Each row shows the bank name with a suffix in
 * parentheses, and the row whose BankAccountID equals the preselected account's gets a check mark.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;

import java.util.List;

public class DialogBankListAdapter extends BaseQuickAdapter<BankAccountModel,BaseViewHolder> {

    BankAccountModel selectedAccount;
    Typeface typeface;

    /**
     * selectedAccount must be non-null, and so must each item's BankAccountID, because convert
     * dereferences both for every row.
     */
    public DialogBankListAdapter(Context context, List<BankAccountModel> list, BankAccountModel selectedAccount, Typeface typeface) {
        super(R.layout.item_bank_dialog, list);
        this.selectedAccount = selectedAccount;
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, BankAccountModel model) {
        helper.getLayoutPosition();
        if (model.BankAccountID.equals(selectedAccount.BankAccountID)) {
            helper.setGone(R.id.tv_img_check, true);
        } else {
            helper.setGone(R.id.tv_img_check, false);
        }
        // e.g. BankName "X" with BankAccountNumRgtpd "1234" shows "X(1234)".
        helper.setText(R.id.tv_bank_name, model.BankName + "(" + model.BankAccountNumRgtpd + ")");

        // The icon comes from FileUtils.getBankIcon, keyed by BankID, not from a URL.
        helper.setImageResource(R.id.img_bank, FileUtils.getBankIcon(mContext, model.BankID));
    }
}
