/*
 * Checks that the bridge's static wrappers pass HTTP and WebView calls through while keeping each
 * monitored input stream in NetworkBridge.a under its connection until disconnect. A loopback
 * HttpServer is started before each test and stopped after it. It answers every path with the body
 * "bid", with status 404 for "/missing" and 200 otherwise, and it keeps the last request body so a
 * test can check what was sent.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elvenor.blocksClassicSGGP.AppTestRunner;
import com.elvenor.helpers.TOSApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
public class FyberFairBidNetworkBridgeTest {
    private HttpServer server;
    /**
     * The handler sets this before it sends headers, so it holds the body by the time the client's
     * getResponseCode returns.
     */
    private String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which open() reads back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "bid".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
    }

    @Test
    public void responsesPassThroughAndAreTracked() throws IOException {
        HttpURLConnection connection = open("/ads");
        InputStream in = FyberFairBidNetworkBridge.urlConnectionGetInputStream(connection);
        assertEquals("bid", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        // This is an identity check: the returned stream must be the very object stored for this
        // connection.
        assertTrue(NetworkBridge.a.get(connection) == in);
        assertEquals(200, FyberFairBidNetworkBridge.httpUrlConnectionGetResponseCode(connection));

        FyberFairBidNetworkBridge.httpUrlConnectionDisconnect(connection);
        assertFalse(NetworkBridge.a.containsKey(connection));
        // After disconnect the tracked stream is closed, so reading it must fail.
        assertThrows(IOException.class, in::read);
        // A second disconnect, with no entry left in the map, must not throw.
        FyberFairBidNetworkBridge.httpUrlConnectionDisconnect(connection);

        HttpURLConnection missing = open("/missing");
        // A 404 makes getInputStream throw, but the status code stays readable afterwards.
        assertThrows(IOException.class, () -> FyberFairBidNetworkBridge.urlConnectionGetInputStream(missing));
        assertEquals(404, FyberFairBidNetworkBridge.httpUrlConnectionGetResponseCode(missing));
    }

    @Test
    public void requestBodyReachesTheServer() throws IOException {
        HttpURLConnection connection = open("/bids");
        connection.setDoOutput(true);
        // Closing the stream in try-with-resources finishes the request body before the response
        // code is asked for.
        try (OutputStream out = FyberFairBidNetworkBridge.urlConnectionGetOutputStream(connection)) {
            out.write("slot=banner".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, FyberFairBidNetworkBridge.httpUrlConnectionGetResponseCode(connection));
        assertEquals("slot=banner", received);
    }

    @Test
    public void webViewLoadsTheUrl() {
        WebView webView = new WebView(TOSApplication.getAppContext());
        FyberFairBidNetworkBridge.webviewLoadUrl(webView, "http://127.0.0.1/creative.html");
        assertEquals("http://127.0.0.1/creative.html", shadowOf(webView).getLastLoadedUrl());

        // A null WebView is not tolerated and surfaces as a NullPointerException.
        assertThrows(NullPointerException.class, () -> FyberFairBidNetworkBridge.webviewLoadUrl(null, "http://127.0.0.1/creative.html"));
    }
}
