/*
 * Callback through which a friend row reports the chosen user.
 */
package com.pelvinia.sportpartner.module.checkin;

import com.pelvinia.sportpartner.entity.UserVo;

public interface OnFriendSelectedListener {
    void onSelected(UserVo user);
}
