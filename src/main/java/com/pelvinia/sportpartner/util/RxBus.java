/*
 * Application-wide publish/subscribe: post hands any object to one shared relay, and observe
 * returns a Flowable of only the events that are instances of the given class. A subscriber sees
 * only the events posted after it subscribes.
 */
package com.pelvinia.sportpartner.util;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Application-wide event bus backed by a serialized relay.
 */
public final class RxBus {

    /**
     * toSerialized allows post to be called from several threads at once.
     */
    private static Relay<Object> bus = PublishRelay.create().toSerialized();

    public static void post(Object event) {
        bus.accept(event);
    }

    @SuppressWarnings("unchecked")
    public static <T> Flowable<T> observe(Class<T> clazz) {
        // BUFFER keeps every event for a slow subscriber instead of dropping any.
        return (Flowable<T>) bus.ofType((Class<Object>) clazz).toFlowable(BackpressureStrategy.BUFFER);
    }
}
