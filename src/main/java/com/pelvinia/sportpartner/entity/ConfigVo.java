package com.pelvinia.sportpartner.entity;

/**
 * One system setting, keyed by its code.
 */
public class ConfigVo {

    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
