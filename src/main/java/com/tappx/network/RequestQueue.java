/*
 * Runs each added request on a pool of two threads, which fetch the URL's body over
 * HttpURLConnection and let the request parse it on that same thread. The result or the error is
 * then posted to the main looper, where the request's deliver methods drop it if the request was
 * cancelled in the meantime. add returns the same request so the caller can cancel it.
 */
package com.tappx.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Performs requests on its own threads and delivers their results on the main thread.
 */
public class RequestQueue {

    /**
     * With two threads, at most two requests fetch at once and later ones wait in the pool's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked only once, before fetching; a cancel after this point
                // still costs the fetch, but the deliver methods then drop the result.
                if (request.isCanceled()) {
                    return;
                }
                try {
                    // Parsing also runs on the pool thread, so decoding work such as
                    // ImageRequest's stays off the main thread.
                    final T result = request.parseResponse(fetch(request.getUrl()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(result);
                        }
                    });
                } catch (final IOException | RequestError e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Connection failures are wrapped so the error listener always
                            // receives a RequestError.
                            request.deliverError(e instanceof RequestError ? (RequestError) e : new RequestError(e));
                        }
                    });
                }
            }
        });
        return request;
    }

    /**
     * getInputStream throws for an error status as for a failed connection.
     */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // try-with-resources closes the stream before the finally block disconnects.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
