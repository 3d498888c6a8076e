/*
 * Exercises two pieces of the ad library under Robolectric: request options written to a Parcel
 * and read back, and an image loader that merges, scales, caches, cancels and fails downloads.
 * Before each test, setUp renders a 40 by 20 PNG and serves it from a local HttpServer at
 * /img.png, counting hits, and answers /missing.png with 404. It then builds a loader over a new
 * RequestQueue and a HashMap cache, so each test starts with no cached bitmap and zero hits.
 * Replies come back asynchronously, so tests record them in Calls listeners and poll with
 * Waits.until before comparing.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;
import com.tappx.core.ads.options.AdMode;
import com.tappx.core.ads.options.CacheStrategy;
import com.tappx.image.ImageLoader;
import com.tappx.network.RequestError;
import com.tappx.network.RequestQueue;
import com.tappx.sdk.ads.AdRequestOptions;
import com.zenlavex.popup.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics makes Bitmap compress and decode do real pixel work, which the served PNG and
 * the 20x10 size checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TappxTest {

    /** What one listener was told: "immediate WxH", "later WxH" (0x0 for no bitmap) or "error". */
    private static class Calls implements ImageLoader.ImageListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap b = response.getBitmap();
            // A pending load reported without a bitmap records "immediate 0x0"; a decoded 20 by 10
            // bitmap delivered afterwards records "later 20x10".
            calls.add((isImmediate ? "immediate " : "later ") + (b == null ? "0x0" : b.getWidth() + "x" + b.getHeight()));
        }

        @Override
        public void onErrorResponse(RequestError error) {
            calls.add("error");
        }
    }

    private HttpServer server;
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger imageHits = new AtomicInteger();
    private ImageLoader loader;

    @Before
    public void setUp() throws Exception {
        // The 2:1 shape makes the scaled size predictable: fitting 40x20 into 20x20 halves both
        // sides to 20x10.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            imageHits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.createContext("/missing.png", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        Map<String, Bitmap> cache = new HashMap<>();
        // One cache per test; the map keeps whatever keys the loader passes, so a later load can
        // be answered without a download.
        loader = new ImageLoader(new RequestQueue(), new ImageLoader.ImageCache() {
            public Bitmap getBitmap(String url) { return cache.get(url); }
            public void putBitmap(String url, Bitmap bitmap) { cache.put(url, bitmap); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void requestOptionsSurviveAParcel() {
        AdRequestOptions options = new AdRequestOptions().setDelay(5).setEnabled(true).setMode(null).setWidth(320)
                .setHeight(50).setSkippable(true).setMuted(true).setCacheStrategy(CacheStrategy.NONE);
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // A default object is written after the first, so the second read lines up only if the
        // first read consumes exactly what was written.
        new AdRequestOptions().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        AdRequestOptions back = AdRequestOptions.CREATOR.createFromParcel(parcel);
        assertEquals(5, back.getDelay());
        assertTrue(back.isEnabled());
        // Mode was set to null, yet it reads back as AdMode.NONE.
        assertEquals(AdMode.NONE, back.getMode());
        assertEquals(320, back.getWidth());
        assertEquals(50, back.getHeight());
        assertTrue(back.isSkippable());
        assertTrue(back.isMuted());
        assertEquals(CacheStrategy.NONE, back.getCacheStrategy());

        // Untouched options come back disabled, with mode NONE and no cache strategy.
        AdRequestOptions unset = AdRequestOptions.CREATOR.createFromParcel(parcel);
        assertFalse(unset.isEnabled());
        assertEquals(AdMode.NONE, unset.getMode());
        assertNull(unset.getCacheStrategy());
    }

    @Test
    public void oneDownloadServesEveryWaitingLoadThenTheCache() throws Exception {
        Calls first = new Calls(), second = new Calls(), cancelled = new Calls(), later = new Calls();
        loader.load(url("/img.png"), first, 20, 20);
        loader.load(url("/img.png"), second, 20, 20);
        // The third request is cancelled at once, so it should see only its immediate reply.
        loader.load(url("/img.png"), cancelled, 20, 20).cancelRequest();
        assertEquals(List.of("immediate 0x0"), first.calls);

        Waits.until(() -> first.calls.size() == 2 && second.calls.size() == 2);
        // Scaled to fit 20 by 20, its aspect ratio kept.
        assertEquals(List.of("immediate 0x0", "later 20x10"), first.calls);
        assertEquals(List.of("immediate 0x0", "later 20x10"), second.calls);
        assertEquals(List.of("immediate 0x0"), cancelled.calls);
        // A single hit shows the three loads shared one download.
        assertEquals(1, imageHits.get());

        loader.load(url("/img.png"), later, 20, 20);
        // With the scaled bitmap now cached, a fourth load is answered immediately with 20x10 and
        // gets no later call.
        assertEquals(List.of("immediate 20x10"), later.calls);
        assertTrue(loader.isCached(url("/img.png"), 20, 20));
    }

    @Test
    public void failingAndUnreachableUrlsReachTheErrorListener() throws Exception {
        int closedPort;
        // Binding to port 0 and closing again yields a port that most likely has nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Calls missing = new Calls(), unreachable = new Calls();
        loader.load(url("/missing.png"), missing);
        loader.load("http://127.0.0.1:" + closedPort + "/img.png", unreachable);
        Waits.until(() -> missing.calls.size() == 2 && unreachable.calls.size() == 2);
        // An HTTP 404 and a refused connection both end in the error callback after the immediate
        // empty reply.
        assertEquals(List.of("immediate 0x0", "error"), missing.calls);
        assertEquals(List.of("immediate 0x0", "error"), unreachable.calls);
    }
}
