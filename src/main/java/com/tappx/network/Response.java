package com.tappx.network;

/**
 * The callbacks a {@link Request} delivers to, on the main thread.
 */
public final class Response {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }
}
