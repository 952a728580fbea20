/*
 * Stand-in for the hdgq freight-location SDK's OnResultListener (com.hdgq.locationlib.listener),
 * which no registry serves: the answer to an auth, start, restart or stop call.
 */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {

    void onSuccess(List<ShippingNoteInfo> shippingNoteInfos);

    void onFailure(String errorCode, String errorMsg);
}
