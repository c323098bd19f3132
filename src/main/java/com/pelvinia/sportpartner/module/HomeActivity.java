/*
 * Shows the main screen: a FragmentSwitcher swaps the content of a container, and the checked
 * button of a RadioGroup picks which fragment it shows, starting with the first. The order of the
 * buttons in the layout must match the order in which the fragments are added.
 */
package com.pelvinia.sportpartner.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.module.friend.FriendFragment;
import com.pelvinia.sportpartner.module.moment.MomentFragment;
import com.pelvinia.sportpartner.module.store.StoreListFragment;
import com.pelvinia.sportpartner.module.tagfilter.MatchFragment;
import com.pelvinia.sportpartner.module.user.UserFragment;
import com.pelvinia.sportpartner.util.FragmentSwitcher;
import com.pelvinia.sportpartner.util.UpdateDelegate;

/**
 * The home screen reached after login: its tab bar switches between moments, matching, stores,
 * friends and "me". It checks for a new version when it opens.
 */
public class HomeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Created with 5, matching the five fragments added just below.
        FragmentSwitcher switcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.home_container, 5);
        switcher.addFragments(new MomentFragment(), new MatchFragment(), new StoreListFragment(),
                new FriendFragment(), new UserFragment());
        RadioGroup tabs = findViewById(R.id.home_tabs);
        // Maps the checked button to its position among the group's children, so the third button
        // selects index 2, the store list. This holds only while the group's children are the tab
        // buttons alone.
        tabs.setOnCheckedChangeListener((group, checkedId) ->
                switcher.switchTo(group.indexOfChild(group.findViewById(checkedId))));
        // Calling switchTo directly, not through the listener, opens on moments even when no
        // button starts checked.
        switcher.switchTo(0);
        UpdateDelegate.attachAutoCheck(this);
    }
}
