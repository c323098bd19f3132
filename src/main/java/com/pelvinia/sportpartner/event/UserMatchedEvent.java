/*
 * Event object that carries one matched UserVo in a final field.
 */
package com.pelvinia.sportpartner.event;

import com.pelvinia.sportpartner.entity.UserVo;

public class UserMatchedEvent {
    public final UserVo user;

    public UserMatchedEvent(UserVo user) {
        this.user = user;
    }
}
