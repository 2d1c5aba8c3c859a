/*
 * Unchecked exception wrapping either a message or a cause.
 */
package com.bravavik.android.oaid;

public final class OaidException extends RuntimeException {

    public OaidException(String message) {
        super(message);
    }

    public OaidException(Throwable cause) {
        super(cause);
    }

}
