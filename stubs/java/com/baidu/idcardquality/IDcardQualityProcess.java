/*
 * Stand-in for Baidu's on-device ID card quality model (com.baidu.idcardquality), a native library
 * that no registry serves. No model is loaded here, so there is none to release.
 */
package com.baidu.idcardquality;

public class IDcardQualityProcess {

    private static final IDcardQualityProcess INSTANCE = new IDcardQualityProcess();

    private IDcardQualityProcess() {
    }

    public static IDcardQualityProcess getInstance() {
        return INSTANCE;
    }

    public void releaseModel() {
    }
}
