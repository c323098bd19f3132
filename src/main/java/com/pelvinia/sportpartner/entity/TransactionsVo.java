package com.pelvinia.sportpartner.entity;

import java.math.BigDecimal;

/**
 * One line of the balance history: what it was, when, and the signed amount.
 */
public class TransactionsVo {

    private Long id;
    private String name;
    /**
     * Positive for income, negative for spending or withdrawal.
     */
    private BigDecimal money;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createTime;
}
