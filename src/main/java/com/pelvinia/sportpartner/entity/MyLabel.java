/*
 * Wraps one label id as a long, which is 0 until it is set.
 */
package com.pelvinia.sportpartner.entity;

public class MyLabel {

    private long labelId;

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }
}
