package com.pelvinia.sportpartner.event;

public class FollowChangedEvent {
    /**
     * Posted after following or unfollowing the user of userId succeeds. A poster that also
     * listens sets senderHashCode to its own hashCode to skip its own event.
     */
    public int senderHashCode;
    public final long userId;

    public FollowChangedEvent(long userId) {
        this.userId = userId;
    }

}
