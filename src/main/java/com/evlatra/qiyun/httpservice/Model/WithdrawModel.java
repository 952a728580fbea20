package com.evlatra.qiyun.httpservice.Model;

public class WithdrawModel {

    /**
     * AccoutRecordID : 8fa840deede14731b03b7d43c3c570cf
     * BankID : d2abcd69-8936-4c61-9d0d-6099ac5a3a90
     * RecordType : 5
     * RecordTypeText : 提现
     * Money : 3343.00
     * RecordDate : 2019/2/18 16:49:16
     * StateName : 等待中
     * UserID : cd1672d24d2148d7944bea3498eb257f
     * EventID : 8b6167304c2b4252ba1597d7d605b0ac
     * ORGID : 1477CE3F48D24AF0AA38CE083814DBDA
     * Content : 您申请的提现已到账
     * Logo :
     */

    public String AccoutRecordID;
    public String BankID;
    /**
     * Paired with RecordTypeText, where 5 reads 提现 in the sample. Money comes as text with two
     * decimals, such as "3343.00".
     */
    public int RecordType;
    public String RecordTypeText;
    public String Money;
    public String RecordDate;
    public String StateName;
    public String UserID;
    public String EventID;
    public String ORGID;
    public String Content;
    public String Logo;
}
