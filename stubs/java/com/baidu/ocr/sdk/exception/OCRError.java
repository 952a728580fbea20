/*
 * Stand-in for the Baidu OCR SDK's OCRError (com.baidu.ocr.sdk.exception), which no registry
 * serves: a failed token or recognition request, with its error code and the service's log id.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    private final int errorCode;
    private long logId;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    @Override
    public String toString() {
        return "OCRError[" + errorCode + (logId != 0 ? ", log " + logId : "") + "]: " + getMessage();
    }
}
