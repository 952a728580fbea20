/*
 * Binds customer organizations to rows with a name, a certified or uncertified badge, and controls
 * that depend on mode. In mode 1 the action button shows only for items whose State is not 2 and
 * the arrow is hidden. In any other mode the button is hidden and the arrow is shown.
 */
package com.evlatra.qiyun.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.httpservice.Model.CustomerModel;

public class CustomerListAdapter extends BaseQuickAdapter<CustomerModel,BaseViewHolder> {
    private int mode;

    public CustomerListAdapter(int mode) {
        super(R.layout.item_customer);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerModel item) {
        int pos = helper.getLayoutPosition();
        View view = helper.getView(R.id.view_top);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The top spacer is 8dp for the first row and 0.5dp for the others, giving a gap above the
        // list and a thin divider between rows.
        lp.height = DensityUtils.dp2px(mContext, pos == 0 ? 8 : 0.5f);
        view.setLayoutParams(lp);


        helper.setText(R.id.tv_com_name, item.ORGName);
        helper.setImageResource(R.id.tv_img_secure, item.OrgAuthState == 2 ? R.mipmap.icon_customer_certified : R.mipmap.icon_customer_no_certified);

        if (mode == 1) {
            if (item.State != 2) {
                helper.setGone(R.id.btn_action, true);
            } else {
                helper.setGone(R.id.btn_action, false);
            }
        } else {
            helper.setGone(R.id.btn_action, false);
        }

        if (mode == 1) {
            helper.setGone(R.id.tv_img_arrow, false);
        } else {
            helper.setGone(R.id.tv_img_arrow, true);
        }

        helper.addOnClickListener(R.id.btn_action);
    }
}
