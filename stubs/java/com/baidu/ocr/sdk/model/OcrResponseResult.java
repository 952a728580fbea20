/*
 * Stand-in for the Baidu OCR SDK's OcrResponseResult (com.baidu.ocr.sdk.model), which no registry
 * serves: the JSON answer of a general recognition. No recognition service is here, so none is
 * ever made; the type is what the app's listeners are declared with.
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
