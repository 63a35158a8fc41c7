/*
 * Debug-build logging gate: logC writes to the DEVELOPER tag only when Common.SHOW_DEBUG_LOGS,
 * that is BuildConfig.DEBUG, is true.
 */
package com.elvenor.helpers;

import android.util.Log;

public final class TOSDebug {

    private TOSDebug() {
        //prevents instantiation
    }

    public static boolean SHOW_DEBUG_LOGS() {
        return Common.SHOW_DEBUG_LOGS();
    }

    public static void logC(String msg) {
        if(SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", msg); }
    }
}
