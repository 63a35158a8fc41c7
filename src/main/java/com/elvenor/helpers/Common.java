package com.elvenor.helpers;

import com.elvenor.blocksClassicSGGP.BuildConfig;

public final class Common {

    private Common() {
        //prevents instantiation
    }

    public static boolean SHOW_DEBUG_LOGS() {
        return BuildConfig.DEBUG;
    }

    /**
     * start_time in game_history and the win and install dates are kept in microseconds.
     */
    public static long NOW_MICROS() {
        return System.currentTimeMillis() * 1000L;
    }
}
