package com.pelvinia.sportpartner.event;

public class TimedCounter {
    /**
     * count starts at 0 and may change. timestamp is fixed at construction.
     */
    public int count;
    public final long timestamp;

    public TimedCounter(long timestamp) {
        this.timestamp = timestamp;
    }

}
