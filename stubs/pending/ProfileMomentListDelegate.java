// TEMPORARY placeholder, not a stand-in for outside code: the moment module's
// src/main/java/.../module/moment/ProfileMomentListDelegate.java is not joined on the user branch, and the user module's
// screens call it (ProfileActivity's moment grid). It has only the members they call. It lies outside its package folder
// so that the pom's exclude line for the real file doesn't drop it too. Delete this file once the real
// ProfileMomentListDelegate is joined: the two then clash as a duplicate class.
package com.pelvinia.sportpartner.module.moment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinia.sportpartner.entity.MomentVo;

import java.util.List;

public class ProfileMomentListDelegate {

    public ProfileMomentListDelegate(LifecycleOwner lifecycleOwner, RecyclerView recyclerView,
                                     SwipeRefreshLayout refreshLayout, List<MomentVo> moments) {
    }

    public void refresh() {
    }
}
