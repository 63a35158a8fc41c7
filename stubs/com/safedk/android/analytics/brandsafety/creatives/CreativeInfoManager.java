// Stand-in for SafeDK's runtime (ad monitoring, not served): wraps an ad network's input stream
// in a monitored one and hands its output stream back.
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager {
    public static InputStream a(String sdkTag, String url, InputStream inputStream, Map<String, List<String>> headers) {
        Logger.d("SafeDKNetwork", sdkTag + " input stream: " + url);
        return inputStream == null ? null : new f(inputStream);
    }

    public static OutputStream a(String sdkTag, String url, OutputStream outputStream) {
        Logger.d("SafeDKNetwork", sdkTag + " output stream: " + url);
        return outputStream;
    }
}
