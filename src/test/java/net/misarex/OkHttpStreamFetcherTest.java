/*
 * Drives OkHttpStreamFetcher the way Glide drives a DataFetcher, against a JDK HttpServer on a
 * loopback port chosen afresh for each test. Three handlers serve it: /image returns a six-byte
 * body and records the X-Test header, /missing answers 404 with no body, and /slow holds its
 * answer on the release latch. Each test calls loadData with a Result future and waits for
 * whichever of data or failure comes. stopServer counts the latch down before stopping anything,
 * so a held /slow handler returns first.
 */
package net.misarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Issue 11, job 5: the fetcher called as Glide calls a DataFetcher, against an HTTP server on the loopback.
 * Robolectric because the fetcher's GlideUrl and logging use android classes.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpStreamFetcherTest {
    private HttpServer server;
    private ExecutorService serverThreads;
    private OkHttpClient client;
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Written on a server thread and read on the test thread, hence volatile.
     */
    private volatile String seenHeader;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back; 4 is the connection
        // backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 4);
        // Two handler threads, so a /slow handler waiting on the latch leaves one free.
        serverThreads = Executors.newFixedThreadPool(2);
        server.setExecutor(serverThreads);
        server.createContext("/image", exchange -> {
            seenHeader = exchange.getRequestHeaders().getFirst("X-Test");
            byte[] body = "pixels".getBytes(StandardCharsets.UTF_8);
            // Passing body.length sends a Content-Length of 6, the value the first test expects
            // from available().
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // Returns when stopServer counts down, or after 5 s; an interrupt from shutdownNow
                // also ends the wait.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // NO_PROXY keeps a system proxy setting from taking the loopback requests.
        client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
    }

    @After
    public void stopServer() {
        release.countDown();
        // Stops OkHttp's dispatcher threads and drops pooled connections, so nothing of the client
        // outlives the test.
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
        server.stop(0);
        serverThreads.shutdownNow();
    }

    @Test
    public void okAnswerHandsTheBodyAsALengthCheckedStreamAndCleanupClosesIt() throws Exception {
        GlideUrl url = new GlideUrl(url("http", "/image"), new LazyHeaders.Builder().addHeader("X-Test", "glide").build());
        OkHttpStreamFetcher fetcher = new OkHttpStreamFetcher(client, url);
        Result result = load(fetcher);

        InputStream stream = (InputStream) result.outcome();
        assertEquals("glide", seenHeader);
        assertEquals(6, stream.available()); // the given Content-Length
        assertEquals("pixels", new String(stream.readAllBytes(), StandardCharsets.UTF_8));

        fetcher.cleanup();
        // cleanup has closed the stream, so a further read fails.
        assertThrows(IOException.class, stream::read);
    }

    @Test
    public void otherStatusReportsHttpExceptionAndWsIsFetchedAsHttp() throws Exception {
        // The cast itself fails the test if the outcome is anything but an HttpException.
        Object failure = load(new OkHttpStreamFetcher(client, new GlideUrl(url("http", "/missing")))).outcome();
        assertEquals(404, ((HttpException) failure).getStatusCode());

        // Same /image handler, reached through the ws scheme.
        Object data = load(new OkHttpStreamFetcher(client, new GlideUrl(url("ws", "/image")))).outcome();
        assertTrue(data instanceof InputStream);
        ((InputStream) data).close();
    }

    @Test
    public void cancelReleasesTheCall() throws Exception {
        OkHttpStreamFetcher fetcher = new OkHttpStreamFetcher(client, new GlideUrl(url("http", "/slow")));
        Result result = load(fetcher);
        // /slow holds its response until the latch is released, so the call is still open when
        // cancel runs.
        fetcher.cancel();

        assertTrue(result.outcome() instanceof IOException);
        assertNotNull(fetcher.getCall());
        assertTrue(fetcher.getCall().isCanceled());
        fetcher.cleanup(); // nothing came: no stream, no body, no error
    }

    private String url(String scheme, String path) {
        // Joins the scheme, the loopback address, the port the server actually bound and the path.
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static Result load(OkHttpStreamFetcher fetcher) {
        Result result = new Result();
        fetcher.loadData(Priority.NORMAL, result);
        return result;
    }

    /** Glide's side of the call: the data or the failure, whichever comes. */
    private static final class Result extends CompletableFuture<Object> implements DataFetcher.DataCallback<InputStream> {
        @Override
        public void onDataReady(InputStream data) {
            // Whichever of the two callbacks comes first wins; complete ignores later calls.
            complete(data);
        }

        @Override
        public void onLoadFailed(Exception e) {
            complete(e);
        }

        Object outcome() throws Exception {
            // Times out after 10 s instead of hanging when neither callback runs.
            return get(10, TimeUnit.SECONDS);
        }
    }
}
