// Stand-in for SafeDK's runtime (ad monitoring, not served): the monitored streams by connection,
// and a WebView load that only logs.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    public static final Map<HttpURLConnection, f> a = new ConcurrentHashMap<>();

    public static void logWebviewLoadURLRequest(String sdkTag, WebView webView, String url) {
        Logger.d("SafeDKNetwork", sdkTag + " WebView load request: " + url);
    }
}
