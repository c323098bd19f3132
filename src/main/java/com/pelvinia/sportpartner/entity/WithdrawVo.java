package com.pelvinia.sportpartner.entity;

import java.math.BigDecimal;

/**
 * A withdrawal to an Alipay account, as applied for and as listed in the withdrawal records.
 */
public class WithdrawVo {

    private Long id;
    private String alipayAccount;
    private String alipayUserName;
    private BigDecimal money;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createTime;
    /**
     * 0 pending, 1 paid, 2 refused
     */
    private int status;
}
