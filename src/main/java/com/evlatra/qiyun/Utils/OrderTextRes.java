package com.evlatra.qiyun.Utils;

import com.evlatra.qiyun.R;

/**
 * Title and confirm-button texts of the order action dialog. Actions: 0 deny, 1 and 11 accept,
 * 2 start, 3 arrive, 4 delete, 5 receipt, 6 add truck, 7 arrive with receipt.
 */
public class OrderTextRes {

    public static int getTitleRes(int action) {
        switch (action) {
            case 0:
                return R.string.order_dialog_titel_deny;
            case 1:
            case 11:
                return R.string.order_dialog_titel_accept;
            case 2:
                return R.string.order_dialog_titel_start;
            case 3:
                return R.string.order_dialog_titel_arrive;
            case 4:
                return R.string.order_dialog_titel_delete;
            case 5:
                return R.string.order_dialog_titel_receipt;
            case 6:
                return R.string.order_dialog_titel_addcar;
            case 7:
                return R.string.order_dialog_titel_arrive_receipt;
            default:
                return R.string.confirm;
        }
    }

    public static int getButtonRes(int action) {
        switch (action) {
            case 0:
                return R.string.order_button_action_deny;
            case 1:
            case 11:
                return R.string.order_button_action_accept;
            case 2:
                return R.string.order_button_action_start;
            case 4:
                return R.string.order_button_action_delete;
            case 6:
                return R.string.go;
            default:
                return R.string.confirm;
        }
    }
}
