// Stand-in for SafeDK's runtime (ad monitoring, not served): the monitored input stream. It
// passes its stream's bytes through, is linked to its connection, and closes when told that the
// connection was disconnected.
package com.safedk.android.internal;

import com.safedk.android.utils.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class f extends FilterInputStream {
    private HttpURLConnection connection;

    public f(InputStream in) {
        super(in);
    }

    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void a() {
        Logger.d("SafeDKNetwork", "disconnected: " + connection);
        try {
            close();
        } catch (IOException e) {
            Logger.d("SafeDKNetwork", "close failed: " + e.getMessage());
        }
    }
}
