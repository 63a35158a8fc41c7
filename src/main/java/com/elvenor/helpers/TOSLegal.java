/*
 * Eagerly created singleton whose end-of-session hook only writes a debug log line; it holds no
 * state and sends nothing.
 */
package com.elvenor.helpers;

import android.util.Log;

public class TOSLegal {
    private static final TOSLegal sSoleInstance = new TOSLegal();

    private TOSLegal() {
    }

    public static TOSLegal getInstance() {
        return sSoleInstance;
    }

    public void handleEndOfSession()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSLegal - handleEndOfSession()"); } // Add note to log
    }
}
