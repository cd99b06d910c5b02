/*
 * Checked exception that keeps the HTTP status next to its message, which getCode reads back.
 */
package com.bravitor.common.util.http;

/**
 * A request that got an HTTP status other than 200; carries that status.
 */
public class HttpRequestException extends Exception {

    private final int code;

    public HttpRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
