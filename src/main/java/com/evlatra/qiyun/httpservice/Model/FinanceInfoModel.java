/*
 * Holds one finance record's type, state, amount and pay date, and maps the numeric type to a
 * display string resource.
 */
package com.evlatra.qiyun.httpservice.Model;

import com.evlatra.qiyun.R;

public class FinanceInfoModel {
    public int FinancePayType;
    public int FinanceType;
    public double Money;
    public int FinanceState;
    public String AutoPayDate;

    /**
     * 获取财务流水类型
     * @return 不为0则需要展示
     */
    public int getFinanceTypeString() {
        // Zero means there is no string resource, so callers skip display. For example,
        // FinanceType 20 returns R.string.finance_type_20, while 15 stays 0.
        int str = 0;
        switch (FinanceType){
            case 10:
                str = R.string.finance_type_10;
                break;
            case 20:
                str = R.string.finance_type_20;
                break;
            case 30:
                str = R.string.finance_type_30;
                break;
            default:
                break;
        }

        return str;
    }
}
