/*
 * Describes one bank option with its name, codes, logos and phone, displayed by its name.
 */
package com.evlatra.qiyun.httpservice.Model;

public class BankModel {
    public String BankName = "";//	银行名称
    public String SortID;//	排序号
    public String BankPhone;//	银行咨询电话
    public String BankCode;//	银行编码
    public String AppBankLogoUrl;//	APP使用银行图标
    public String BankLogoUrl;//	银行图标
    public String BankID;//	银行ID

    /**
     * Returns BankName, which is initialised, so an entry whose name was never set does not print
     * null.
     */
    @Override
    public String toString() {
        return BankName;
    }
}
