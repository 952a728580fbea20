/*
 * Stand-in for the hdgq freight-location SDK's OnSendResultListener (com.hdgq.locationlib.listener),
 * which no registry serves: the answer to a send call.
 */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {

    void onSuccess(List<ShippingNoteInfo> shippingNoteInfos);

    void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> shippingNoteInfos);
}
