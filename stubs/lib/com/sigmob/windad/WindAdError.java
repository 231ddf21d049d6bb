package com.sigmob.windad;

/** Stand-in for a Sigmob ad error: a code and what went wrong. */
public class WindAdError {
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindAdError{code=" + code + ", message='" + message + "'}";
    }
}
