package com.pelvinia.sportpartner.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.util.UpdateDelegate;

/**
 * The home screen reached after login; it checks for a new version when it opens. Its tabs are
 * added later.
 */
public class HomeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        UpdateDelegate.attachAutoCheck(this);
    }
}
