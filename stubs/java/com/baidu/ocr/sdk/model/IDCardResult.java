/*
 * Stand-in for the Baidu OCR SDK's IDCardResult (com.baidu.ocr.sdk.model), which no registry
 * serves: the fields read off an ID card. No recognition service is here, so none is ever made;
 * the type is what the app's listener is declared with.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private String name;
    private String idNumber;
    private String birthday;
    private String ethnic;
    private String gender;
    private String expiryDate;

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getGender() {
        return gender;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
