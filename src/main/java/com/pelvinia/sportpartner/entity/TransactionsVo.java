package com.pelvinia.sportpartner.entity;

import com.pelvinia.sportpartner.module.user.TransactionViewBinder;

/**
 * One line of the balance history: what it was, when, and the signed amount.
 */
public class TransactionsVo implements TransactionViewBinder.TransactionItem {

    private Long id;
    private String title;
    /**
     * Signed as the server writes it: "+2.00" for income, "-10.00" for spending or withdrawal.
     */
    private String money;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createTime;

    @Override
    public CharSequence title() {
        return title;
    }

    @Override
    public CharSequence time() {
        return createTime;
    }

    @Override
    public CharSequence money() {
        return money;
    }
}
