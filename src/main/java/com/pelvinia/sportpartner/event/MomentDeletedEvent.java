package com.pelvinia.sportpartner.event;

public class MomentDeletedEvent {
    public final long momentId;

    /**
     * Posted after the moment of momentId is deleted; moment lists then drop it.
     */
    public MomentDeletedEvent(long momentId) {
        this.momentId = momentId;
    }
}
