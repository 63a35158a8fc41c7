/*
 * Holds fixed SDK values: a version string and two integer limits, minutes and days by their
 * names; it cannot be instantiated.
 */
package com.elvenor.helpers;

public final class TOSSDKConstants {

    public static final String TOS_SDK_VERSION = "2.2.3-fy8";
    public static final int MIN_MINUTES_BETWEEN_SESSIONS = 30;
    public static final int DATA_REQUEST_PREP_TIME_DAYS = 7;

    private TOSSDKConstants() {
        //prevents instantiation
    }
}
