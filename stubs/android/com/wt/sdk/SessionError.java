// Stands in for the video SDK's SessionError: a code and a message.
package com.wt.sdk;

public class SessionError {
    private final int code;
    private final String message;

    public SessionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SessionError(" + code + ", " + message + ")";
    }
}
