/*
 * Empty event type with no fields: subscribers learn only that it was posted.
 */
package com.pelvinia.sportpartner.event;

public class MomentRefreshEvent {
}
