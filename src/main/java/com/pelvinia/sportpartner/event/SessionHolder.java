package com.pelvinia.sportpartner.event;

public class SessionHolder {
    public final long sessionId;

    /**
     * A primitive long, so unlike the ids in OrderParams it is never null.
     */
    public SessionHolder(long sessionId) {
        this.sessionId = sessionId;
    }
}
