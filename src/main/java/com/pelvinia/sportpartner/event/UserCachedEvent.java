package com.pelvinia.sportpartner.event;

/**
 * Posted by FriendManager.cacheUser for each user it caches.
 */
public class UserCachedEvent {
}
