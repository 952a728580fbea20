package com.evlatra.qiyun.callback;

/**
 * What the main screen's tab fragments ask of it: the message dot, the current tab and the
 * verification prompts.
 */
public interface MainActivityCallback extends MessageDotCallback {

    default boolean isMessageDotVisible() {
        return hasMessageDot();
    }

    int getCurrentTab();

    void showTruckVerifyDialog();

    void promptUserVerification();

    void promptDriverLicenseVerify();

    void promptIdCardVerify();

    void promptIdCardReverify();

    void promptDriverLicenseReverify();

    void promptDriverLicenseUpdate();

    void promptTruckVerify();
}
