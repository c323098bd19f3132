/*
 * Shows the user's account balance and links to transaction details, withdrawal and withdrawal
 * records. onCreate hands the account request to a DataPageDelegate, which passes the balance
 * string to showBalance and shows loading and error states in the content view. A
 * RefreshBalanceEvent posted on RxBus makes the same delegate run its request again, so any screen
 * that changes the balance can bring this page up to date.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.event.RefreshBalanceEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.TextFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;

/**
 * 余额页
 */
public class BalanceActivity extends ToolbarActivity {

    private TextView accountDetailsView;
    private TextView accountBalanceView;
    private TextView withdrawView;
    private TextView recordView;

    public static void start(Context context) {
        Intent starter = new Intent(context, BalanceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        StatusBarUtil.setTransparentForImageView(this, getToolbar());
        initViews();

        // The delegate owns the request: it is built from getMyAccount and showBalance, then
        // attached to the content view so its loading and error states appear there.
        DataPageDelegate<String> delegate = new DataPageDelegate<>(
                ApiClient.getWithdrawApi().getMyAccount(), this::showBalance
        ).attachStatesView(findViewById(R.id.content_view));
        delegate.bindActivity(this);
        // Events are moved to the main thread because a refresh ends in showBalance changing a
        // view; the subscription ends at onDestroy, so a destroyed page is never reloaded.
        RxBus.observe(RefreshBalanceEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(refreshEvent -> refreshPage(delegate, refreshEvent));
    }

    private void showBalance(String balance) {
        // The server value must be plain decimal text such as "12.50"; new BigDecimal throws
        // NumberFormatException for text that is not a number.
        accountBalanceView.setText(TextFormatter.formatMoney(new BigDecimal(balance)));
    }

    /**
     * The event carries nothing that is used here; any RefreshBalanceEvent simply reruns the
     * delegate's request.
     */
    private static void refreshPage(DataPageDelegate<String> delegate, RefreshBalanceEvent refreshEvent) {
        delegate.refresh();
    }

    private void initViews() {
        accountDetailsView = findViewById(R.id.tv_account_details);
        accountDetailsView.setOnClickListener(this::openTransactions);
        accountBalanceView = findViewById(R.id.tv_account_balance);
        withdrawView = findViewById(R.id.tv_withdraw);
        withdrawView.setOnClickListener(this::openWithdraw);
        recordView = findViewById(R.id.tv_record);
        recordView.setOnClickListener(this::openWithdrawRecords);
    }

    private void openTransactions(View v) {
        TransactionsActivity.start(this);
    }

    private void openWithdraw(View v) {
        WithdrawActivity.start(this);
    }

    private void openWithdrawRecords(View view) {
        WithdrawRecordActivity.start(this);
    }

}
