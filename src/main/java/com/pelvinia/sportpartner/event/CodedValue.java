package com.pelvinia.sportpartner.event;

public class CodedValue {
    public final int code;
    /**
     * code is fixed at construction. value starts at 0, and setValue returns this for chaining.
     */
    public long value;

    public CodedValue(int code) {
        this.code = code;
    }

    public CodedValue setValue(long value) {
        this.value = value;
        return this;
    }
}
