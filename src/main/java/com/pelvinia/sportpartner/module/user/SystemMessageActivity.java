/*
 * Hosts SystemMessageFragment in the fragment_container of a toolbar screen, with the title set in
 * onCreate.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;

public class SystemMessageActivity extends ToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setTitle("通知");
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so this check stops a second copy from being stacked on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SystemMessageFragment())
                    .commit();
        }
    }
}
