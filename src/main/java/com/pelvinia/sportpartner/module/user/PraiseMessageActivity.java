package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;

public class PraiseMessageActivity extends ToolbarActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, PraiseMessageActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitle("赞");
        // After recreation the fragment manager restores its fragments itself. The list fragment
        // is therefore created only when there is no saved state, which avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new PraiseListFragment())
                    .commit();
        }
    }
}
