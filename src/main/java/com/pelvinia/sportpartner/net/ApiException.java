/*
 * Unchecked exception that carries a numeric code with its message, which ErrorHandler switches
 * on.
 */
package com.pelvinia.sportpartner.net;

public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
