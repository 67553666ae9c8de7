/*
 * Unchecked exception pairing a numeric error code with a message; BaseSubscriber toasts that
 * message.
 */
package com.ixsarix.android.elec.client.exception;

public class ApiException extends RuntimeException {

    private int errorCode;

    public ApiException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
