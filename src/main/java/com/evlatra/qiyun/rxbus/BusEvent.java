/*
 * Immutable event for RxBus that pairs a String key with an optional payload. Instances are
 * created only through the two of(...) factories, and data stays null when no payload is given.
 */
package com.evlatra.qiyun.rxbus;

public class BusEvent {
    public String getKey() {
        return key;
    }

    public Object getData() {
        return data;
    }

    private String key;
    private Object data;

    private BusEvent(String key,Object data) {
        this.key = key;
        // Passing null leaves data at its default of null, the same result as the one-argument
        // factory.
        if (data != null) {
            this.data = data;
        }
    }

    public static BusEvent of(String key) {
        BusEvent event = new BusEvent(key, null);
        return event;
    }

    public static BusEvent of(String key,Object data) {
        BusEvent event = new BusEvent(key, data);
        return event;
    }
}
