package com.pelvinia.sportpartner.event;

/**
 * A push that arrived (see PushReceiver): code is its "type", value its "data" for types 13, 14.
 */
public class PushNotificationEvent {
    public final int code;
    /**
     * code is fixed at construction. value starts at 0, and setValue returns this for chaining.
     */
    public long value;

    public PushNotificationEvent(int code) {
        this.code = code;
    }

    public PushNotificationEvent setValue(long value) {
        this.value = value;
        return this;
    }
}
