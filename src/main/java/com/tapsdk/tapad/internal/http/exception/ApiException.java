package com.tapsdk.tapad.internal.http.exception;

/**
 * A failed request: the status code (9999 for a failure with no HTTP status) and the error body.
 */
public class ApiException extends Exception {
    public final int code;
    public final String body;

    /**
     * The message goes to Exception; code and body stay public for callers to read.
     */
    public ApiException(int code, String message, String body) {
        super(message);
        this.code = code;
        this.body = body;
    }
}
