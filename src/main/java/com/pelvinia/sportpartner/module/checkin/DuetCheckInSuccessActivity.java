/*
 * Shows the check-in success page with a back button that finishes it. The optional key_money
 * extra decides whether the money group is shown: a missing or empty value hides it, and any other
 * value is displayed.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;

public class DuetCheckInSuccessActivity extends ToolbarActivity {

    private MaterialButton btnBack;
    private TextView tvMoney;
    private Group groupMoney;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duet_check_in_succes);
        initViews();
        setTitle("签到成功");
        money = getIntent().getStringExtra("key_money");
        if (TextUtils.isEmpty(money)) {
            groupMoney.setVisibility(View.GONE);
        } else {
            groupMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(money);
        }
    }

    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        tvMoney = findViewById(R.id.tv_money);
        groupMoney = findViewById(R.id.group_money);
        btnBack.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }
}
