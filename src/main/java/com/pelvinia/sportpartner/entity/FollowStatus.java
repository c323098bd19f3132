/*
 * Lists a user's three follow states: not followed, following and mutual.
 */
package com.pelvinia.sportpartner.entity;

public enum FollowStatus {
    /**
     * 未关注
     */
    UnFollow,
    /**
     * 已关注
     */
    Following,
    /**
     * 互相
     */
    Friend;
}
