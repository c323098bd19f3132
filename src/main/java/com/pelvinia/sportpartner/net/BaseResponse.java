/*
 * Reads the server's common reply envelope. Only the code decides success.
 */
package com.pelvinia.sportpartner.net;

/**
 * The server's envelope: {"code":..,"msg":..,"object":..}. Code 200 means success.
 */
public class BaseResponse {
    private int code;
    private String msg;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only exactly 200 counts as success; 201 or 0 count as failure.
     */
    public boolean isOk() {
        return code == 200;
    }
}
