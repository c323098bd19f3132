package com.pelvinia.sportpartner.entity;

import com.pelvinia.sportpartner.module.user.TransactionViewBinder;

/**
 * A withdrawal to an Alipay account, as applied for and as listed in the withdrawal records.
 */
public class WithdrawVo implements TransactionViewBinder.TransactionItem {

    private Long id;
    private String alipayAccount;
    private String alipayUserName;
    /**
     * "10.00"
     */
    private String money;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createTime;
    /**
     * As the server words it, e.g. "审核中"
     */
    private String status;

    @Override
    public CharSequence title() {
        return "提现到支付宝（" + status + "）";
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
