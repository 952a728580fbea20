/*
 * Stand-in for the Baidu OCR SDK's BankCardResult (com.baidu.ocr.sdk.model), which no registry
 * serves: the number and kind of a recognised bank card. No recognition service is here, so none
 * is ever made; the type is what the app's listener is declared with.
 */
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    public enum BankCardType {
        Unknown, Debit, Credit
    }

    private String bankCardNumber;
    private BankCardType bankCardType = BankCardType.Unknown;

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public BankCardType getBankCardType() {
        return bankCardType;
    }
}
