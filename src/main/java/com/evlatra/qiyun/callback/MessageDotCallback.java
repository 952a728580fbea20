package com.evlatra.qiyun.callback;

/**
 * Implemented by the main screen, which knows whether unread messages are waiting.
 */
public interface MessageDotCallback {

    boolean hasMessageDot();
}
