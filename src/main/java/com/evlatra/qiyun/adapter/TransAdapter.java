/*
 * Binds each OrderModel to an item_trans row in a RecyclerView list. The row shows the order code,
 * a company name, the status text, the route, the fee, one time line and up to two action buttons.
 * The header fields are filled the same way for every order. One if/else chain on NewShipmentState
 * then picks the time label, the button texts, the right button's background and the visibility of
 * the left button, the extra-count hint and the right button. Each bind finishes by registering
 * both buttons as child click targets, so the host's item-child click handler receives taps on
 * them.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.OrderModel;

import java.util.List;

public class TransAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {


    public int displayMode = 4;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Hands modelList to the base adapter with item_trans as the row layout; the base adapter then
     * calls convert once for each row it binds.
     */
    public TransAdapter(Context context, List<OrderModel> modelList) {
        super(R.layout.item_trans, modelList);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderModel item) {

        int position = helper.getLayoutPosition();

        String startPlanDate = item.StartPlanDate;
        String startRealDate = item.RealStartDate;
        String endPlaneDate = item.EndPlanDate;
        String endRealDate = item.RealEndDate;

        // All four dates are formatted up front, but each branch uses at most one of them. The
        // planned start is used for states 100, 101/1014, 1011/1012, 1013, 200 and 300, the real
        // start for 103, and the real end for 104/105 and 106.
        String startPlaneDateStr = DateUtils.formatDateToMinute(startPlanDate);
        String startRealDateStr = DateUtils.formatDateToMinute(startRealDate);
        String endPlanDateStr = DateUtils.formatDateToMinute(endPlaneDate);
        String endRealDateStr = DateUtils.formatDateToMinute(endRealDate);

        // Resources come from the application instance here, while the fee line below uses
        // mContext's resources; both are used only to look up and format string resources.
        Resources resources = QiyunApplication.getInstance().getResources();

        // carrierName is shown only for orders with IsSendNetworkPlatform equal to 1; every other
        // value falls back to ORGName in the company line.
        String carrierName = StringUtils.nullToEmpty(item.NominalCarrierName);

        helper.setText(R.id.tv_order_code, StringUtils.formatResString(resources, R.string.order_item_order_code, item.OrderBillCode))
                .setText(R.id.tv_com_name, StringUtils.formatResString(resources, R.string.order_item_order_com_name,

                        item.IsSendNetworkPlatform == 1 ? carrierName : item.ORGName //网络货运

                ))
        .setText(R.id.tv_status, item.getShipmentStateString());

        // split takes a regex, so the pipe is escaped. Only the text before the first pipe is
        // kept: "A|B|C" becomes "A", and a string with no pipe is kept whole. Both ends are joined
        // with the trans_item_arrow string.
        String startAddress = StringUtils.isEmptyValue(item.StartAddress) ? "" : item.StartAddress.split("\\|")[0];
        String endAddress = StringUtils.isEmptyValue(item.EndAddress) ? "" : item.EndAddress.split("\\|")[0];
        helper.setText(R.id.tv_from_to, startAddress + resources.getString(R.string.trans_item_arrow) + endAddress);


        // The same IsSendNetworkPlatform == 1 test drives both the fee choice and whether
        // tv_start_time is shown.
        boolean isNetworkLogisticsOrder = item.IsSendNetworkPlatform == 1 ? true : false;



        // Network-platform orders show DriverNewTotalMoney and all other orders show TotalMoney;
        // the formatted amount is then placed into the rmb_format string.
        String showMoney = StringUtils.formatMoney(isNetworkLogisticsOrder ? item.DriverNewTotalMoney : item.TotalMoney);

        helper.setText(R.id.tv_transition_fee,StringUtils.formatResString(mContext.getResources(),
                        R.string.rmb_format, showMoney));

        //网络货运订单不显示开始时间
        helper.setGone(R.id.tv_start_time, !isNetworkLogisticsOrder);

        //先恢复右侧按钮的默认背景
        helper.setBackgroundRes(R.id.tv_btn_right, R.drawable.item_trans_btn_right);

        // setGone's boolean means "visible": true shows the view and false collapses it. Row
        // holders are reused, so every branch below sets the visibility of tv_btn_left,
        // tv_extra_num and tv_btn_right itself rather than relying on what a previous row left
        // behind.
        if (item.NewShipmentState == 100) {

            // State 100 is the only state that shows both buttons, with deny on the left and
            // accept on the right, together with the planned start time.
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_time, startPlaneDateStr))
                    .setText(R.id.tv_btn_left, R.string.order_button_action_deny)
                    .setText(R.id.tv_btn_right, R.string.order_button_action_accept)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_left, true)
                    .setGone(R.id.tv_btn_right, true);

        } else if (item.NewShipmentState == 101
                || item.NewShipmentState == 1014) {

            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_time, startPlaneDateStr));
            // Only a count of exactly 1 switches the right button to the extra action and shows
            // the hint. For example, a count of 0 or 2 keeps the start button and hides the hint.
            // The same test appears in states 103 and 104/105.
            if (item.UnfinishedChargeNums != 1) {
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_start)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, false)
                        .setGone(R.id.tv_btn_right, true);
            } else if (Build.VERSION.SDK_INT >= 24) {
                //API 24 起使用带 flags 的 fromHtml
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_extra)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, true)
                        .setText(R.id.tv_extra_num, Html.fromHtml(StringUtils.formatResString(resources, R.string.order_button_extra_hint,"" + item.UnfinishedChargeNums), 0))
                        .setGone(R.id.tv_btn_right, true);
            } else {
                // Below API 24 only the one-argument fromHtml exists. Both calls render the same
                // hint, because flag 0 is FROM_HTML_MODE_LEGACY, so markup in
                // order_button_extra_hint is rendered rather than shown as text.
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_extra)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, true)
                        .setText(R.id.tv_extra_num, Html.fromHtml(StringUtils.formatResString(resources, R.string.order_button_extra_hint,"" + item.UnfinishedChargeNums)))
                        .setGone(R.id.tv_btn_right, true);
            }

        } else if (item.NewShipmentState == 1011
                || item.NewShipmentState == 1012) {

            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_time, startPlaneDateStr));
            // States 1011 and 1012 show the load action with the default right-button background
            // reset above the chain.
            helper.setText(R.id.tv_btn_right, R.string.order_button_action_load)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_right, true);

        } else if (item.NewShipmentState == 1013) {

            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_time, startPlaneDateStr));
            // State 1013 shows the same load text as 1011/1012 but with a gray background. That
            // background stays only for this row, because each bind first restores the default
            // background.
            helper.setText(R.id.tv_btn_right, R.string.order_button_action_load)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_right, true)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.item_trans_btn_right_gray);

        } else if (item.NewShipmentState == 103) {

            // State 103 switches the time label to the real start time and offers the arrive
            // action, unless exactly one charge is unfinished.
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_real_time, startRealDateStr));
            if (item.UnfinishedChargeNums != 1) {
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_arrive)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, false)
                        .setGone(R.id.tv_btn_right, true);
            } else if (Build.VERSION.SDK_INT >= 24) {
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_extra)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, true)
                        .setText(R.id.tv_extra_num, Html.fromHtml(StringUtils.formatResString(resources, R.string.order_button_extra_hint,"" + item.UnfinishedChargeNums), 0))
                        .setGone(R.id.tv_btn_right, true);
            } else {
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_extra)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, true)
                        .setText(R.id.tv_extra_num, Html.fromHtml(StringUtils.formatResString(resources, R.string.order_button_extra_hint,"" + item.UnfinishedChargeNums)))
                        .setGone(R.id.tv_btn_right, true);
            }

        } else if (item.NewShipmentState == 1041
                || item.NewShipmentState == 1042) {
            // States 1041 and 1042 offer unload and do not change tv_start_time's text.
            helper.setText(R.id.tv_btn_right, R.string.order_button_action_unload)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_right, true);

        } else if (item.NewShipmentState == 1043
                || item.NewShipmentState == 1044) {

            Log.e(TAG, "convert: item.ShipmentState == 1044");
            // States 1043 and 1044 show the unload text on the gray background.
            helper.setText(R.id.tv_btn_right, R.string.order_button_action_unload)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_right, true)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.item_trans_btn_right_gray);
        } else if (item.NewShipmentState == 104
                || item.ShipmentState == 105) {
            // This branch labels the row with the real end time instead of a start time.
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_end_time, endRealDateStr));
            if (item.UnfinishedChargeNums != 1) {
                // With no SCFRelationID the right button offers upload. With one, it shows the
                // unload text on the gray background.
                if (StringUtils.isEmptyValue(item.SCFRelationID)) {
                    helper.setText(R.id.tv_btn_right, R.string.order_button_action_upload)
                            .setGone(R.id.tv_extra_num, false)
                            .setGone(R.id.tv_btn_left, false)
                            .setGone(R.id.tv_btn_right, true);
                } else {
                    helper.setText(R.id.tv_btn_right, R.string.order_button_action_unload)
                            .setGone(R.id.tv_btn_left, false)
                            .setGone(R.id.tv_extra_num, false)
                            .setGone(R.id.tv_btn_right, true)
                            .setBackgroundRes(R.id.tv_btn_right, R.drawable.item_trans_btn_right_gray);
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_extra)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, true)
                        .setText(R.id.tv_extra_num, Html.fromHtml(StringUtils.formatResString(resources, R.string.order_button_extra_hint,"" + item.UnfinishedChargeNums), 0))
                        .setGone(R.id.tv_btn_right, true);
            } else {
                helper.setText(R.id.tv_btn_right, R.string.order_button_action_extra)
                        .setGone(R.id.tv_btn_left, false)
                        .setGone(R.id.tv_extra_num, true)
                        .setText(R.id.tv_extra_num, Html.fromHtml(StringUtils.formatResString(resources, R.string.order_button_extra_hint,"" + item.UnfinishedChargeNums)))
                        .setGone(R.id.tv_btn_right, true);
            }
        } else if (item.NewShipmentState == 106) {
            // State 106 shows only the real end time, with no buttons.
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_end_time, endRealDateStr))
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_btn_right, false);

        } else if (item.NewShipmentState == 255) {
            // State 255 passes item.EndDate into the label as it is, without going through
            // formatDateToMinute like the other dates.
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_end_time, item.EndDate))
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_right, false);

        } else if(item.NewShipmentState == 200){
            // States 200 and 300 bind identically: the planned start time plus a single delete
            // button.
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_time, startPlaneDateStr))
                    .setText(R.id.tv_btn_right, R.string.order_button_action_delete)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_btn_right, true);

        } else if (item.NewShipmentState == 300) {
            helper.setText(R.id.tv_start_time, StringUtils.formatResString(resources, R.string.order_item_start_time, startPlaneDateStr))
                    .setText(R.id.tv_btn_right, R.string.order_button_action_delete)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_btn_right, true);

        } else {
            // Any state not matched above hides all three action views and leaves tv_start_time's
            // text unchanged.
            helper.setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_extra_num, false)
                    .setGone(R.id.tv_btn_right, false);
        }
        // The listeners are registered on every bind, whether or not the buttons are visible. The
        // host tells the two buttons apart by view id.
        helper.addOnClickListener(R.id.tv_btn_left)
                .addOnClickListener(R.id.tv_btn_right);
    }

}
