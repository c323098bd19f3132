/*
 * Hosts TransactionFragment in the shared simple-list layout under a toolbar titled for account
 * details.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;

public class TransactionsActivity extends ToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TransactionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitle("账户明细");
        // The fragment is added only when there is no saved state, because on recreation the
        // fragment manager restores the one added earlier.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new TransactionFragment())
                    .commit();
        }
    }
}
