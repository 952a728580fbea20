/*
 * Lets a loading dialog tell its owner that the user cancelled it.
 */
package com.evlatra.qiyun.httpservice;

public interface CancelCallback {
    void onCancelled();
}
