/*
 * Static wrappers used in place of direct network calls on URLConnection, HttpURLConnection and
 * WebView. Each wrapper logs the call, performs it, and passes the URL with its stream, headers or
 * WebView to CreativeInfoManager or SafeDKWebAppInterface under the tag "com.heyzap". The shared
 * state is NetworkBridge.a. urlConnectionGetInputStream adds a connection with its wrapped f
 * stream there. httpUrlConnectionDisconnect removes that entry and calls a() on the stream before
 * disconnecting. Disconnect should therefore follow getInputStream for the entry to be removed.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.SafeDKWebAppInterface;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class FyberFairBidNetworkBridge {

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {

        Logger.d("FyberFairBidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/FyberFairBidNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + url);
        // Headers are read before the stream is opened and go to CreativeInfoManager together with
        // it.
        Map<String, List<String>> headers = urlConnection.getHeaderFields();

        InputStream is = null;
        // A failure opening the stream, IOException included, is logged and handed on to the caller.
        try {
            is = urlConnection.getInputStream();
        } catch (Throwable throwable) {
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + throwable.getMessage());
            throw throwable;
        }
        final String departureTag = "com.heyzap";
        is = CreativeInfoManager.a(departureTag, url, is, headers);

        /** SafeDK:
         * Keep the wrapped inputStream in NetworkBridge's map so that httpUrlConnectionDisconnect can remove it
         * and notify it. This is done only if the original connection is an HttpURLConnection.
         */
        if ((urlConnection instanceof HttpURLConnection) && (is instanceof f)) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + is);
            f partialInputStream = (f) is;
            HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
            NetworkBridge.a.put(httpUrlConnection, partialInputStream);
            partialInputStream.a(httpUrlConnection);
        }

        return is;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("FyberFairBidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/FyberFairBidNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        // The stream is opened first, so an IOException reaches the caller before anything is
        // logged or wrapped.
        OutputStream os = urlConnection.getOutputStream();
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);
        final String departureTag = "com.heyzap";

        return CreativeInfoManager.a(departureTag, url, os);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection urlConnection) throws IOException {
        Logger.d("FyberFairBidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/FyberFairBidNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        int responseCode = urlConnection.getResponseCode();

        // Only 2xx responses are passed to CreativeInfoManager, with the connection's input stream
        // and headers; the code is returned unchanged in every case.
        if (responseCode >= 200 && responseCode < 300) {
            String url = urlConnection.getURL().toString();

            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);
            final String departureTag = "com.heyzap";
            CreativeInfoManager.a(departureTag, url, urlConnection.getInputStream(), urlConnection.getHeaderFields());
        }

        return responseCode;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection urlConnection) {
        Logger.d("FyberFairBidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/FyberFairBidNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            /** SafeDK:
             * disconnect the relevant partial inputStream instance (saved in the map)
             */
            f partial = NetworkBridge.a.remove(urlConnection);
            if (partial != null) {
                partial.a();
            }
        } catch (Throwable ignored) {
        }

        urlConnection.disconnect();
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("FyberFairBidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/FyberFairBidNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url + ", WebView address : " + webView.toString());
        final String departureTag = "com.heyzap";
        // The load is reported to NetworkBridge and SafeDKWebAppInterface before the WebView
        // starts it.
        NetworkBridge.logWebviewLoadURLRequest(departureTag, webView, url);
        SafeDKWebAppInterface.a(departureTag, webView, url);
        webView.loadUrl(url);
    }
}
