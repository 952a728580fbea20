/*
 * Binds WithdrawModel account records to rows. It parses RecordDate into separate date and time
 * texts, and uses RecordType to choose the amount's sign and the icon. A bottom view is shown only
 * on the last row.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.WithdrawModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawListAdapter extends BaseQuickAdapter<WithdrawModel, BaseViewHolder> {
    /**
     * Passes layout id 0 to the base adapter and is protected, so only a subclass or a class in
     * this package can create one.
     */
    protected WithdrawListAdapter(){
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawModel item) {
        int position = helper.getLayoutPosition();
        Resources resources = QiyunApplication.getInstance().getResources();

        // The view is shown only on the last row: with five records, only position 4 shows it.
        if(position == getData().size()-1){
            helper.getView(R.id.item_withdraw_view).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.item_withdraw_view).setVisibility(View.GONE);
        }

        Date date = null;
        // Replacing "T" with a space turns a value like "yyyy-MM-ddTHH:mm:ss" into the form sdf
        // expects. The parsed date is then printed twice, as "MM-dd" and "HH:mm", using the
        // default locale and time zone.
        String dateStr = item.RecordDate.replace("T"," ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateSdf = new SimpleDateFormat("MM-dd");
        SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
        try {
             date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        helper.setText(R.id.tv_date, dateSdf.format(date))
                .setText(R.id.tv_time, timeSdf.format(date))

                .setText(R.id.tv_des, item.Content);

        ImageView imgIcon = helper.getView(R.id.img_icon);

        // A RecordType below 200 is income, shown with "+" and the cash-in icon. Only 202 gets "-"
        // with the cash-out icon. Every other type, including 200, 201 and anything above 202,
        // gets "-" with a bank icon looked up from BankID. Money is appended as it is, without
        // formatting.
        if(item.RecordType < 200){
            //转入
            LogUtils.logError(TAG,"lyt1: position:"+position+" RecordType:"+item.RecordType+"glide"+item.Money);
            helper.setText(R.id.tv_transition_fee,"+" + item.Money);
            helper.setImageResource(R.id.img_icon,R.mipmap.icon_cashin);

        }else if(item.RecordType == 202){
            helper.setText(R.id.tv_transition_fee,"-" + item.Money);
            helper.setImageResource(R.id.img_icon,R.mipmap.icon_cashout);

        }else{
            helper.setText(R.id.tv_transition_fee,"-" + item.Money);
            helper.setImageResource(R.id.img_icon,FileUtils.getBankIconRes(helper.itemView.getContext(),item.BankID));
        }

        // StateName is shown exactly as it comes from the record.
        helper.setText(R.id.tv_state,item.StateName);
    }
}
