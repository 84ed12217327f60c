/*
 * An immutable pair of error code and message. ApiCallbacks uses code 1 when a reply cannot be
 * parsed and code 2 for IO failures.
 */
package com.app.dcr.network;

/**
 * Failure of a request. Code 2 means the server could not be reached.
 */
public class ApiError {
    private final int errorCode;
    private final String message;

    public ApiError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
