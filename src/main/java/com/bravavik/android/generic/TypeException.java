/*
 * Unchecked exception that TypeToken throws when it finds no type argument; its four constructors
 * hand the message and cause straight to RuntimeException.
 */
package com.bravavik.android.generic;

public class TypeException extends RuntimeException {
    public TypeException() {
    }

    public TypeException(String msg) {
        super(msg);
    }

    public TypeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }


    public TypeException(Throwable throwable) {
        super(throwable);
    }
}
