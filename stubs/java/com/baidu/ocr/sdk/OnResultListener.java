/*
 * Stand-in for the Baidu OCR SDK's OnResultListener (com.baidu.ocr.sdk), which no registry serves:
 * the answer to a token or recognition request.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
