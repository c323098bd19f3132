/*
 * Checks the wallet screens against the test server's balance. The balance screen shows the raw
 * server amount with two decimals and opens a transaction history. The withdraw screen validates
 * name, amount limit and number format through toasts. A valid withdrawal closes the screen,
 * lowers the server balance, and reloads the balance screen, and the withdrawal then heads the
 * record list. balance() reads the raw server value so expectations do not come from the screens.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.net.ApiClient;

import java.math.BigDecimal;

import org.junit.Test;

/** The balance, its history, withdrawals to Alipay and their records. */
public class WalletTest extends UserModuleTest {

    /**
     * The account value comes back as a decimal string, which the tests parse as a BigDecimal.
     */
    private static String balance() {
        return ApiClient.getWithdrawApi().getMyAccount().blockingGet();
    }

    @Test
    public void theBalanceOpensItsHistory() {
        signIn("13800000001");
        BalanceActivity balance = open(BalanceActivity.class);
        TextView amount = balance.findViewById(R.id.tv_account_balance);
        await(() -> amount.getText().length() > 0);
        // setScale(2) pads the server value for comparison, e.g. "12.5" becomes "12.50".
        assertEquals(new BigDecimal(balance()).setScale(2).toPlainString(), amount.getText().toString());

        click(balance, R.id.tv_account_details);
        RecyclerView list = listOf(follow(balance, TransactionsActivity.class));
        // count - 2 takes the item before the adapter's final one; with a count of 5 that is
        // position 3.
        int last = list.getAdapter().getItemCount() - 2;
        assertEquals("双人签到奖励", text(list, last, R.id.tv_transactions_name));
        assertEquals("+12.50", text(list, last, R.id.tv_transactions_money));
    }

    @Test
    public void aWithdrawalWithinTheBalanceIsAppliedForAndTheBalanceReloads() {
        signIn("13800000002");
        BigDecimal before = new BigDecimal(balance());
        BalanceActivity balance = open(BalanceActivity.class);
        TextView amount = balance.findViewById(R.id.tv_account_balance);
        click(balance, R.id.tv_withdraw);
        WithdrawActivity withdraw = follow(balance, WithdrawActivity.class);
        TextView can = withdraw.findViewById(R.id.tv_can_withdraw_money);
        await(() -> can.getText().length() > 0);

        ((EditText) withdraw.findViewById(R.id.et_alipay_account)).setText("qiang@example.com");
        click(withdraw, R.id.btn_withdraw);
        // The account is filled but the name is empty, so the name check reports first.
        assertEquals("请输入姓名", toast());
        ((EditText) withdraw.findViewById(R.id.et_alipay_name)).setText("阿强");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(before.add(new BigDecimal("0.01")).toPlainString());
        click(withdraw, R.id.btn_withdraw);
        assertEquals("超出可提现金额", toast());
        assertFalse(withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(".");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("请输入正确的提现金额", toast());

        ((EditText) withdraw.findViewById(R.id.et_money)).setText("1.00");
        click(withdraw, R.id.btn_withdraw);
        await(withdraw::isFinishing);
        // With a balance of 30.5 the expected value is "29.50"; the server string and the screen
        // must both match it exactly.
        String after = before.subtract(BigDecimal.ONE).setScale(2).toPlainString();
        assertEquals(after, balance());
        // The balance screen reloads on its own once the withdrawal screen has finished.
        await(() -> after.equals(amount.getText().toString()));

        click(balance, R.id.tv_record);
        RecyclerView records = listOf(follow(balance, WithdrawRecordActivity.class));
        assertEquals("提现到支付宝（审核中）", text(records, 0, R.id.tv_transactions_name));
        assertEquals("1.00", text(records, 0, R.id.tv_transactions_money));
        assertTrue(text(records, 0, R.id.tv_transactions_time).startsWith("20"));
    }
}
