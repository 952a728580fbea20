package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

/**
 * Serializable, so every field type added here must be serializable too.
 */
public class BankAccountModel implements Serializable{
    public String BankAccountID;//	银行卡ID
    public String BankCode;//	银行编码
    public String BankID;//	银行ID
    public String BankName;//	银行名称
    public String ORGID;//	企业
    public String BankAccountNum;//	银行账号
    public String BankAccountNumRgtpd;//	rgtpd加密银行账号
    public String AccountName;//	账户名称
    public String SortID;//	排序
    public String ProvinceID;//	省id
    public String CityID;//	城市id
    public String BranchName;//	支行名称
    public int IsDefault;//	是否默认银行卡 1 默认
    public String BankLogoUrl;//	银行图标
    public String AppWatermarkLogoUrl;//	银行水印图标
    public String AppBankLogoUrl;//	APP使用银行图标
    public String CityName;//	城市名称
    public String ProvinceName;//	省名称
    public int BankBackgroundColor;
    public int IsPerfectBankInfo;//	是否完善银行卡信息 1表示完善，其他未完善

    //银行类型
    public String BankType;

    /**
     * Boxed but initialised to false, so it reads false until something sets it.
     */
    public Boolean isChecked = false;
}
