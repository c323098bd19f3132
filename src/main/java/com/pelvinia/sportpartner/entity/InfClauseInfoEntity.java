package com.pelvinia.sportpartner.entity;

/**
 * A clause text (rules, agreement, about), as HTML.
 */
public class InfClauseInfoEntity {

    private String content;

    public String getContent() {
        return content;
    }
}
