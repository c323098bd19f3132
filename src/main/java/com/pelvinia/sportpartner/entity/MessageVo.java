package com.pelvinia.sportpartner.entity;

/**
 * Fields shared by every message type.
 */
public class MessageVo {

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }
}
