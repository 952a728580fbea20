/*
 * Stand-in for the Baidu OCR SDK's BankCardParams (com.baidu.ocr.sdk.model), which no registry
 * serves: the image of a bank card recognition request.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {

    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
