package com.elvenor.helpers;

import android.util.Log;

/**
 * Runs the helpers' part of the app's start and of the process moving to the foreground and back.
 */
public class TOSLifecycle {
    private static final TOSLifecycle sSoleInstance = new TOSLifecycle();
    // Microseconds, kept in the "storedData" preferences.
    private static final String LAST_STOP_KEY = "tos_last_stop_micros";

    private TOSLifecycle() {
    }

    public static TOSLifecycle getInstance() {
        return sSoleInstance;
    }

    public void mainApplicationOnCreate()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSLifecycle - mainApplicationOnCreate()"); } // Add note to log
        // Loads the saved Analytics state with the context that TOSApplication has just set.
        Analytics.getInstance();
    }

    /**
     * A new session starts when the app has not been in the background yet, or has been for
     * MIN_MINUTES_BETWEEN_SESSIONS or more.
     */
    public void lifecycleOnStart()
    {
        long lastStop = TOSApplication.getSharedPrefs().getLong(LAST_STOP_KEY, -1L);
        long minGap = TOSSDKConstants.MIN_MINUTES_BETWEEN_SESSIONS * 60L * 1000000L;
        if (lastStop < 0 || Common.NOW_MICROS() - lastStop >= minGap) {
            if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSLifecycle - new session"); } // Add note to log
            Analytics.getInstance().cSeshGamesStarted = null;
            Analytics.getInstance().cSeshGamesWon = 0;
        }
    }

    public void lifecycleOnStop()
    {
        TOSApplication.getSharedPrefs().edit().putLong(LAST_STOP_KEY, Common.NOW_MICROS()).commit();
    }
}
