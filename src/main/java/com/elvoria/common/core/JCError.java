package com.elvoria.common.core;

/**
 * What a loader reports when a request fails: a code (the HTTP status or the loader's own) and
 * a message.
 */
public class JCError {

    private int code;
    private String message;

    public JCError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "JCError{code=" + code + ", message='" + message + "'}";
    }
}
