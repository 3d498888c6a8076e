package com.tappx.network;

/**
 * Why a request failed: the connection, an error status, or a body that could not be parsed.
 */
public class RequestError extends Exception {

    public RequestError(String message) {
        super(message);
    }

    public RequestError(Throwable cause) {
        super(cause);
    }
}
