/*
 * Holds a company's balance, frozen and credit amounts and withdrawal limits as text, plus a
 * home-page display flag.
 */
package com.evlatra.qiyun.httpservice.Model;

public class AssetModel {
    public String CreditMoney;
    public String DailyPostalMoney;
    public String FrozenMoney;
    public String MinPostalCharge;
    public String MinPostalNum;
    public String ORGID;
    public String ORGRemains;
    public String PostalRate;
    public String SinglePostalMoney;

    /**
     * A boxed Boolean with no default, so it is null until it is set.
     */
    public Boolean IsCollect;//	主页是否显示
}
