/*
 * Lets the user request a withdrawal to an Alipay account. onCreate loads the withdrawable balance
 * with getMyAccount through DataPageDelegate, which hands the result string to showCanWithdraw.
 * That method parses it into canWithdrawAmount and displays it. onSubmitClick checks account, name
 * and amount in order and stops with a toast at the first problem. It then posts the request, and
 * on success it posts RefreshBalanceEvent on RxBus and closes the screen.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.WithdrawVo;
import com.pelvinia.sportpartner.event.RefreshBalanceEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.TextFormatter;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class WithdrawActivity extends ToolbarActivity {

    private MaterialEditText alipayAccountInput;
    private MaterialEditText amountInput;
    private TextView canWithdrawView;
    /**
     * This field is set only by showCanWithdraw and serves as the upper bound checked on submit.
     */
    private BigDecimal canWithdrawAmount;
    private MaterialButton submitButton;
    private MaterialEditText alipayNameInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();
        setTitle("提现");
        // The getMyAccount result reaches showCanWithdraw as a String, and the delegate is given
        // the content view and this activity.
        new DataPageDelegate<>(ApiClient.getWithdrawApi().getMyAccount(), this::showCanWithdraw)
                .attachStatesView(findViewById(R.id.content_view))
                .bindActivity(this);
    }

    private void showCanWithdraw(String amount) {
        // BigDecimal keeps the balance exact for the later compareTo, and its constructor throws
        // on text that is not a number.
        canWithdrawAmount = new BigDecimal(amount);
        canWithdrawView.setText(String.format("可提现金额：¥%s", TextFormatter.formatMoney(canWithdrawAmount)));
    }

    private void initViews() {
        alipayAccountInput = findViewById(R.id.et_alipay_account);
        amountInput = findViewById(R.id.et_money);
        canWithdrawView = findViewById(R.id.tv_can_withdraw_money);
        submitButton = findViewById(R.id.btn_withdraw);
        submitButton.setOnClickListener(this::onSubmitClick);
        alipayNameInput = findViewById(R.id.et_alipay_name);
    }

    private void onSubmitClick(View v) {
        // Each input is trimmed before checking, so a field holding only spaces counts as empty.
        String alipayAccount = alipayAccountInput.getText().toString().trim();
        if (alipayAccount.isEmpty()) {
            ToastUtils.showToast("请输入支付宝账户");
            return;
        }
        String alipayName = alipayNameInput.getText().toString().trim();
        if (alipayName.isEmpty()) {
            ToastUtils.showToast("请输入姓名");
            return;
        }
        String amount = amountInput.getText().toString().trim();
        if (amount.isEmpty()) {
            ToastUtils.showToast("请输入提现金额");
            return;
        }
        BigDecimal money;
        try {
            // Text such as 12a or a lone dot makes the constructor throw NumberFormatException,
            // which the catch turns into a toast.
            money = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入正确的提现金额");
            return;
        }
        // Equal amounts pass. With 50.00 available, an input of 50 gives compareTo 0 and is sent,
        // while 50.01 gives 1 and is rejected. compareTo ignores scale, so 50 and 50.00 count as
        // equal.
        if (money.compareTo(canWithdrawAmount) > 0) {
            ToastUtils.showToast("超出可提现金额");
            return;
        }
        ApiClient.getWithdrawApi().applyWithdrawal(alipayAccount, alipayName, money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<WithdrawVo>(this) {
                    @Override
                    public void onSuccess(WithdrawVo value) {
                        super.onSuccess(value);
                        ToastUtils.showToast("提交成功");
                        // RefreshBalanceEvent is posted before finish, so listeners on RxBus get
                        // it while this activity is still closing.
                        RxBus.post(new RefreshBalanceEvent());
                        WithdrawActivity.this.finish();
                    }
                });
    }
}
