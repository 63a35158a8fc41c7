// Stand-in for SafeDK's runtime (ad monitoring, not served): a WebView load only logs.
package com.safedk.android.internal;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class SafeDKWebAppInterface {
    public static void a(String sdkTag, WebView webView, String url) {
        Logger.d("SafeDKNetwork", sdkTag + " WebView load: " + url);
    }
}
