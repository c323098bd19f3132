/*
 * Friend picker screen, started for result code 1, that hosts FriendSelectFragment for the given
 * store id; a missing extra becomes 0.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;

public class InviteFriendActivity extends ToolbarActivity {

    private static final String KEY_ID = "key_id";

    public static void start(Activity activity, long storeId) {
        Intent intent = new Intent(activity, InviteFriendActivity.class);
        intent.putExtra(KEY_ID, storeId);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitle("我的好友");
        // On recreation the fragment manager restores the fragment, so it is added only on first
        // creation to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container,
                            FriendSelectFragment.newInstance(getIntent().getLongExtra(KEY_ID, 0)))
                    .commit();
        }
    }
}
