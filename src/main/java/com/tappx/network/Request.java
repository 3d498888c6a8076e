package com.tappx.network;

/**
 * A GET of one URL whose body is parsed into a T. Once cancelled it delivers nothing.
 */
public abstract class Request<T> {

    private final String url;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    private volatile boolean canceled;

    protected Request(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Runs off the main thread.
     */
    protected abstract T parseResponse(byte[] data) throws RequestError;

    void deliverResponse(T response) {
        if (!canceled) {
            listener.onResponse(response);
        }
    }

    void deliverError(RequestError error) {
        if (!canceled) {
            errorListener.onErrorResponse(error);
        }
    }
}
