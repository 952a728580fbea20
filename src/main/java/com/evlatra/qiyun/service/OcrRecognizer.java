/*
 * Starts asynchronous recognition requests on the OCR SDK singleton and adapts its untyped
 * listener to the caller's callback. Every method follows the same path: wrap the image path in a
 * File, put it in the request params, and call OCR.getInstance(). In onResult each method then
 * casts the Object result to the concrete result type. The bank card method hands typed results
 * and OCRError objects to an OnResultListener. The vehicle license and license plate methods
 * reduce both outcomes to one String for RecognitionCallback.
 */
package com.evlatra.qiyun.service;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

public class OcrRecognizer {

    /**
     * Receives either the raw JSON of a successful response or, on failure, the error message
     * through this one method, so a caller can tell them apart only by the content of the string.
     */
    public interface RecognitionCallback {
        void onRecognized(String result);
    }

    public static void recognizeBankCard2(String imageFilePath, final OnResultListener<BankCardResult> listener) {

        // 设置识别参数
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(imageFilePath));

        // 调用银行卡识别服务
        OCR.getInstance().recognizeBankCard(param, new OnResultListener() {
            @Override
            public void onResult(Object result) {
                // The listener is raw, so onResult receives Object, and this cast relies on
                // recognizeBankCard delivering a BankCardResult; listener must be non-null because
                // both paths call it.
                notifyResult((BankCardResult) result);
            }

            public void notifyResult(BankCardResult result) {
                listener.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                listener.onError(error);
            }
        });
    }

    public static void recognizeVehicleLicense2(String imageFilePath, final RecognitionCallback callback) {
        // 设置识别参数
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));
        // 调用行驶证识别服务
        OCR.getInstance().recognizeVehicleLicense(param, new OnResultListener() {
            @Override
            public void onResult(Object result) {
                notifyResult((OcrResponseResult) result);

            }

            public void notifyResult(OcrResponseResult result) {
                // getJsonRes gives the response body as a JSON string, which is passed on without
                // parsing.
                callback.onRecognized(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // The error message travels through the same callback as a successful result.
                callback.onRecognized(error.getMessage());
            }
        });
    }

    /**
     * Sends the same request as recognizeVehicleLicense2 with one extra field: side is passed
     * unchanged as the vehicle_license_side parameter.
     */
    public static void recognizeVehicleLicenseSide(String imageFilePath, String side, final RecognitionCallback callback) {
        // 设置识别参数
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));
        // 参数：行驶证识别侧
        param.putParam("vehicle_license_side", side);
        // 调用行驶证识别服务
        OCR.getInstance().recognizeVehicleLicense(param, new OnResultListener() {
            @Override
            public void onResult(Object result) {
                notifyResult((OcrResponseResult) result);

            }

            public void notifyResult(OcrResponseResult result) {
                callback.onRecognized(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onRecognized(error.getMessage());
            }
        });
    }

    public static void recognizeLicensePlate2(String imageFilePath, final RecognitionCallback callback) {
        // 设置识别参数
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));

        // 调用车牌识别服务
        OCR.getInstance().recognizeLicensePlate(param, new OnResultListener() {
            @Override
            public void onResult(Object result) {
                notifyResult((OcrResponseResult) result);

            }

            public void notifyResult(OcrResponseResult result) {
                callback.onRecognized(result.getJsonRes());
            }
            @Override
            public void onError(OCRError error) {
                callback.onRecognized(error.getMessage());
            }
        });
    }
}
